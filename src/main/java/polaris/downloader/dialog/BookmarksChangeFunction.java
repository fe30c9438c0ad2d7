package polaris.downloader.dialog;

import polaris.downloader.webchrome.WebViewCallback;

/**
 * Behaves the same as BookmarksChangeRef: it calls handleBookmarksChange() on the given callback
 * and reports the same name and signature.
 */
final class BookmarksChangeFunction extends k.r.c.i_2 implements k.r.b.a {

    @Override
    public Object invoke() {
        ((WebViewCallback) this.e).handleBookmarksChange();
        return k.m_2.a;
    }

    BookmarksChangeFunction(WebViewCallback callback) {
        super(0, callback);
    }

    @Override
    public final String d() {
        return "handleBookmarksChange";
    }

    @Override
    public final k.u.d_2 e() {
        return k.r.c.s.a(WebViewCallback.class);
    }

    @Override
    public final String f() {
        return "handleBookmarksChange()V";
    }
}
