package polaris.downloader.dialog;

import polaris.downloader.webchrome.WebViewCallback;

/**
 * Function object that calls handleHistoryChange() on the callback given to the constructor. d()
 * and f() return that method's name and JVM signature.
 */
final class HistoryChangeRef extends k.r.c.i_2 implements k.r.b.a {

    @Override
    public Object invoke() {
        ((WebViewCallback) this.e).handleHistoryChange();
        return k.m_2.a;
    }

    HistoryChangeRef(WebViewCallback callback) {
        super(0, callback);
    }

    @Override
    public final String d() {
        return "handleHistoryChange";
    }

    @Override
    public final k.u.d_2 e() {
        return k.r.c.s.a(WebViewCallback.class);
    }

    @Override
    public final String f() {
        return "handleHistoryChange()V";
    }
}
