/*
 * Kotlin function reference bound to a WebViewCallback. invoke() calls handleBookmarksChange() on
 * that callback and returns Unit, while getName, getOwner and getSignature describe the target for
 * Kotlin reflection.
 */
package polaris.downloader.dialog;

import polaris.downloader.webchrome.WebViewCallback;

final class BookmarksChangeFunction extends kotlin.jvm.internal.FunctionReference implements kotlin.jvm.functions.Function0 {

    @Override
    public Object invoke() {
        ((WebViewCallback) this.receiver).handleBookmarksChange();
        return kotlin.Unit.INSTANCE;
    }

    BookmarksChangeFunction(WebViewCallback callback) {
        // Arity 0; the callback becomes the bound receiver that invoke() casts back to
        // WebViewCallback.
        super(0, callback);
    }

    @Override
    public final String getName() {
        return "handleBookmarksChange";
    }

    @Override
    public final kotlin.reflect.KDeclarationContainer getOwner() {
        return kotlin.jvm.internal.Reflection.getOrCreateKotlinClass(WebViewCallback.class);
    }

    @Override
    public final String getSignature() {
        return "handleBookmarksChange()V";
    }
}
