/*
 * Constants shared by the download code: the list of locales and the user agent string.
 */
package polaris.downloader.download;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Fixed values: the app's languages and the user agent of download requests.
 */
public final class DefaultValues {
    /**
     * The languages of R.array.c by position; position 0 stands for the system's own locale and
     * is looked up at run time, not here.
     */
    public static final List<Locale> supportedLocales = Arrays.asList(Locale.ROOT, Locale.ENGLISH, Locale.JAPANESE);

    /**
     * The same list object, not a copy; Arrays.asList gives a fixed-size list, so add and remove
     * throw.
     */
    public static final List<Locale> locales = supportedLocales;

    /**
     * Sent as it stands by the download requests that read this field.
     */
    public static final String userAgent =
            "Mozilla/5.0 (Linux; Android 10) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/80.0.3987.99 Mobile Safari/537.36";

    private DefaultValues() {
    }
}
