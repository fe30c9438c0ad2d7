/*
 * Carries a numeric download status with the message, so callers can read it with getCode and map
 * it to a final status for the run.
 */
package polaris.downloader.download;

/**
 * Stops a download with a final status code (the 4xx/5xx download statuses, or 194/195 for
 * pauses and retries).
 */
public class DownloadException extends Exception {
    /**
     * Every constructor requires the code, and it never changes after construction.
     */
    private final int code;

    public DownloadException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DownloadException(int code, Throwable cause) {
        super(cause);
        this.code = code;
    }

    public DownloadException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * Always throws: an HTTP error status keeps its code, another redirect gives 493 and any
     * other unexpected status 494.
     */
    public static void logError(int code, String message) throws DownloadException {
        // For example, logError(404, m) throws code 404, logError(302, m) throws 493, and
        // logError(200, m) or logError(100, m) throws 494.
        if ((code >= 400 && code < 600)) {
            throw new DownloadException(code, message);
        } else if (code >= 300 && code < 400) {
            throw new DownloadException(493, message);
        } else {
            throw new DownloadException(494, message);
        }
    }
}
