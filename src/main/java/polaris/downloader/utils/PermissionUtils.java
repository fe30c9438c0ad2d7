/*
 * Permission requests happen in two steps. request collects the declared permissions of the asked
 * groups, then either answers at once or stores itself in the static pending slot and starts
 * PermissionActivity. That activity asks the system, and on the result it takes the pending
 * request, clears the slot and calls report. report sorts every collected permission into granted
 * and denied. Only one request is pending at a time, so a newer one replaces the older one in the
 * slot.
 */
package polaris.downloader.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import polaris.downloader.BrowserApp;

/**
 * Asks for the permissions of the given groups that the manifest declares and tells the callback
 * the answer. Missing ones are asked by PermissionActivity, a transparent screen of its own.
 */
public final class PermissionUtils {
    public interface PermissionCallback {
        void onPermissionsGranted(List<String> permissionsGranted);

        void onPermissionsDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    /**
     * The storage group stands for these two permissions. Any other group string is treated as a
     * single permission name.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** The request PermissionActivity answers. */
    private static PermissionUtils pending;
    private final String[] groups;
    /**
     * Holds every declared permission of the groups, held or not: request fills it and report
     * sorts it.
     */
    private final List<String> permissions = new ArrayList<>();
    /**
     * May stay null, and then both paths finish without calling it.
     */
    private PermissionCallback callback;

    private PermissionUtils(String[] groups) {
        this.groups = groups;
    }

    public static PermissionUtils of(String[] groups) {
        return new PermissionUtils(groups);
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    /**
     * Reports at once when every permission is held; otherwise starts PermissionActivity to ask.
     */
    public void request() {
        Context context = BrowserApp.getAppContext();
        List<String> declared;
        try {
            // These are the permissions the manifest requests, and one it does not declare is
            // skipped rather than asked. The app's own package name is always found, so the catch
            // does not fire in practice.
            declared = Arrays.asList(context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        List<String> missing = new ArrayList<>();
        for (String group : this.groups) {
            for (String permission : Manifest.permission_group.STORAGE.equals(group) ? STORAGE : new String[]{group}) {
                if (declared.contains(permission)) {
                    this.permissions.add(permission);
                    // Only permissions not yet granted are asked for, but held ones still count in
                    // the report.
                    if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                        missing.add(permission);
                    }
                }
            }
        }
        // Example: if both storage permissions are already held, onPermissionsGranted gets both
        // and no screen is started.
        if (missing.isEmpty()) {
            if (this.callback != null) {
                this.callback.onPermissionsGranted(this.permissions);
            }
            return;
        }
        // Stored before the screen starts, because the activity finds the request only through
        // this static field.
        pending = this;
        // NEW_TASK is added because the context may not be an activity.
        context.startActivity(new Intent(context, PermissionActivity.class)
                .putExtra(PermissionActivity.PERMISSIONS, missing.toArray(new String[0]))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * All held: granted. Otherwise the denied ones, of which those with no rationale left to show
     * are denied forever.
     */
    private void report(Activity activity) {
        // Every collected permission is checked again, not only the ones that were asked, so
        // granted also holds earlier grants.
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        List<String> deniedForever = new ArrayList<>();
        for (String permission : this.permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) == PackageManager.PERMISSION_GRANTED) {
                granted.add(permission);
            } else {
                denied.add(permission);
                // After a denial, a false rationale answer is taken to mean denied forever. Such a
                // permission appears in both lists.
                if (!ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    deniedForever.add(permission);
                }
            }
        }
        if (this.callback == null) {
            return;
        }
        // A single denied permission makes the whole answer a denial, and the granted ones are
        // then not reported.
        if (denied.isEmpty()) {
            this.callback.onPermissionsGranted(granted);
        } else {
            this.callback.onPermissionsDenied(deniedForever, denied);
        }
    }

    /**
     * Transparent screen that asks the system for the missing permissions, reports the answer and
     * finishes.
     */
    public static final class PermissionActivity extends Activity {
        /**
         * Extra key under which request passes the missing permissions.
         */
        static final String PERMISSIONS = "permissions";

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // A screen recreated while the system asks gets that request's answer.
            if (savedInstanceState == null) {
                ActivityCompat.requestPermissions(this, getIntent().getStringArrayExtra(PERMISSIONS), 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // The request is taken and the slot cleared before reporting, so a repeated result
            // cannot report twice.
            PermissionUtils request = pending;
            pending = null;
            if (request != null) {
                request.report(this);
            }
            // The screen finishes whether or not a request was pending, so the earlier screen
            // comes back to the front.
            finish();
        }
    }
}
