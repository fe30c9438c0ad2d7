/*
 * Applies the user's theme mode to preference-based settings screens. onCreate injects
 * UserPreferences, stores the mode, sets style and window background for modes 0 to 2, then calls
 * super.onCreate and colors the status bar. onResume re-applies the status bar color and calls
 * recreate when the stored mode has changed since creation. The logic matches
 * ThemableNewSettingsActivity, so a change to the mode numbering must be made in both classes.
 */
package polaris.downloader.settings.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import kotlin.jvm.internal.Intrinsics;

import nova.all.video.downloader.R;

import polaris.downloader.browser.activity.BrowserHelpersKt;
import polaris.downloader.component.DaggerAppComponent;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.utils.ThemeUtils;

public abstract class ThemableSettingsActivity extends AppCompatPreferenceActivity {
    /**
     * Mode captured in onCreate. A mismatch with preferences in onResume triggers a rebuild.
     */
    private int themeMode;
    /**
     * Filled by the injection at the start of onCreate. While it is null, onCreate, onResume and
     * applyStatusBarColor throw an uninitialized-property exception.
     */
    public UserPreferences userPreferences;

    /**
     * Dark theme gets a black status bar, and otherwise ThemeUtils decides the color. Because it
     * runs after super.onCreate and on every resume, a change in isDarkTheme shows even when the
     * mode is unchanged.
     */
    private final void applyStatusBarColor() {
        UserPreferences preferences = this.userPreferences;
        if (preferences != null) {
            int color;
            Window window;
            if (preferences.isDarkTheme()) {
                window = getWindow();
                Intrinsics.checkExpressionValueIsNotNull(window, "window");
                color = Color.BLACK;
            } else {
                window = getWindow();
                Intrinsics.checkExpressionValueIsNotNull(window, "window");
                color = ThemeUtils.getStatusBarColor(this);
            }
            window.setStatusBarColor(color);
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("userPreferences");
        throw null;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        ((DaggerAppComponent) BrowserHelpersKt.getAppComponent(this)).injectThemableSettingsActivity(this);
        UserPreferences preferences = this.userPreferences;
        if (preferences != null) {
            this.themeMode = preferences.getThemeMode();
            Window window;
            ColorDrawable colorDrawable;
            switch (this.themeMode) {
                case 0:
                    setTheme(R.style.jz);
                    window = getWindow();
                    colorDrawable = new ColorDrawable(ThemeUtils.getPrimaryColor(this));
                    break;
                case 1:
                    setTheme(R.style.k1);
                    window = getWindow();
                    colorDrawable = new ColorDrawable(ThemeUtils.getSecondaryColor(this));
                    break;
                case 2:
                    setTheme(R.style.k0);
                    window = getWindow();
                    colorDrawable = new ColorDrawable(ThemeUtils.getSecondaryColor(this));
                    break;
                default:
                    getWindow().setBackgroundDrawableResource(R.color.x);
                    super.onCreate(bundle);
                    applyStatusBarColor();
                    return;
            }
            window.setBackgroundDrawable(colorDrawable);
            getWindow().setBackgroundDrawableResource(R.color.x);
            super.onCreate(bundle);
            applyStatusBarColor();
            return;
        }
        Intrinsics.throwUninitializedPropertyAccessException("userPreferences");
        throw null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        applyStatusBarColor();
        UserPreferences preferences = this.userPreferences;
        if (preferences != null) {
            // Comparing with the mode from creation means recreate runs only after a real change,
            // not on every resume.
            if (preferences.getThemeMode() != this.themeMode) {
                recreate();
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("userPreferences");
            throw null;
        }
    }
}
