/*
 * Fills a static map once, when the class loads, from DefaultValues.supportedLocales, and never
 * changes it afterwards.
 */
package polaris.downloader.download;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The language index of the settings (a position in R.array.c) to its locale; index 0, the
 * system's locale, has no entry.
 */
public final class LocaleConfig {
    public static final Map<Integer, Locale> LOCALE_MAP = new HashMap<>();

    static {
        // Starting at 1 skips index 0, so LOCALE_MAP.get(0) returns null; with three supported
        // locales, only keys 1 and 2 are filled.
        for (int i = 1; i < DefaultValues.supportedLocales.size(); i++) {
            LOCALE_MAP.put(i, DefaultValues.supportedLocales.get(i));
        }
    }

    private LocaleConfig() {
    }
}
