package polaris.downloader.dialog;

import polaris.downloader.webchrome.WebViewCallback;

/**
 * Function object that calls handleDownloadDeleted() on the callback given to the constructor. getName()
 * and getSignature() return that method's name and JVM signature.
 */
final class DownloadDeletedRef extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function0 {

    @Override
    public Object invoke() {
        ((WebViewCallback) this.receiver).handleDownloadDeleted();
        return kotlin.Unit.INSTANCE;
    }

    DownloadDeletedRef(WebViewCallback callback) {
        super(0, callback);
    }

    @Override
    public final String getName() {
        return "handleDownloadDeleted";
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(WebViewCallback.class);
    }

    @Override
    public final String getSignature() {
        return "handleDownloadDeleted()V";
    }
}
