package polaris.downloader.download.handler;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.net.compatibility.WebAddress;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.CookieManager;
import android.webkit.URLUtil;

import com.anthonycr.grant.PermissionsManager;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.component.AppComponent;
import polaris.downloader.dialog.ConfirmDialog;
import polaris.downloader.download.Request;
import polaris.downloader.download.UrlChecker;
import polaris.downloader.utils.DownloadFileNames;
import polaris.downloader.utils.FileNameUtils;
import polaris.downloader.utils.MimeUtils;

/**
 * Drives a download from the first URL check, through a HEAD probe and the storage permission, to
 * the download dialog.
 */
public class DownloadHandler {

    /**
     * Set by StorageGrantedAction just before the dialog is shown.
     */
    String fileName;

    /**
     * Begin the download flow for a given URL.
     * First fetches HTTP headers in a background thread; when that completes,
     * the thread calls {@link #showDownloadDialog} with the context held in
     * {@link DownloadStartParams}.
     *
     * @param activity          current activity context
     * @param url               download URL
     * @param userAgent         browser user-agent string
     * @param referer           referring page URL
     * @param isCustomDownload  flag passed through to {@link #showDownloadDialog}
     */
    public void onDownloadStart(Activity activity, final String url,
                                 final String userAgent, final String referer,
                                 boolean isCustomDownload) {

        // Special URLs are handed off before the emptiness, tab and scheme checks below.
        if (UrlChecker.isSpecialUrl(url)) {
            UrlChecker.handleSpecialUrl(activity, url, userAgent, referer);
            return;
        }

        String mimeType = null;
        String logMessage = "onDownloadStart {" + "mime: " + mimeType + " url:" + url;

        // Each of these conditions ends the flow silently, with no message to the user.
        if (TextUtils.isEmpty(url) || activity == null) return;
        if (BrowserActivity.getInstance().getTabsManager().getCurrentTab() == null) return;
        if (!URLUtil.isHttpUrl(url) && !URLUtil.isHttpsUrl(url)) return;

        // Fetch the real MIME / content-length asynchronously, then show dialog
        HeadFetchThread fetchThread = new HeadFetchThread(url,
                CookieManager.getInstance().getCookie(url), userAgent,
                new DownloadStartParams(this, activity, userAgent, referer, isCustomDownload));
        // showDownloadDialog is later called from this background thread, not from the UI thread.
        fetchThread.start();
    }

    /**
     * For audio or video, show a dialog offering to download or open the URL
     * with another app, whose choice goes on; anything else proceeds to {@link #startDownload}.
     *
     * @param activity          activity context
     * @param url               download URL
     * @param userAgent         browser user-agent
     * @param contentDisposition Content-Disposition header
     * @param mimeType          resolved MIME type
     * @param contentLength     content length in bytes (-1 if unknown)
     * @param referer           referring page URL
     * @param isCustomDownload  flag kept by the choice handler
     */
    final void showDownloadDialog(Activity activity, String url, String userAgent,
                                  String contentDisposition, String mimeType,
                                  long contentLength, String referer,
                                  boolean isCustomDownload) {
        // The null check below covers a missing or unparseable MIME type.
        String mimeCategory = MimeUtils.getTopLevelType(mimeType);

        // The confirm dialog is shown only for audio and video types.
        if (mimeCategory != null
                && (mimeCategory.equalsIgnoreCase("audio") || mimeCategory.equalsIgnoreCase("video"))) {
            // Pre-compute the filename so the dialog can display it
            String baseFileName = FileNameUtils.parseContentDisposition(contentDisposition,
                    FileNameUtils.guessFromUrl(url), false);
            String generatedName = DownloadFileNames.buildFileName(url, baseFileName, mimeType, true);

            // Ask the user: download or open with another app
            ConfirmDialog.show(activity, null,
                    generatedName,
                    activity.getString(R.string.bd),
                    activity.getString(R.string.bs),
                    new DownloadChoiceHandler(this, activity, url, userAgent,
                            contentDisposition, mimeType, contentLength, referer,
                            isCustomDownload, generatedName));
            return;
        }


        startDownload(activity, url, userAgent, contentDisposition, mimeType,
                contentLength, referer);
    }

