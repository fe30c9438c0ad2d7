/*
 * An IOException subtype, so close failures can be caught apart from other I/O errors and still
 * pass through IOException handlers.
 */
package polaris.downloader.download;

import java.io.IOException;

/**
 * The part file could not be completed and closed.
 */
public class FileCloseException extends IOException {
    public FileCloseException(String message, Throwable cause) {
        super(message, cause);
    }
}
