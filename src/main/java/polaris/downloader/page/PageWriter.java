/*
 * Writes an empty HTML document with a UTF-8 charset and the given title into the app's files
 * folder, then returns a file URL for it. The downloads, home, history and bookmarks page
 * factories all call it.
 */
package polaris.downloader.page;

import android.app.Application;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes one of the app's pages into its files folder and answers the page's file URL.
 */
public final class PageWriter {
    private PageWriter() {
    }

    public static String write(Application application, String fileName, String title) throws IOException {
        File file = new File(application.getFilesDir(), fileName);
        // Opening the stream replaces any existing file of that name, so each call rewrites the
        // page.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title
                    + "</title></head><body></body></html>").getBytes("UTF-8"));
        } finally {
            // The stream is closed even when the write throws, and that IOException then reaches
            // the caller.
            out.close();
        }
        return "file://" + file.getPath();
    }
}
