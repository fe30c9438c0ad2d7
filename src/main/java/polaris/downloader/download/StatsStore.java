/*
 * Keeps one counter of video downloads in a private preferences file, reached through a singleton
 * that is created on first use.
 */
package polaris.downloader.download;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Counts the videos downloaded, kept in the app's preferences.
 */
public class StatsStore {
    private static StatsStore instance;

    public final Counter counter;

    private StatsStore(Context context) {
        // Taking the application context keeps the long-lived singleton from holding on to an
        // Activity that was passed in.
        counter = new Counter(context.getApplicationContext().getSharedPreferences("download_stats", Context.MODE_PRIVATE));
    }

    public static StatsStore get(Context context) {
        // Only the first call's context is used; contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new StatsStore(context);
        }
        return instance;
    }

    public static class Counter {
        private final SharedPreferences preferences;

        Counter(SharedPreferences preferences) {
            this.preferences = preferences;
        }

        public int getCount() {
            // Returns 0 until setCount has been called once.
            return preferences.getInt("video_downloads", 0);
        }

        public void setCount(int count) {
            // apply writes to disk in the background, but a getCount right after this already sees
            // the new value.
            preferences.edit().putInt("video_downloads", count).apply();
        }
    }
}
