package polaris.downloader.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FileNameTruncator {
    public static final String resolveFileName(final String url, String contentDisposition, final String mime, final boolean useMime) {
        String filename = null;
        if (null != contentDisposition) {
            try {
                // Group 2 is the name without the optional quote, which \1 requires to match on
                // both sides.
                Matcher m = contentDispositionPattern.matcher(contentDisposition);
                if (m.find()) {
                    filename = m.group(2);
                }
            } catch (IllegalStateException ex) {
                // This function is defined as returning null when it can't parse the header
            }
            if (null != filename) {
                final int index = filename.lastIndexOf('/') + 1;
                if (index > 0) {
                    filename = filename.substring(index);
                }
            }
        }
        // A blank header name is treated as absent so the URL path is used instead.
        if (FileNameUtils.isBlank(filename)) {
            filename = null;
        }
        if (null == filename) {
            String path = FileNameUtils.decode(url, null);
            if (null != path) {
                final int indexOfQuery = path.indexOf('?');
                // Only a '?' after position 0 cuts the query.
                if (indexOfQuery > 0) {
                    path = path.substring(0, indexOfQuery);
                }
                if (!path.endsWith("/")) {
                    int index = path.lastIndexOf('/') + 1;
                    if (index > 0) {
                        filename = path.substring(index);
                        index = filename.indexOf('.');
                    }
                }
            }
        }
        if (null == filename) {
            filename = "downloadfile";
        }
        // With no usable MIME type the extension is empty, so a dotless name stays dotless.
        if (filename.indexOf('.') < 0 && useMime) {
            String extension = null;
            if (!TextUtils.isEmpty(mime)) {
                extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                if (extension != null)
                    extension = "." + extension;
            }
            if (extension == null) {
                if (!TextUtils.isEmpty(mime) && mime.toLowerCase().startsWith("text/")) {
                    extension = mime.equalsIgnoreCase("text/html") ? ".html" : ".txt";
                } else {
                    extension = "";
                }
            }
            filename = truncateToByteLength(filename, extension.getBytes().length);
            filename += extension;
        } else {
            // Truncate the filename if it is too long.
            filename = truncateToByteLength(filename, 0);
        }
        return filename;
    }
    private static final Pattern contentDispositionPattern =
            Pattern.compile(
                    "[attachment|inline];\\s*filename\\s*=\\s*" +
                            "(\"?)([^\"]*)\\1\\s*;?",
                    Pattern.CASE_INSENSITIVE
            );
    /**
     * Max number of bytes allowed for file names.
     */
    public static int maxNameBytes = 244;

    /**
     * reservedBytes is the byte count kept free after the name. Byte lengths use the
     * platform default charset.
     */
    public static String truncateToByteLength(String filename, final int reservedBytes) {
        if (null != filename && filename.getBytes().length > maxNameBytes - reservedBytes) {
            // Everything from the first dot on is kept whole, e.g. "x.tar.gz" keeps ".tar.gz" and
            // only the part before it is cut; when that alone fills the limit, from the last dot on.
            int indexOfDot = filename.indexOf('.');
            if (indexOfDot == -1) {
                indexOfDot = filename.length();
            } else if (filename.substring(indexOfDot).getBytes().length >= maxNameBytes - reservedBytes) {
                indexOfDot = filename.lastIndexOf('.');
            }
            final String extension = filename.subSequence(indexOfDot, filename.length()).toString();
            final int extensionByteLength = extension.getBytes().length;
            int i = 0;
            int bytesCounted = 0;
            int splitIndex = -1;
            String base = "";
            for (; i < filename.length(); i++) {
                bytesCounted+=(filename.substring(i,i+1).getBytes().length);
                // Counting per character stops before a multi-byte character that would overflow.
                // With a limit of 244 and ".tar.gz" (7 bytes), the base keeps at most 237 bytes.
                if(bytesCounted == (maxNameBytes - reservedBytes - extensionByteLength)) {
                    splitIndex = i;
                    break;
                } else if(bytesCounted > (maxNameBytes - reservedBytes - extensionByteLength)) {
                    splitIndex = i-1;
                    break;
                }
            }
            // If even the suffix from the last dot fills the limit, splitIndex stays below 0 and
            // the result is an empty string.
            if (splitIndex >= 0) {
                base = filename.substring(0, splitIndex + 1) + extension;
            }
            filename = base;
        }
        return filename;
    }

}
