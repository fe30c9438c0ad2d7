/*
 * Starts the system share flow for one local file. shareFile builds a SEND intent whose stream is
 * a FileProvider content URI for the path, then starts it, printing and swallowing any exception
 * so a failed share does not crash the caller.
 */
package polaris.downloader.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import java.io.File;

import kotlin.jvm.internal.Intrinsics;

public final class FileSharer {
    public static final FileSharer INSTANCE = new FileSharer();

    private final Intent createShareIntent(String filePath, Context cxt) {
        Intent intent = new Intent();
        if (filePath == null) {
            return intent;
        }
        File file = new File(filePath);
        // NEW_TASK lets startActivity work from a context that is not an Activity.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("android.intent.action.SEND");
        String mimeType = MimeUtils.getMimeType(file);
        // Falls back to an extension lookup only when MimeUtils gives the wildcard type, and to
        // "video/*" when the name has no extension or one that lookup does not know.
        if (Intrinsics.areEqual(mimeType, "*/*")) {
            // For example "clip.mp4" gives the extension "mp4", which MimeTypeMap maps to
            // "video/mp4".
            String urlExtension = MimeTypeMap.getFileExtensionFromUrl(filePath);
            String urlType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(urlExtension);
            mimeType = urlType != null ? urlType : "video/*";
        }
        // getUriForFile throws when the file lies outside the paths configured for this authority;
        // shareFile's catch absorbs that.
        Uri uri = FileProvider.getUriForFile(cxt, "nova.all.video.downloader.fileprovider", file);
        intent.setType(mimeType);
        intent.putExtra("android.intent.extra.STREAM", uri);
        // Without the read grant the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        return intent;
    }

    private FileSharer() {
    }

    public final void shareFile(Context cxt, String file_path) {
        Intrinsics.checkParameterIsNotNull(cxt, "cxt");
        Intrinsics.checkParameterIsNotNull(file_path, "file_path");
        try {
            cxt.startActivity(createShareIntent(file_path, cxt));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
