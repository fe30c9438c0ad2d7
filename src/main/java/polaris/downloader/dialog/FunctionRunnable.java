package polaris.downloader.dialog;

/**
 * Wraps a no-argument function so it can be passed where a run() callback is expected. The
 * function's return value is discarded.
 */
final class FunctionRunnable implements i.a.b0.a {
    private final k.r.b.a function;

    FunctionRunnable(k.r.b.a function) {
        this.function = function;
    }

    @Override
    public final void run() {
        k.r.b.a function = this.function;
        function.invoke();
    }
}
