/*
 * Each instance wraps the private "settings" preferences file, which holds the language index; the
 * many static helpers keep no state and need no instance. setLocale changes both the process
 * default locale and one context's resources in place, so a caller that reads the index and picks
 * a Locale can apply it before strings are loaded.
 */
package polaris.downloader.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.Patterns;
import android.webkit.WebStorage;
import android.widget.Toast;

import java.io.Closeable;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Locale;

import polaris.downloader.BrowserApp;

/**
 * Small app-wide helpers: toasts, sizes, colours, URLs, versions, and the chosen app language,
 * which is kept in the settings file so it can be read before the app's graph is built.
 */
public final class ToastUtils {
    /**
     * The "settings" file; only the language index is read or written through it.
     */
    private final SharedPreferences preferences;

    /**
     * Private mode keeps the file readable only by this app.
     */
    private ToastUtils(Context context) {
        this.preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    /**
     * Builds a new wrapper on each call rather than caching one; every wrapper reads the same
     * named file, so a write through one is seen by the others.
     */
    public static ToastUtils getInstance(Context context) {
        return new ToastUtils(context);
    }

    /**
     * Same as getInstance.
     */
    public static ToastUtils getSettings(Context context) {
        return getInstance(context);
    }

    /**
     * 0 follows the system locale; any other value is an index into DefaultValues.supportedLocales.
     */
    public int getLanguageIndex() {
        // Falls back to 0, the system locale, when nothing has been stored yet.
        return preferences.getInt("language", 0);
    }

    public void setLanguageIndex(int index) {
        // apply() writes to disk in the background but updates the in-memory value at once, so an
        // immediate getLanguageIndex already sees the new index.
        preferences.edit().putInt("language", index).apply();
    }

    public static Locale getSystemLocale() {
        // Reads the system resources rather than the app's, so a locale applied with setLocale
        // does not change what this returns.
        return Resources.getSystem().getConfiguration().locale;
    }

    /**
     * Applies the locale to the context's resources and returns the context.
     */
    public static Context setLocale(Context context, Locale locale) {
        // Also changes the JVM default locale, which affects formatting everywhere in the process,
        // not only this context.
        Locale.setDefault(locale);
        Resources resources = context.getResources();
        // Copies the current configuration so that only the locale differs.
        Configuration configuration = new Configuration(resources.getConfiguration());
        configuration.setLocale(locale);
        // updateConfiguration changes these resources in place, which is why the same context, not
        // a wrapped one, is returned.
        resources.updateConfiguration(configuration, resources.getDisplayMetrics());
        return context;
    }

    /**
     * Alias of setLocale.
     */
    public static Context applyLanguage(Context context, Locale locale) {
        return setLocale(context, locale);
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        // Close failures are swallowed; only IOException is caught, so runtime exceptions still
        // propagate.
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }

    public static void show(Context context, int resId) {
        // Toasts need a thread with a Looper, normally the main one.
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(Context context, int resId) {
        show(context, resId);
    }

    public static void showToast(Context context, String text) {
        show(context, text);
    }

    public static int dpToPx(float dp) {
        // Uses the system display density, so no context is needed; e.g. 8 dp at density 2.75
        // gives round(22.0) = 22 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getScreenWidth(Context context) {
        // Width for this context's current configuration, so it changes with rotation.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Mixes two colours, ratio 0 giving the first and 1 the second.
     */
    public static int mixColor(int color1, int color2, float ratio) {
        // Each channel, alpha included, is interpolated linearly and truncated; e.g. red 200 and
        // 100 at ratio 0.25 gives 200 * 0.75 + 100 * 0.25 = 175.
        float inverse = 1f - ratio;
        int a = (int) (Color.alpha(color1) * inverse + Color.alpha(color2) * ratio);
        int r = (int) (Color.red(color1) * inverse + Color.red(color2) * ratio);
        int g = (int) (Color.green(color1) * inverse + Color.green(color2) * ratio);
        int b = (int) (Color.blue(color1) * inverse + Color.blue(color2) * ratio);
        return Color.argb(a, r, g, b);
    }

    public static BigDecimal parseBigDecimal(String number) {
        // Text that is not a decimal number throws NumberFormatException; null throws
        // NullPointerException.
        return new BigDecimal(number);
    }

    public static boolean isUrl(String url) {
        // null gives false; the whole string must match the platform's web URL pattern, not merely
        // contain a URL.
        return url != null && Patterns.WEB_URL.matcher(url).matches();
    }

    /**
     * Gives a URL without a scheme the http scheme.
     */
    public static String normalizeUrl(String url) {
        if (url.contains("://")) {
            return url;
        }
        return "http://" + url;
    }

    public static int getVersionCode(Context context) {
        try {
            // Looks up this app's own package; a failed lookup gives 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The distribution channel named in the manifest's "channel" meta-data, or "" without one.
     */
    public static String getChannel(Context context) {
        try {
            // GET_META_DATA is required for the metaData bundle to be filled in.
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.get("channel") != null) {
                // A manifest value may come back as a number or as text, so String.valueOf turns
                // either into a string.
                return String.valueOf(metaData.get("channel"));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return "";
    }

    public static void clearWebStorage(Context context) {
        // Clears stored data for every origin at once, not for a single site.
        WebStorage.getInstance().deleteAllData();
    }

    /**
     * Lets the media store see a renamed file under its new path.
     */
    public static void onFileRenamed(String oldPath, String newPath) {
        // Both paths are scanned so the media store's entries follow the file from its old path to
        // its new one; no callback is passed.
        MediaScannerConnection.scanFile(BrowserApp.getAppContext(), new String[]{oldPath, newPath}, null, null);
    }
}
