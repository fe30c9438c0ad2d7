/*
 * Gathers a pending download's request, URL, type and size. start then runs StorageCheckRunnable
 * on BackgroundExecutor to check the folder and free space. continueDownload either shows a
 * confirm dialog or queues the request. The dialog's StorageConfirmListener clears showConfirm and
 * calls continueDownload again. Queuing sets the network types and a file name on the request and
 * passes it to DownloadManager2.startDownload. The static sizeText is shared by all instances.
 */
package polaris.downloader.download;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.dialog.ConfirmDialog;
import polaris.downloader.download.network.StringRegistry;
import polaris.downloader.utils.BackgroundExecutor;
import polaris.downloader.utils.DownloadFileNames;
import polaris.downloader.utils.DownloadPathUtils;
import polaris.downloader.utils.FileNameUtils;

public class StorageChecker
{

    boolean cancelOld;
    Context context;
    long contentLength;
    String contentDisposition;
    String filePath;
    boolean needsReplace;
    Request request;
    boolean showConfirm;
    static String sizeText;
    String downloadDir;
    String url;
    String mimeType;

    public StorageChecker(Context context, Request request, String url, String mimeType, String contentDisposition, long contentLength, String title, boolean confirm, String fileName)
    {
        showConfirm = false;
        needsReplace = false;
        cancelOld = false;
        this.context = context;
        this.request = request;
        this.url = url;
        this.mimeType = mimeType;
        this.contentDisposition = contentDisposition;
        this.contentLength = contentLength;
        // Without a given name, one is built from the Content-Disposition header, with a name
        // guessed from the URL as the fallback, together with the MIME type.
        if (fileName == null)
        {
            String dispositionName = FileNameUtils.parseContentDisposition(this.contentDisposition, FileNameUtils.guessFromUrl(this.url), false);
            fileName = DownloadFileNames.buildFileName(this.url, dispositionName, this.mimeType, true);
        }
        filePath = fileName;
        String defaultDir = "";
        downloadDir = DownloadPathUtils.resolveDownloadDir(defaultDir);

        showConfirm = confirm;
    }

    public static boolean hasEnoughSpace(Context context, String path, long size)
    {
        // A size of zero or less counts as unknown and passes. Otherwise the size must be below
        // the free space, e.g. 500 bytes with 500 bytes free fails and shows the dialog.
        if (size > 0L)
        {
            if (size >= DownloadUtils.getFreeSpace(path))
            {
                ConfirmDialog.show(context, 0, R.string.lb, R.string.bv, 0, null);
                return false;
            }
        }
        return true;
    }

    // Either asks the user to confirm the file name and size, or queues the request directly
    static void continueDownload(StorageChecker checker)
    {
        if (checker.showConfirm) {
            long size = checker.contentLength;
            String sizeLabel;
            // An unknown size of zero or less shows a fixed string instead of a formatted byte
            // count.
            if (size <= 0L)
            {
                sizeLabel = BrowserApp.getAppContext().getResources().getString(R.string.nm);
            } else
            {
                sizeLabel = Formatter.formatFileSize(checker.context, size);
            }
            sizeText = sizeLabel;
            ConfirmDialog.show(checker.context, null, null, null, checker.filePath, sizeText, checker.context.getString(R.string.bw), checker.context.getString(R.string.b6), new StorageConfirmListener(checker));
            return;
        }
        if (checker.needsReplace) {
            checker.request.setControlEnabled(false);
        }

        // When cancelOld is set, the URL also goes into StringRegistry, and the network types come
        // from the same flag.
        if (checker.cancelOld)
        {
            StringRegistry.getInstance().add(checker.url);
        }
        checker.request.setNetworkTypes(checker.cancelOld ? -1 : 6);
        String availableName = DownloadPathUtils.findAvailableNameWithPart(checker.filePath, checker.downloadDir);

        try
        {
            checker.request.setDestinationDirectory(checker.downloadDir, availableName);
        }
        catch (IllegalStateException illegalstateexception) {
            return;
        }

        DownloadManager2.getInstance().startDownload(checker.request);
    }

    public void start()
    {
        // A null or empty URL returns at once: nothing is checked or queued.
        if (TextUtils.isEmpty(url))
        {
            return;
        } else
        {
            BackgroundExecutor.execute(new StorageCheckRunnable(this));
            return;
        }
    }

}
