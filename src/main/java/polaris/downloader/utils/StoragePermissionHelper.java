/*
 * Single entry point for asking for storage access. requestStoragePermission hands the two
 * listeners to a StoragePermissionCallback and starts a PermissionUtils request for the storage
 * permission group. INSTANCE and companion refer to the same object.
 */
package polaris.downloader.utils;

public final class StoragePermissionHelper {
    public static final StoragePermissionHelper INSTANCE = new StoragePermissionHelper();
    public static final StoragePermissionHelper companion = INSTANCE;

    public interface GrantedListener {
        void onGranted();
    }

    public interface DeniedListener {
        void onDenied();
    }


    public final void requestStoragePermission(StoragePermissionHelper.GrantedListener listener,
                                               StoragePermissionHelper.DeniedListener deniedListener) {
        PermissionUtils permissionUtils = PermissionUtils.of(new String[]{ "android.permission-group.STORAGE" });
        permissionUtils.setCallback(new StoragePermissionCallback(listener, deniedListener));
        permissionUtils.request();
    }

    private StoragePermissionHelper() {
    }
}
