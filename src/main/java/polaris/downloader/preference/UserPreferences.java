/*
 * Typed getters and setters over one SharedPreferences object, each bound to a fixed key and
 * default. The private helpers wrap the get and put calls, and each write goes through apply().
 * apply() updates the in-memory values at once and saves to disk in the background, so a later
 * read in the same process sees the new value. A default is used only while its key is absent. The
 * alias methods delegate to the main ones.
 */
package polaris.downloader.preference;

import android.content.SharedPreferences;
import android.os.Environment;

import polaris.downloader.config.TabletChecker;

/**
 * The user's settings and the app's small persistent counters, on one SharedPreferences file.
 * Where callers spell one setting two ways, both names read and write the same key.
 */
public final class UserPreferences {
    private final SharedPreferences preferences;
    private final TabletChecker tabletChecker;

    public UserPreferences(SharedPreferences preferences, TabletChecker tabletChecker) {
        this.preferences = preferences;
        this.tabletChecker = tabletChecker;
    }

    /**
     * SharedPreferences throws ClassCastException when a key holds a value of another type, so
     * each key must always be written with the same type.
     */
    private boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    private void putBoolean(String key, boolean value) {
        // apply() reports no result, so a failed disk write goes unnoticed here.
        preferences.edit().putBoolean(key, value).apply();
    }

