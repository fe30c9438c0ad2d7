package polaris.downloader.download.handler;

import android.content.Context;
import android.net.Uri;
import android.text.format.Formatter;

import com.anthonycr.grant.PermissionsResultAction;

import nova.all.video.downloader.R;

import polaris.downloader.dialog.ImageDownloadDialog;
import polaris.downloader.download.Request;
import polaris.downloader.download.StorageChecker;

// ─── Callback: fires after storage permission is granted ─────────────────────

/**
 * After the user grants read/write storage access, this action builds the
 * filename, shows the custom download dialog, and starts the download on
 * confirmation.
 */
class StorageGrantedAction extends PermissionsResultAction {

    final DownloadHandler handler;
    final String          url;
    final String          contentDisposition;
    final String          mimeType;
    final long            contentLength;
    final Context         context;

    StorageGrantedAction(DownloadHandler handler, String url,
                                 String contentDisposition, String mimeType,
                                 long contentLength, Context context) {
        this.handler             = handler;
        this.url                 = url;
        this.contentDisposition  = contentDisposition;
        this.mimeType            = mimeType;
        this.contentLength       = contentLength;
        this.context             = context;
    }

    /**
     * Runs after the storage permission is granted, and only then is the dialog shown.
     */
    @Override
    public void onGranted() {
        // Build and sanitise the file name
        handler.fileName = handler.buildFileName(url, contentDisposition, mimeType);
        // Written back to the shared handler field, so each grant overwrites the name left by the
        // previous one.
        handler.fileName = handler.fileName.replace(" ", "_");
        new StringBuilder("file name got ").append(handler.fileName).toString();

        String sizeStr;
        // A length of 0 and an unknown length of -1 both fall back to the placeholder string.
        if (contentLength > 0) {
            sizeStr = Formatter.formatFileSize(context, contentLength);
        } else {
            sizeStr = context.getString(R.string.nn);
        }
        // The known length is passed on: sizeStr carries a unit or is the placeholder, so it never
        // parses as a plain integer and fileSize keeps this value.
        long fileSize = contentLength > 0 ? contentLength : -1;
        try {
            fileSize = Long.parseLong(sizeStr);
        } catch (Exception ignored) {
        }

        ImageDownloadDialog dialog = new ImageDownloadDialog(context);
        ImageDownloadDialog.DownloadListener listener = new ImageDownloadDialog.DownloadListener() {
            @Override
            public void onDownload(String path, long fileSize) {
                try {
                    Request request = new Request(Uri.parse(url));
                    StorageChecker checker = new StorageChecker(context, request, url, mimeType,
                            contentDisposition, fileSize, null, false, path);
                    checker.start();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDismiss() {

            }
        };
        dialog.setListener(listener);

        dialog.show(null, handler.fileName, url, null, 0, fileSize);
        try {
            // Wrapped so that a failure to display the dialog does not escape the permission
            // callback.
            dialog.show();
        } catch (Exception ignored) {
        }
    }

    /**
     * On denial nothing is shown and no download starts.
     */
    @Override
    public void onDenied(String deniedPermission) {
    }

}
