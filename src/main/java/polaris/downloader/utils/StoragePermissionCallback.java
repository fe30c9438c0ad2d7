/*
 * Adapts the PermissionUtils callback to the storage listeners. A grant calls the granted
 * listener. A denial calls the denied listener only when no permission was denied permanently.
 * Either listener may be null.
 */
package polaris.downloader.utils;

import java.util.List;

public final class StoragePermissionCallback implements PermissionUtils.PermissionCallback {
    final StoragePermissionHelper.GrantedListener grantedListener;
    final StoragePermissionHelper.DeniedListener deniedListener;

    @Override
    public void onPermissionsGranted(List<String> permissionsGranted) {
        if (this.grantedListener != null) {
            this.grantedListener.onGranted();
        }

    }

    @Override
    public void onPermissionsDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
        // If any permission is denied permanently, neither listener is called, so the requester
        // gets no callback in that case.
        if (!permissionsDeniedForever.isEmpty()) {
            return;
        }
        if (this.deniedListener != null) {
            this.deniedListener.onDenied();
        }


    }

    StoragePermissionCallback(StoragePermissionHelper.GrantedListener grantedListener, StoragePermissionHelper.DeniedListener deniedListener) {
        this.grantedListener = grantedListener;
        this.deniedListener = deniedListener;
    }
}
