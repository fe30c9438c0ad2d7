/*
 * Maps numeric download status codes to constant-style names for logs, with a fallback for any
 * code not listed.
 */
package polaris.downloader.download;

/**
 * Readable names of the download status codes, for log lines.
 */
class StatusText {
    static String getText(int status) {
        // In-progress states sit below 200, success is 200, and the failures are the 4xx codes, so
        // a code's range shows its kind even before it is looked up.
        switch (status) {
            case 188: return "PAUSED_FOR_NETWORK";
            case 190: return "PENDING";
            case 191: return "CONNECTING";
            case 192: return "RUNNING";
            case 194: return "PAUSED_BY_APP";
            case 195: return "WAITING_TO_RETRY";
            case 196: return "WAITING_FOR_NETWORK";
            case 197: return "QUEUED_FOR_WIFI";
            case 200: return "SUCCESS";
            case 489: return "CANNOT_RESUME";
            case 490: return "CANCELED";
            case 491: return "UNKNOWN_ERROR";
            case 492: return "FILE_ERROR";
            case 493: return "UNHANDLED_REDIRECT";
            case 494: return "UNHANDLED_HTTP_CODE";
            case 495: return "HTTP_DATA_ERROR";
            case 497: return "TOO_MANY_REDIRECTS";
            // An unlisted code such as 193 comes back as its digits, "193", so the result is never
            // null.
            default: return Integer.toString(status);
        }
    }
}
