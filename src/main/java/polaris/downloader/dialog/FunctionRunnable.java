/*
 * Adapts a Kotlin Function0 to an RxJava Action, so each run() invokes the wrapped function and
 * discards its result.
 */
package polaris.downloader.dialog;

final class FunctionRunnable implements io.reactivex.functions.Action {
    private final kotlin.jvm.functions.Function0 function;

    FunctionRunnable(kotlin.jvm.functions.Function0 function) {
        this.function = function;
    }

    @Override
    public final void run() {
        kotlin.jvm.functions.Function0 function = this.function;
        function.invoke();
    }
}
