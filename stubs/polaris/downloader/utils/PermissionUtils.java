// Stand-in for the permissions helper utils.PermissionUtils (the maker's utility, not in the tree
// and not served): it asks nothing; each permission of the group that the app holds is reported
// granted, the others denied (not forever).
package polaris.downloader.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public final class PermissionUtils {
    public interface PermissionCallback {
        void onPermissionsGranted(List<String> permissionsGranted);

        void onPermissionsDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    private final String[] permissions;
    private PermissionCallback callback;

    private PermissionUtils(String[] permissions) {
        this.permissions = permissions;
    }

    public static PermissionUtils of(String[] permissions) {
        return new PermissionUtils(permissions);
    }

    public void setCallback(PermissionCallback callback) {
        this.callback = callback;
    }

    public void request() {
        Context context = appContext();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        for (String group : this.permissions) {
            String[] members = "android.permission-group.STORAGE".equals(group)
                    ? new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}
                    : new String[]{group};
            for (String permission : members) {
                if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) {
                    granted.add(permission);
                } else {
                    denied.add(permission);
                }
            }
        }
        if (this.callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            this.callback.onPermissionsGranted(granted);
        } else {
            this.callback.onPermissionsDenied(new ArrayList<>(), denied);
        }
    }

    /** The app's context, looked up by name: stand-ins compile before the app's own classes. */
    private static Context appContext() {
        try {
            return (Context) Class.forName("polaris.downloader.BrowserApp").getMethod("getAppContext").invoke(null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