    /**
     * Dependencies are injected at construction, so the app component must already exist.
     */
    public DownloadHandler() {
        ((AppComponent) BrowserApp.requireAppComponent()).injectDownloadHandler(this);
    }

    /**
     * Replace characters that are illegal in a URL path segment.
     * Specifically escapes {@code [}, {@code ]}, and {@code |}.
     *
     * @param path raw path to check
     * @return path with illegal characters hex-encoded
     */
    private static String escapeIllegalChars(String path) {
        // Example: "a[b]|" becomes "a%5bb%5d%7c". Integer.toHexString gives lowercase hex.
        char[] chars = path.toCharArray();
        boolean hasIllegal = false;

        for (char c : chars) {
            if (c == '[' || c == ']' || c == '|') {
                hasIllegal = true;
                break;
            }
        }
        // When there is nothing to escape, the same string is returned without copying.
        if (!hasIllegal) return path;

        StringBuilder sb = new StringBuilder("");
        for (char c : chars) {
            if (c == '[' || c == ']' || c == '|') {
                sb.append('%').append(Integer.toHexString(c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Build a safe file name from the URL or Content-Disposition header.
     *
     * @param url               source URL
     * @param contentDisposition Content-Disposition header value
     * @param mimeType          resolved MIME type
     * @return sanitised file name
     */
    final String buildFileName(String url, String contentDisposition, String mimeType) {
        // Same derivation as in showDownloadDialog, so for the same inputs the confirm dialog
        // shows the same name before spaces are replaced.
        String baseFileName = FileNameUtils.parseContentDisposition(contentDisposition,
                FileNameUtils.guessFromUrl(url), false);
        return DownloadFileNames.buildFileName(url, baseFileName, mimeType, true);
    }

    /**
     * Construct a {@link Request} and request storage permissions via
     * {@code PermissionsManager}. Once permission is granted the
     * {@link StorageGrantedAction} callback completes the download flow.
     *
     * @param context            activity context
     * @param url                download URL
     * @param userAgent          browser user-agent
     * @param contentDisposition Content-Disposition header
     * @param mimeType           resolved MIME type
     * @param contentLength      file size in bytes (-1 if unknown)
     * @param referer            referring page URL
     */
    public void startDownload(Context context, String url, String userAgent,
                               String contentDisposition, String mimeType,
                               long contentLength, String referer) {
        // context must be an Activity, because it is cast for the permission request at the end of
        // this method.
        WebAddress webAddress;

        // Error is caught as well as Exception. Any parse failure abandons the download with only
        // a log line.
        try {
            webAddress = new WebAddress(url);
            webAddress.setPath(escapeIllegalChars(webAddress.getPath()));
        } catch (Exception e) {
            Log.e("DownloadHandler", "Exception trying to parse url:" + url);
            return;
        } catch (Error e) {
            Log.e("DownloadHandler", "Error trying to parse url:" + url);
            return;
        }

        // "content://" URIs are local and should not be downloaded
        if (webAddress.getScheme().equalsIgnoreCase("content")) return;

        // Built from the escaped address, so brackets and pipes in the path are already
        // percent-encoded here.
        Uri uri = Uri.parse(webAddress.toString());
        Request downloadRequest;

        // An IllegalArgumentException from Request ends the flow silently.
        try {
            downloadRequest = new Request(uri);
        } catch (IllegalArgumentException e) {
            return;
        }

        downloadRequest.markScanned();
        downloadRequest.addHeader("cookie", CookieManager.getInstance().getCookie(url));
        downloadRequest.addHeader("User-Agent", userAgent);
        downloadRequest.addHeader("Referer", referer);
        downloadRequest.setReferer(referer);
        downloadRequest.setVisibility(1);
        downloadRequest.setMimeType(mimeType);

        // Request read + write storage permissions before starting
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult((Activity) context,
                new String[]{
                        "android.permission.READ_EXTERNAL_STORAGE",
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                },
                new StorageGrantedAction(this, url, contentDisposition,
                        mimeType, contentLength, context));
    }
}
