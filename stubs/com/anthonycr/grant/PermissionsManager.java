// Stand-in for the Grant library's PermissionsManager (not served by any registry). It asks the
// Activity for the permissions that are not granted yet and tells the action the outcome once the
// Activity forwards onRequestPermissionsResult to notifyPermissionsChange; when all are granted
// already, it tells the action on the main looper (as the library does), whatever thread asked.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class PermissionsManager {
    private static final int REQUEST_CODE = 1;
    private static PermissionsManager instance;

    private final List<PendingAction> pending = new ArrayList<>();

    private static class PendingAction {
        final PermissionsResultAction action;
        final Set<String> waiting;

        PendingAction(PermissionsResultAction action, Set<String> waiting) {
            this.action = action;
            this.waiting = waiting;
        }
    }

    public static synchronized PermissionsManager getInstance() {
        if (instance == null) {
            instance = new PermissionsManager();
        }
        return instance;
    }

    public void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        Set<String> missing = new HashSet<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            if (action != null) {
                new Handler(Looper.getMainLooper()).post(action::onGranted);
            }
            return;
        }
        if (action != null) {
            synchronized (this) {
                pending.add(new PendingAction(action, missing));
            }
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), REQUEST_CODE);
    }

    public void notifyPermissionsChange(String[] permissions, int[] results) {
        List<PermissionsResultAction> done = new ArrayList<>();
        List<String> deniedPermissions = new ArrayList<>();
        synchronized (this) {
            for (int i = 0; i < permissions.length && i < results.length; i++) {
                String permission = permissions[i];
                boolean granted = results[i] == PackageManager.PERMISSION_GRANTED;
                Iterator<PendingAction> it = pending.iterator();
                while (it.hasNext()) {
                    PendingAction entry = it.next();
                    if (!entry.waiting.remove(permission)) {
                        continue;
                    }
                    if (!granted || entry.waiting.isEmpty()) {
                        it.remove();
                        done.add(entry.action);
                        deniedPermissions.add(granted ? null : permission);
                    }
                }
            }
        }
        // told outside the lock, so an action may ask again
        for (int i = 0; i < done.size(); i++) {
            if (deniedPermissions.get(i) == null) {
                done.get(i).onGranted();
            } else {
                done.get(i).onDenied(deniedPermissions.get(i));
            }
        }
    }
}
