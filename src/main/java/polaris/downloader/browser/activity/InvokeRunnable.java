package polaris.downloader.browser.activity;

/**
 * Wraps a no-argument action so it can be posted as a Runnable. Its result is not used.
 */
final class InvokeRunnable implements Runnable {
  private final k.r.b.a action;

  InvokeRunnable(k.r.b.a action) {
    this.action = action;
  }

  @Override
  public final void run() {
    k.r.c.j_2.a(this.action.invoke(), "invoke(...)");
  }
}