    private int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    private void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    private long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    private void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }

    private String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    private void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    // download location
    public String getDownloadDirectory() {
        // While the key is unset, the default is looked up again on every read, so it follows the
        // public Downloads folder until a path is stored.
        return getString("download_directory",
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath());
    }

    public void setDownloadDirectory(String directory) {
        putString("download_directory", directory);
    }

    public String getDownloadPath() {
        return getDownloadDirectory();
    }

    public void setDownloadPath(String path) {
        setDownloadDirectory(path);
    }

    // downloads
    public boolean isTurboMode() {
        // Reads download_turbo_mode through getTurboModeEnabled.
        return getTurboModeEnabled();
    }

    public boolean getDownloadOnlyWifi() {
        return getBoolean("download_only_wifi", false);
    }

    public void setDownloadOnlyWifi(boolean wifiOnly) {
        putBoolean("download_only_wifi", wifiOnly);
    }

    public int getMaxTasks() {
        // Reads 3 until setMaxDownloads or setDownloadTaskCount stores a value; both write
        // download_task_count.
        return getInt("download_task_count", 3);
    }

    public void setMaxDownloads(int count) {
        putInt("download_task_count", count);
    }

    public int getDownloadTaskCount() {
        return getMaxTasks();
    }

    public void setDownloadTaskCount(int count) {
        setMaxDownloads(count);
    }

    public boolean getTurboModeEnabled() {
        return getBoolean("download_turbo_mode", false);
    }

    public void setTurboModeEnabled(boolean enabled) {
        putBoolean("download_turbo_mode", enabled);
    }

    public int getDownloadTimes() {
        // A counter that starts at 0. hasMediaFiles turns true once it is above 0.
        return getInt("download_times", 0);
    }

    public void setDownloadTimes(int times) {
        putInt("download_times", times);
    }

    public boolean hasNewDownload() {
        return getBoolean("has_new_download", false);
    }

    public void setHasNewDownload(boolean hasNewDownload) {
        putBoolean("has_new_download", hasNewDownload);
    }

    // badge counts of the download categories
    public int getVideoCount() {
        // The video, image and other badge counts each start at 0 and change only through their
        // setters.
        return getInt("video_count", 0);
    }

    public void setVideoCount(int count) {
        putInt("video_count", count);
    }

    public int getImageCount() {
        return getInt("image_count", 0);
    }

    public void setImageCount(int count) {
        putInt("image_count", count);
    }

    public int getOtherCount() {
        return getInt("other_count", 0);
    }

    public void setOtherCount(int count) {
        putInt("other_count", count);
    }

    public boolean hasDownloadedFiles() {
        return getBoolean("instruction_shown", false);
    }

    public void setInstructionShown(boolean shown) {
        putBoolean("instruction_shown", shown);
    }

    public boolean hasMediaFiles() {
        // 0 stored downloads gives false; 1 or more gives true.
        return getDownloadTimes() > 0;
    }

    // ad-free purchase and ads
    public boolean isAdFree() {
        // Starts false. getRemoveAds, isAdsRemoved and isReady all read this same key.
        return getBoolean("remove_ad", false);
    }

    public void setAdFree(boolean adFree) {
        putBoolean("remove_ad", adFree);
    }

    public boolean getRemoveAds() {
        return isAdFree();
    }

    public boolean isAdsRemoved() {
        return isAdFree();
    }

    public boolean isReady() {
        return isAdFree();
    }

    public String getPrice() {
        // An unset price reads as the empty string, not null. getRemoveAdPrice returns the same
        // value.
        return getString("remove_ad_price", "");
    }

    public void setAdFreePrice(String price) {
        putString("remove_ad_price", price);
    }

    public String getRemoveAdPrice() {
        return getPrice();
    }

    public String getTotalSizeText() {
        return getPrice();
    }

    public boolean isPriceDoubleShown() {
        return getBoolean("price_double_shown", false);
    }

    public boolean isAdsEnabled() {
        // Starts true, so ads stay enabled until setShowAds(false) is called.
        return getBoolean("cb_ads", true);
    }

    public boolean getShowAds() {
        return isAdsEnabled();
    }

    public void setShowAds(boolean show) {
        putBoolean("cb_ads", show);
    }

    public long getLastAdTime() {
        // Reads 0 until setLastAdTime or setLastInterstitialShowTime stores a time; both write
        // last_ad_time.
        return getLong("last_ad_time", 0L);
    }

    public void setLastAdTime(long time) {
        putLong("last_ad_time", time);
    }

    public void setLastInterstitialShowTime(long time) {
        setLastAdTime(time);
    }

    // privacy
    public boolean isCookiesEnabled() {
        // Cookies default to on in normal tabs and off in incognito tabs.
        return getBoolean("cookies", true);
    }

    public boolean isIncognitoCookiesEnabled() {
        return getBoolean("incognito_cookies", false);
    }

    public boolean getPasswordEnabled() {
        return getBoolean("password", false);
    }

    public void setPasswordEnabled(boolean enabled) {
        putBoolean("password", enabled);
    }

    // theme
    public int getThemeStyle() {
        // getThemeMode reads this same key, which starts at 0.
        return getInt("theme", 0);
    }

    public int getThemeMode() {
        return getThemeStyle();
    }

    public boolean isNightModeEnabled() {
        // isNightMode and isDarkTheme both read night_mode, which starts false.
        return getBoolean("night_mode", false);
    }

    public boolean isNightMode() {
        return isNightModeEnabled();
    }

    public boolean isDarkTheme() {
        return isNightModeEnabled();
    }

    // search
    public int getSearchChoice() {
        // setSearchEngine writes the same key, which starts at 0.
        return getInt("search", 0);
    }

    public void setSearchChoice(int choice) {
        putInt("search", choice);
    }

    public void setSearchEngine(int choice) {
        setSearchChoice(choice);
    }

    public String getSearchUrl() {
        return getString("search_url", "");
    }

    public void setSearchUrl(String url) {
        putString("search_url", url);
    }

    // proxy
    public int getProxyChoice() {
        return getInt("proxy_choice", 0);
    }

    public void setProxyChoice(int choice) {
        putInt("proxy_choice", choice);
    }

    public String getProxyHost() {
        // With nothing stored, the proxy settings read as localhost on port 8118.
        return getString("proxy_host", "localhost");
    }

    public int getProxyPort() {
        return getInt("proxy_port", 8118);
    }

    // start-up, update and rating
    public boolean shouldImportBookmarks() {
        // Starts true, so the import stays pending until setBookmarkImportPending(false) is
        // called.
        return getBoolean("bookmark_import_pending", true);
    }

    public void setBookmarkImportPending(boolean pending) {
        putBoolean("bookmark_import_pending", pending);
    }

    public long getLastSyncTime() {
        return getLong("last_sync_time", 0L);
    }

    public void setLastSyncTime(long time) {
        putLong("last_sync_time", time);
    }

    public boolean shouldCheckUpdates() {
        // Starts true until setNeedsUpdateCheck stores false.
        return getBoolean("needs_update_check", true);
    }

    public void setNeedsUpdateCheck(boolean needsCheck) {
        putBoolean("needs_update_check", needsCheck);
    }

    public Long getLastCheckTime() {
        // The long is boxed, and the 0 default means the result is never null.
        return getLong("last_check_time", 0L);
    }

    public long getUpdateDismissedTime() {
        return getLong("update_dismissed_time", 0L);
    }

    public void setUpdateDismissedTime(long time) {
        putLong("update_dismissed_time", time);
    }

    public int getUpdateRemindDays() {
        // Reads 3 while nothing is stored.
        return getInt("update_remind_days", 3);
    }

    public boolean isNewUser() {
        // Starts true while the key is absent.
        return getBoolean("new_user", true);
    }

    public void setRated(boolean rated) {
        putBoolean("rated", rated);
    }

    public long getLastActiveTime() {
        return getLong("last_active_time", 0L);
    }

    public void setLastActiveTime(long time) {
        putLong("last_active_time", time);
    }

    public int getNavigationVersion() {
        return getInt("navigation_version", 0);
    }

    public void setNavigationVersion(int version) {
        putInt("navigation_version", version);
    }

    // video player hint
    public boolean isHintEnabled() {
        // Hints start enabled, with a count of 0 and a last hint time of 0, until the matching
        // setters store values.
        return getBoolean("hint_enabled", true);
    }

    public void setHintEnabled(boolean enabled) {
        putBoolean("hint_enabled", enabled);
    }

    public int getHintCount() {
        return getInt("hint_count", 0);
    }

    public void setHintCount(int count) {
        putInt("hint_count", count);
    }

    public long getLastHintTime() {
        return getLong("last_hint_time", 0L);
    }

    public void setLastHintTime(long time) {
        putLong("last_hint_time", time);
    }
}
