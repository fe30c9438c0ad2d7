/*
 * Adapts a Kotlin Function0 to a Runnable. run invokes the function and throws if it returns null.
 */
package polaris.downloader.browser.activity;

final class InvokeRunnable implements Runnable {
  private final kotlin.jvm.functions.Function0 action;

  InvokeRunnable(kotlin.jvm.functions.Function0 action) {
    this.action = action;
  }

  @Override
  public final void run() {
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(this.action.invoke(), "invoke(...)");
  }
}
