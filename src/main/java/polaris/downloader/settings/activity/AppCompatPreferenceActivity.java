package polaris.downloader.settings.activity;

import android.preference.PreferenceActivity;

/**
 * Base of the preference-screen activities; ThemableSettingsActivity uses only what
 * PreferenceActivity already offers (theme, window, recreate).
 */
public abstract class AppCompatPreferenceActivity extends PreferenceActivity {
}
