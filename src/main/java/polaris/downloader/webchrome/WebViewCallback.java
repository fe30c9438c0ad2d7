/*
 * Callbacks through which page and chrome events drive the browser UI: load progress, icons, new
 * windows, custom views, file choosing, tabs, menus, panels, fullscreen, night mode, bookmarks,
 * history and navigation.
 */
package polaris.downloader.webchrome;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import polaris.downloader.database.bookmark.Bookmark;
import polaris.downloader.dialog.mode.DialogShowMode;
import polaris.downloader.routing.PageViewFactory;
import polaris.downloader.search.engine.DialItem;
import polaris.downloader.view.BrowserTab;

public interface WebViewCallback {
    void setProgress(int progress);

    // 收到图标
    void onReceivedIcon(Bitmap icon, Drawable drawable);

    /**
     * The Message follows WebChromeClient.onCreateWindow: its obj is a WebView.WebViewTransport
     * that gets the new WebView before sendToTarget is called.
     */
    void onCreateWindow(Message msg);

    /**
     * Per the WebChromeClient contract, callback.onCustomViewHidden is called when the custom view
     * is dismissed.
     */
    void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback);

    void onShowCustomViewOrientation(View view, WebChromeClient.CustomViewCallback callback, int requestedOrientation);

    /**
     * Per the WebChromeClient contract, filePathCallback needs exactly one onReceiveValue call,
     * with null on cancel, before another chooser can be shown.
     */
    void onShowFileChooser(ValueCallback<Uri[]> filePathCallback);

    void showUrl(String url, boolean background);

    void showDialog(DialogShowMode dialogShowMode, String url);

    void addBookmark(Bookmark bookmark);

    void setSearchEngine(DialItem searchEngine);

    //设置新选项卡
    void setTab(BrowserTab tab);

    //全屏显示
    void setFullscreen(boolean enable);

    void exitFullscreen();

    void removeTab(BrowserTab tab);

    //设置夜间模式
    void setNightMode(boolean enable);

    //添加一条历史记录
    void addHistory(String title, String url);

    void setTabIndex(int tabNumber);

    void setMenuState(int state);

    void showMenu();

    void setMenuMode(int mode);


    void refresh();
    /**
     * 获取工具布局组件
     * @return  工具布局组件
     */
    PageViewFactory getToolbar();

    void hideMenu();

    void showPanel();

    void hidePanel();


    int getProgress();

    void goBack();

    void reload();

    void pauseLoading();

    boolean isLoading();


    void closeTab();


    void clearCache();

    void handleBookmarksChange();

    void handleHistoryChange();

    void handleDownloadDeleted();

    void openInNewTab(DialogShowMode dialogShowMode, String url);

}
