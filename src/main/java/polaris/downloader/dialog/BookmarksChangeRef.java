package polaris.downloader.dialog;

import polaris.downloader.webchrome.WebViewCallback;

/**
 * Function object that calls handleBookmarksChange() on the callback given to the constructor. d()
 * and f() return that method's name and JVM signature.
 */
final class BookmarksChangeRef extends k.r.c.i_2 implements k.r.b.a {

    @Override
    public Object invoke() {
        ((WebViewCallback) this.e).handleBookmarksChange();
        return k.m_2.a;
    }

    BookmarksChangeRef(WebViewCallback callback) {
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
