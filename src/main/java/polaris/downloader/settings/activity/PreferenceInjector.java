/*
 * Assigns a UserPreferences instance into package-visible fields of StorageSettingActivity and
 * LocationSelectionActivity. This must happen before those activities read their preferences.
 */
package polaris.downloader.settings.activity;

import polaris.downloader.preference.UserPreferences;

public final class PreferenceInjector {
    public static void injectUserPreferences(StorageSettingActivity instance, UserPreferences value) {
        instance.userPreferences = value;
    }

    public static void injectPathStore(LocationSelectionActivity instance, UserPreferences prefs) {
        instance.pathStore = prefs;
    }
}
