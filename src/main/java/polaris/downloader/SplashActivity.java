/*
 * Shows the launch screen, then hands off to MainActivity. If the activity is not the task root
 * and was started by the launcher's MAIN intent, it finishes at once instead of showing a second
 * splash. Otherwise it animates the logo, resets the stored last ad time to 0 and posts two tasks
 * on a main-thread Handler: step 1 (the download-page ad) after 500 ms and step 0 (open
 * MainActivity, finish) after 1200 ms, so the ad step runs first.
 */
package polaris.downloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

import nova.all.video.downloader.R;

import polaris.downloader.preference.UserPreferences;
import polaris.downloader.utils.StorageNetworkUtils;

public final class SplashActivity extends Activity {
    private ImageView logoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!this.isTaskRoot()) {
            Intent intent = this.getIntent();
            if (intent != null) {
                String action = intent.getAction();
                if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && Intrinsics.areEqual(Intent.ACTION_MAIN, action)) {
                    this.finish();
                    return;
                }
            }
        }

        this.setContentView(R.layout.activity_splash);

        /**
         * launch MainActivity, if network is not connected
         */
        if (!StorageNetworkUtils.isNetworkConnected(BrowserApp.companion.getContext())) {
            // Offline, MainActivity is started at once; no return follows, so the rest of onCreate
            // still runs.
            startActivity(new Intent(SplashActivity.this, MainActivity.class));
            SplashActivity.this.finish();
        }

        this.logoView = this.findViewById(R.id.splash_logo);
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.splash_logo);

        ImageView logo = this.logoView;
        if (logo != null) {
            logo.startAnimation(animation);
        }

        Handler handler = new Handler();
        // Resetting to 0 makes MainActivity's 30-minute checks pass on their next run.
        BrowserApp app = BrowserApp.companion.getInstance();
        if (app != null) {
            UserPreferences preferences = app.getPreferences();
            if (preferences != null) {
                preferences.setLastAdTime(0L); /** reset the last ad time */
            }
        }
        /**
         * opens MainActivity
         */
        handler.postDelayed(new DelayedTask(0, this), 1200L);
        /**
         * untuk melihat AD di slot_download_page_ad
         */
        handler.postDelayed(new DelayedTask(1, this), 500L);
    }
}
