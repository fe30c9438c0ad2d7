/*
 * Base for settings screens that applies the user's theme mode before the views are created and
 * keeps the status bar color matched to the dark theme flag. onCreate injects preferences, records
 * the mode, sets the matching style and window background, then calls super.onCreate and colors
 * the status bar. onResume recolors the status bar and recreates the activity when the stored mode
 * differs from the recorded one, so a theme change made elsewhere takes effect on return.
 */
package polaris.downloader.settings.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import kotlin.jvm.internal.Intrinsics;

import nova.all.video.downloader.R;

import polaris.downloader.base.BaseActivity;
import polaris.downloader.browser.activity.BrowserHelpersKt;
import polaris.downloader.component.DaggerAppComponent;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.utils.ThemeUtils;

public abstract class ThemableNewSettingsActivity extends BaseActivity {
    public UserPreferences userPreferences;
    /**
     * The mode in effect at onCreate, compared in onResume to detect a change.
     */
    private int themeMode;

    /**
     * Gives a black status bar in dark theme, and otherwise the color from
     * ThemeUtils.getStatusBarColor. A null userPreferences raises Kotlin's uninitialized-property
     * exception instead.
     */
    private final void applyStatusBarColor() {
        UserPreferences preferences = this.userPreferences;
        if (preferences != null) {
            Window window;
            int color;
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
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("userPreferences");
            throw null;
        }
    }

    /**
     * Fails fast with an uninitialized-property exception when injection has not happened, instead
     * of handing out null.
     */
    public final UserPreferences getUserPreferences() {
        UserPreferences preferences = this.userPreferences;
        if (preferences != null) {
            return preferences;
        }
        Intrinsics.throwUninitializedPropertyAccessException("userPreferences");
        throw null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ((DaggerAppComponent) BrowserHelpersKt.getAppComponent(this)).injectThemableNewSettingsActivity(this);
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
                    super.onCreate(savedInstanceState);
                    applyStatusBarColor();
                    return;
            }
            window.setBackgroundDrawable(colorDrawable);
            getWindow().setBackgroundDrawableResource(R.color.x);
            super.onCreate(savedInstanceState);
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
            // recreate reruns onCreate, which reads the new mode and applies its style.
            if (preferences.getThemeMode() != this.themeMode) {
                recreate();
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("userPreferences");
            throw null;
        }
    }
}
