/*
 * Runs a deferred splash action chosen by step: 0 starts MainActivity and finishes the target
 * splash, and 1 loads and shows the download-page ad when the app exists and isPreferencesReady()
 * is false.
 */
package polaris.downloader;

import android.content.Intent;

import adsdk.core.AdLoader;

public final class DelayedTask implements Runnable {
    public final int step;
    public final Object target;

    public DelayedTask(int step, Object target) {
        this.step = step;
        this.target = target;
    }

    @Override
    public final void run() {
        int currentStep = this.step;
        if (currentStep != 0) {
            if (currentStep == 1) {
                BrowserApp app = BrowserApp.companion.getInstance();
                if (app != null && !app.isPreferencesReady()) {
                    AdLoader.load("slot_download_page_ad", (SplashActivity)target).show((SplashActivity)target);
                    return;
                }

                return;
            }

            // Any other step throws a NullPointerException; target must be a SplashActivity for
            // the casts to succeed.
            throw null;
        }

        ((SplashActivity)target).startActivity(new Intent((SplashActivity)target, MainActivity.class));
        ((SplashActivity)target).finish();
    }
}
