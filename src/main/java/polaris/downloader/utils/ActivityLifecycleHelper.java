/*
 * Static lifecycle helpers with three parts. One is a weakly held reference to the resumed
 * activity. Another is a cleanup that nulls input method fields still pointing at a destroyed
 * activity's views. The last is a base of empty lifecycle callbacks.
 */
package polaris.downloader.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public final class ActivityLifecycleHelper {
    /** The activity resumed last, the one on top; the application's callbacks keep it. */
    public static WeakReference<Activity> resumed = new WeakReference<>(null);

    /**
     * Private constructor, since only the static members are meant to be used.
     */
    private ActivityLifecycleHelper() {
    }

    /**
     * Drops the input method manager's references to the views of a destroyed activity, which
     * would otherwise keep the activity in memory.
     */
    public static void cleanUp(Activity activity, Application application) {
        // getSystemService may return null, and then there is nothing to clear.
        InputMethodManager manager = (InputMethodManager) application.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        // Each field name is tried on its own, so a name missing from this platform's
        // InputMethodManager only skips that name.
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                // The fields are private, so access must be opened before get and set.
                field.setAccessible(true);
                Object value = field.get(manager);
                // Only views whose context is exactly the destroyed activity are cleared. A view
                // belonging to another, live activity is left in place.
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(manager, null);
                }
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Lifecycle callbacks that do nothing unless overridden.
     */
    public abstract static class Callbacks implements Application.ActivityLifecycleCallbacks {
        /**
         * Empty overrides let a subclass implement only the events it needs.
         */
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityStarted(Activity activity) {
        }

        @Override
        public void onActivityResumed(Activity activity) {
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
        }
    }
}
