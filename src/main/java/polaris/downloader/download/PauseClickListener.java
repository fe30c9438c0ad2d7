/*
 * Dialog click listener that pauses the captured entry's download through the DownloadManager2
 * singleton, whatever button index arrives.
 */
package polaris.downloader.download;

import android.content.DialogInterface;

final class PauseClickListener implements android.content.DialogInterface.OnClickListener
{

    final DownloadEntry task;

    PauseClickListener(DownloadEntry downloadentry)
    {
        task = downloadentry;
    }

    @Override
    public void onClick(DialogInterface dialoginterface, int i)
    {
        DownloadManager2.getInstance().pauseTask(task.id);
    }

}
