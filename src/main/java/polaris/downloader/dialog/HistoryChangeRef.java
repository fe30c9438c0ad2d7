package polaris.downloader.dialog;

import polaris.downloader.webchrome.WebViewCallback;

/**
 * Function object that calls handleHistoryChange() on the callback given to the constructor. getName()
 * and getSignature() return that method's name and JVM signature.
 */
final class HistoryChangeRef extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function0 {

    @Override
    public Object invoke() {
        ((WebViewCallback) this.receiver).handleHistoryChange();
        return kotlin.Unit.INSTANCE;
    }

    HistoryChangeRef(WebViewCallback callback) {
        super(0, callback);
    }

    @Override
    public final String getName() {
        return "handleHistoryChange";
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(WebViewCallback.class);
    }

    @Override
    public final String getSignature() {
        return "handleHistoryChange()V";
    }
}
