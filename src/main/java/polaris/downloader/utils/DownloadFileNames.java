/*
 * Builds a download's file name from its URL, an optional Content-Disposition value or name, and a
 * MIME type. A name is looked for in this order: the URL's "title" query parameter, then the
 * disposition value, then the last path segment of the decoded URL, and finally "downloadfile". An
 * extension may then be added or swapped using the platform MimeTypeMap and MimeUtils. The name is
 * cut to a byte limit with FileNameTruncator, and characters not allowed in file names are
 * replaced. parseFilenameParam reads the filename or filename* parameter from a header.
 */
package polaris.downloader.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class DownloadFileNames {
    private static final Map<String, String> mimeExtensions;

    public static String buildFileName(final String base, final String contentDisposition, String mimeType, boolean extend) {
        final String originalUrl = base.replace("/?","?");
        // An empty MIME type counts as absent, so the "mime" query parameter is consulted.
        if (null != mimeType && mimeType.isEmpty()) {
            mimeType = null;
        }
        String url, title = null;
        try {
            // When decoding fails, the raw URL is used.
            url = URLDecoder.decode(originalUrl, "UTF-8");
        } catch (Exception e) {
            url = originalUrl;
        }
        if (null != url) {
            final Uri uri = Uri.parse(url);
            if (null == mimeType) {
                mimeType = uri.getQueryParameter("mime");
                if (null == mimeType) {
                    String tmp = originalUrl;
                    // Baidu image links carry the real image address in the "src" parameter
                    if (originalUrl.contains(".baidu-img.") || originalUrl.contains(".bdimg.")) {
                        tmp = uri.getQueryParameter("src");
                        if (null == tmp || !tmp.startsWith("http"))
                            tmp = originalUrl;
                    }
                    // This is a reference comparison: it is true only when tmp came from the "src"
                    // parameter, and only then is the URL swapped for the inner address.
                    if (tmp != originalUrl) {
                        try {
                            tmp = URLDecoder.decode(tmp, "UTF-8");
                        } catch (Exception e) {
                        }
                        url = tmp;
                    }
                }
            }
            // A "title" query parameter, when present, wins over both the header and the path.
            title = uri.getQueryParameter("title");
        }
        if (null == title && null != contentDisposition) {
            // Callers hand in the name already taken from the header (or the URL's); a header
            // itself still has its filename parameter read.
            title = contentDisposition.contains("=") ? parseFilenameParam(contentDisposition) : contentDisposition;
            if (null != title) {
                // Any directory part is dropped, so "a/b/c.pdf" gives "c.pdf".
                final int index = title.lastIndexOf('/') + 1;
                if (index > 0) {
                    title = title.substring(index);
                }
            }
        }
        if (null == title && null != originalUrl && null != url) {
            int endIndex = url.indexOf('?');
            if (endIndex > 0) {
                url = url.substring(0, endIndex);
            }
            endIndex = url.indexOf('#');
            if (endIndex > 0) {
                url = url.substring(0, endIndex);
            }
            // A path ending in '/' yields no name here, so the default is used later.
            if (!url.endsWith("/")) {
                final int index = url.lastIndexOf('/') + 1;
                if (index > 0)
                    title = url.substring(index);
            }
        }
        if (TextUtils.isEmpty(title)) {
            title = "downloadfile";
        }
        String ext = null;
        // An extension is added only when the name has no dot and extend is set; the platform
        // table is tried before MimeUtils.
        if (title.indexOf('.') < 0 && extend) {
            if (mimeType != null) {
                final MimeTypeMap mime = MimeTypeMap.getSingleton();
                ext = mime.getExtensionFromMimeType(mimeType);
                if (ext == null) {
                    ext = MimeUtils.extensionFromMimeType(mimeType);
                }
                if (ext != null) {
                    ext = "." + ext;
                }
            }
            if (null == ext) {
                // Unknown non-text types get ".bin", e.g. "application/x-foo"; unknown text types
                // get ".txt", or ".html" for text/html.
                if (null == mimeType || !mimeType.toLowerCase().startsWith("text/")) {
                    ext = ".bin";
                } else {
                    ext = mimeType.equalsIgnoreCase("text/html") ? ".html" : ".txt";
                }
            }
        } else {
            // With no dot (extend off), lastIndexOf gives -1, so the whole title is looked up as the
            // extension; such a title is then kept as it is.
            final String suggestedExtension = title.substring(title.lastIndexOf('.') + 1);
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            final String mimeTypeFromExtension = mime.getMimeTypeFromExtension(suggestedExtension);
            // If the MIME type implied by the extension differs from the given one,
            // take the extension from the given MIME type instead.
            if (null == mimeTypeFromExtension || !mimeTypeFromExtension.equals(mimeType)) {
                // Example: title "pic.png" with MIME type "image/jpeg" becomes "pic.jpg".
                ext = mime.getExtensionFromMimeType(mimeType);
                if (null != ext && title.indexOf('.') >= 0) {
                    title = title.substring(0, title.lastIndexOf('.') + 1) + ext;
                }
            }
            ext = "";
        }
        // Room for the extension's bytes is reserved, so the appended extension is never cut.
        title = FileNameTruncator.truncateToByteLength(title, ext.getBytes().length);
        title += ext;
        // Replace each run of characters that are not allowed in file names with a single '_'
        final StringBuffer sbTitle = new StringBuffer();
        boolean lastCharInvalid = false;
        for (int i = 0; i < title.length(); ++i) {
            final char thisChar = title.charAt(i);
            // Code points up to 31 are control characters.
            final boolean isThisCharInvalid = thisChar <= 31 ||
                    thisChar == '/' || thisChar == '\\' || thisChar == '<' ||
                    thisChar == '\u007f' || thisChar == ':' || thisChar == '>' ||
                    thisChar == '?' || thisChar == '\"' || thisChar == '*' ||
                    thisChar == '|';
            // A run of invalid characters collapses into one '_', so "a<>b" becomes "a_b".
            if (isThisCharInvalid && lastCharInvalid) continue;
            if (isThisCharInvalid) {
                lastCharInvalid = true;
                sbTitle.append('_');
            } else {
                lastCharInvalid = false;
                sbTitle.append(thisChar);
            }
        }
        title = sbTitle.toString();
        return title;
    }

    public static String parseFilenameParam(final String header) {
        // A piece without exactly one '=' is skipped, so a value that itself contains '=' is
        // ignored.
        final String[] elements = header.split(";");
        String name = null;
        for(String ele : elements) {
            final String[] part = ele.split("=");
            if (part.length != 2) {
                continue;
            }
            final String key = part[0].trim().toLowerCase();
            // Both "filename" and "filename*" match, and the last match wins. Example: for
            // `attachment; filename="a.txt"; filename*=UTF-8''b%20c.txt`, the result is "b c.txt",
            // because removing "UTF-8" leaves "''b%20c.txt" and the text after the second quote
            // decodes to "b c.txt".
            if (key.startsWith("filename")) {
                name = part[1].trim().replaceFirst("UTF-8", "").replaceAll("\"","");
                if (key.endsWith("*")) {
                    // filename*=charset'language'percent-encoded name: the text after the second
                    // quote, decoded
                    name = Uri.decode(name.substring(name.indexOf('\'', name.indexOf('\'') + 1) + 1));
                }
            }
        }
        // Returns null when no filename parameter is found.
        return name;
    }

    static {
        mimeExtensions = new HashMap<String, String>();
        {
            mimeExtensions.put("image/jpg", "jpg");
            mimeExtensions.put("image/webp", "webp");
            mimeExtensions.put("text/html", "html");
        }
        final String regHost = "(www\\.pinterest\\.com|www\\.tumblr\\.com|imgur\\.com|instagram\\.com)";
        Pattern.compile("\\S*"+regHost+"\\S*");
    }
}
