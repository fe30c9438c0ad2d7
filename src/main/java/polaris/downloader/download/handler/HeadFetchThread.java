package polaris.downloader.download.handler;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.IOException;
import java.util.regex.Pattern;

import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;

// ─── Helper thread: fetches HTTP HEAD to resolve MIME type & content length ───

public class HeadFetchThread extends Thread {

    /**
     * Fetch HTTP HEAD headers for the given URL on a background thread.
     * If Content-Type is text/plain or application/octet-stream, try to guess
     * the MIME type from the URL extension. On completion the result is passed
     * to {@link DownloadHandler#showDownloadDialog} with the context held in
     * {@link DownloadStartParams}.
     */
    @Override
    public void run() {
        // These defaults are kept when the request fails or the status is not 200.
        String mimeType = "";
        long contentLength = -1L;
        String contentDisposition = "";

        try {
            OkHttpClient httpClient = new OkHttpClient();
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            // HEAD carries no body, so null is passed.
            requestBuilder.method("HEAD",  (RequestBody) null);
            if (userAgent != null) {
                requestBuilder.addHeader("User-Agent", userAgent);
            }
            // A null or empty cookie is left out rather than sent as an empty header.
            if (cookie != null && cookie.length() > 0) {
                requestBuilder.addHeader("Cookie", cookie);
            }

            Response response = httpClient.newCall(requestBuilder.build()).execute();
            // Only an exact 200 reads headers. Redirect and error statuses keep the defaults.
            if (response.code() == 200) {
                Headers headers = response.headers();
                // Null if the header is absent, and the guessing step below is then skipped.
                mimeType = headers.get("Content-Type");

                if (mimeType != null) {
                    // Strip charset suffix, e.g. "text/html; charset=UTF-8" → "text/html"
                    int semicolon = mimeType.indexOf(';');
                    if (semicolon != -1) {
                        mimeType = mimeType.substring(0, semicolon);
                    }
                }

                contentDisposition = headers.get("Content-Disposition");

                String clStr = headers.get("Content-Length");
                // A missing or non-numeric header throws NumberFormatException, which is caught
                // below as IllegalArgumentException. The MIME type and disposition already read
                // are kept, and contentLength stays -1.
                contentLength = Long.parseLong(clStr);
            }

        } catch (IOException ioe) {
            ioe.printStackTrace();
        } catch (IllegalArgumentException iae) {
            iae.printStackTrace();
        }

        // When Content-Type is generic/unhelpful, guess from the URL extension
        new StringBuilder().append("fetch mime from header").append(mimeType).toString();

        // Only these two generic types are replaced by a guess from the URL extension.
        if (mimeType != null && (mimeType.equalsIgnoreCase("text/plain")
                || mimeType.equalsIgnoreCase("application/octet-stream"))) {

            MimeTypeMap mimeMap = MimeTypeMap.getSingleton();
            String extension = "";
            String path = url;

            if (!TextUtils.isEmpty(path)) {
                // Strips the fragment, then the query, then takes the text after the last slash.
                // Example: ".../clip.mp4?t=1#x" gives "clip.mp4" and then "mp4". A marker at index
                // 0 is not stripped.
                int hash = path.lastIndexOf('#');
                if (hash > 0) path = path.substring(0, hash);

                int question = path.lastIndexOf('?');
                if (question > 0) path = path.substring(0, question);

                int slash = path.lastIndexOf('/');
                String fileName = slash >= 0 ? path.substring(slash + 1) : path;

                // On imdb.com the file name may also contain '@'
                String pattern = path.contains("imdb.com") ? "[a-zA-Z_0-9\\.\\-\\(\\)\\%\\@]+"
                        : "[a-zA-Z_0-9\\.\\-\\(\\)\\%]+";

                // A name with spaces or other characters outside the pattern leaves the extension
                // empty.
                if (!fileName.isEmpty() && Pattern.matches(pattern, fileName)) {
                    int dot = fileName.lastIndexOf('.');
                    if (dot >= 0) extension = fileName.substring(dot + 1);
                }
            }

            String guessed = mimeMap.getMimeTypeFromExtension(extension);
            // mimeType is replaced only when the map yields a type. Otherwise the generic type
            // stays.
            if (guessed != null) mimeType = guessed;
        }

        new StringBuilder().append("result mime ").append(mimeType).toString();

        // The listener is cast to DownloadStartParams, so any other implementation would throw
        // ClassCastException.
        if (callback != null) {
            DownloadStartParams params = (DownloadStartParams) callback;
            params.handler.showDownloadDialog(params.activity, url, params.userAgent,
                    contentDisposition, mimeType, contentLength, params.referer,
                    params.forceDownload);
        }
    }

    private String url;
    private String cookie;
    private String userAgent;
    private FetchResultListener callback;

    /**
     * @param url              the download URL to probe
     * @param cookie           optional cookie header value
     * @param userAgent        HTTP User-Agent string
     * @param callback         receives the resolved metadata
     */
    public HeadFetchThread(String url, String cookie, String userAgent,
                           FetchResultListener callback) {
        this.url       = url;
        this.cookie    = cookie;
        this.userAgent = userAgent;
        this.callback  = callback;
    }

    /**
     * Marker for the object that receives the result of the HEAD fetch.
     */
    public interface FetchResultListener {
    }
}
