/*
 * Base activity that wraps its context in a chosen locale before anything else loads, records
 * whether it is between onResume and onStop, and flags a resume that comes less than 500 ms after
 * the last counted one. Saving instance state is switched off in both overloads.
 */
package polaris.downloader.base;

import android.content.Context;
import android.os.Bundle;
import android.os.PersistableBundle;

import androidx.appcompat.app.AppCompatActivity;

import polaris.downloader.download.DefaultValues;
import polaris.downloader.utils.ToastUtils;

public class BaseActivity extends AppCompatActivity {
    long lastResumeTime;
    boolean inForeground = true;
    boolean resumedTooQuickly = false;

    public boolean isInForeground() {
        return this.inForeground;
    }

    protected boolean wasResumedTooQuickly() {
        return this.resumedTooQuickly;
    }

    @Override
    protected void attachBaseContext(Context context) {
        // Language index 0 means the device locale. Any other index picks an entry of
        // DefaultValues.locales, so the index must stay below that list's size.
        super.attachBaseContext(ToastUtils.applyLanguage(context, ToastUtils.getSettings(context).getLanguageIndex() == 0 ? ToastUtils.getSystemLocale() : DefaultValues.locales.get(ToastUtils.getSettings(context).getLanguageIndex())));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // lastResumeTime only moves on a slow resume. Example: resumes at 1000, 1300 and 1600 ms
        // give 300 (flagged, time stays 1000), then 600 (not flagged, time becomes 1600).
        if (System.currentTimeMillis() - this.lastResumeTime < 500) {
            this.resumedTooQuickly = true;
        } else {
            this.lastResumeTime = System.currentTimeMillis();
            this.resumedTooQuickly = false;
        }
        this.inForeground = true;
    }

    // Instance state is deliberately not saved.
    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.inForeground = false;
    }
}
