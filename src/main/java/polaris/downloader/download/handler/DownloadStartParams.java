/*
 * Holds the handler, activity, user agent, referer and force flag while HeadFetchThread runs; when
 * the fetch ends, the thread casts its listener to this type and passes these fields, with the
 * fetched headers, to showDownloadDialog.
 */
package polaris.downloader.download.handler;

import android.app.Activity;

// ─── Listener: carries the download context until the head fetch completes ───

class DownloadStartParams implements HeadFetchThread.FetchResultListener {

    final DownloadHandler handler;
    final Activity        activity;
    final String          userAgent;
    final String          referer;
    final boolean         forceDownload;

    DownloadStartParams(DownloadHandler handler, Activity activity,
                                  String userAgent, String referer,
                                  boolean forceDownload) {
        this.handler           = handler;
        this.activity          = activity;
        this.userAgent         = userAgent;
        this.referer           = referer;
        this.forceDownload     = forceDownload;
    }

}
