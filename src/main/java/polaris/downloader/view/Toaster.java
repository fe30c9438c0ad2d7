/*
 * Callers pass any context and a duration such as Toast.LENGTH_SHORT; the Toast is returned
 * unshown, so the caller must call show().
 */
package polaris.downloader.view;

import android.content.Context;
import android.widget.Toast;

/**
 * Makes the app's toasts, always on the application context so a closing screen does not take
 * them with it.
 */
public final class Toaster {
    private Toaster() {
    }

    public static Toast makeText(Context context, int resId, int duration) {
        return Toast.makeText(context.getApplicationContext(), resId, duration);
    }
}
