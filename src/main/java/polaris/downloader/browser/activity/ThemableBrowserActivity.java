/*
 * Base activity that applies the user's theme style and status-bar color, and restarts itself when
 * those settings have changed while it was away. onCreate snapshots the theme style and night-mode
 * flag from the preferences and picks a theme. onResume compares the live settings with that
 * snapshot and recreates the activity on any difference. onResume also arms a flag so that the
 * next gain of window focus calls the onThemeChanged hook once for subclasses.
 */
package polaris.downloader.browser.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Menu;
import android.view.Window;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.base.BaseActivity;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.utils.ThemeUtils;

/** An abstract activity class that abstracts the functionality needed for the browser. */
public abstract class ThemableBrowserActivity extends BaseActivity {

  /**
   * Taken from the app instance at construction and never null afterwards.
   */
  private UserPreferences settings;

  // User preference data
  private int themeStyle;
  /**
   * Together with themeStyle, this is the snapshot that onResume compares against; both are
   * written only in onCreate.
   */
  private boolean nightModeEnabled;

  /**
   * Set on each resume and cleared on the first focus gain after it.
   */
  private boolean themeCheckPending;

  public ThemableBrowserActivity() {
    BrowserApp app = BrowserApp.Companion.getInstance();
    UserPreferences preferences = app != null ? app.getPreferences() : null;
    if (preferences != null) {
      settings = preferences;
      return;
    }
    // Construction fails with a NullPointerException when the app instance or its preferences are
    // missing.
    kotlin.jvm.internal.Intrinsics.throwNpe();
    throw null;
  }

  /**
   * isNightMode forces a black status bar; otherwise the color comes from ThemeUtils for this
   * activity. This reads isNightMode, not the isNightModeEnabled value that is snapshotted.
   */
  private void applyStatusBarColor() {
    Window window;
    int statusBarColor;
    if (settings.isNightMode()) {
      window = getWindow();
      statusBarColor = Color.BLACK;
    } else {
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(getWindow(), "window");
      statusBarColor = ThemeUtils.getStatusBarColor(this);
      window = getWindow();
    }
    window.setStatusBarColor(statusBarColor);
  }

  protected final UserPreferences getSettings() {
    return settings;
  }

  /**
   * True only for the extra-large screen layout; a large layout returns false.
   */
  protected final boolean isLargeScreen() {
    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(getResources(), "resources");
    return (getResources().getConfiguration().screenLayout
            & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
  }

  protected void onThemeChanged() {}

  /**
   * Restarts as a fresh instance of the same runtime class so the new settings are applied; the
   * new intent carries no extras.
   */
  protected final void recreateActivity() {
    finish();
    startActivity(new Intent(this, getClass()));
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    themeStyle = settings.getThemeStyle();
    nightModeEnabled = settings.isNightModeEnabled();
    int themeStyle = this.themeStyle;
    // Styles 1 and 2 select a theme; any other value keeps the activity's default theme.
    if (themeStyle == 1) {
      setTheme(R.style.j5);
    } else if (themeStyle == 2) {
      setTheme(R.style.j4);
    }
    applyStatusBarColor();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(menu, "menu");
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  protected void onResume() {
    super.onResume();
    applyStatusBarColor();
    themeCheckPending = true;
    // For example, style 1 at create and style 2 now, or a toggled night-mode flag, triggers
    // recreateActivity.
    int themeStyleAfter = settings.getThemeStyle();
    boolean nightModeEnabledAfter = settings.isNightModeEnabled();
    if (themeStyle != themeStyleAfter || nightModeEnabled != nightModeEnabledAfter) {
      recreateActivity();
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // The pending flag makes onThemeChanged run once per resume rather than on every focus change.
    if (hasFocus && themeCheckPending) {
      themeCheckPending = false;
      onThemeChanged();
    }
  }
}
