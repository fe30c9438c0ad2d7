/*
 * Adapts a Kotlin no-argument function to a Callable whose call() returns the function's invoke()
 * result.
 */
package polaris.downloader;

import java.util.concurrent.Callable;

import kotlin.jvm.functions.Function0;

final class FunctionCallable implements Callable {
    private final Function0 action;

    FunctionCallable(Function0 action) {
        this.action = action;
    }

    @Override
    public final Object call() {
        return this.action.invoke();
    }
}
