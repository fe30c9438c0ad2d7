/*
 * Runs the pre-download checks in order on the background executor. It resolves and stores the
 * folder, confirms the folder is writable and confirms the size fits, then hands over to
 * continueDownload.
 */
package polaris.downloader.download;

import polaris.downloader.browser.activity.BrowserHelpersKt;
import polaris.downloader.utils.DownloadPathUtils;

class StorageCheckRunnable implements Runnable
{

    final StorageChecker owner;

    StorageCheckRunnable(StorageChecker storagechecker)
    {
        owner = storagechecker;
    }

    @Override
    public void run()
    {
        owner.downloadDir = DownloadPathUtils.resolveDownloadDir(owner.downloadDir);
        String downloadDir = owner.downloadDir;
        boolean flag;
        try
        {
            flag = BrowserHelpersKt.canWriteFilePath(downloadDir, null, true);
        }
        catch (FileAccessException exception)
        {
            exception.printStackTrace();
            flag = false;
        }

        if (!flag)
        {
            UrlChecker.onPathUnavailable();
            return;
        }

        if (!StorageChecker.hasEnoughSpace(owner.context, owner.downloadDir, owner.contentLength))
        {
            return;
        }

        StorageChecker.continueDownload(owner);
    }
}
