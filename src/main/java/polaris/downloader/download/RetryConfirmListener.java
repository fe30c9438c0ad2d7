/*
 * On any dialog click, records the entry's url in the StringRegistry singleton and then hands the
 * entry to UrlChecker.check. The getActivity result is discarded.
 */
package polaris.downloader.download;

import android.content.DialogInterface;

import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.download.network.StringRegistry;

final class RetryConfirmListener implements android.content.DialogInterface.OnClickListener
{

    final DownloadEntry task;

    RetryConfirmListener(DownloadEntry downloadentry)
    {
        task = downloadentry;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        StringRegistry registry = StringRegistry.getInstance();
        BrowserActivity.getActivity();
        // DownloadManager2 copies this same registry when it pauses or resumes tasks on network
        // changes.
        registry.add(task.url);
        UrlChecker.check(task);
    }

}
