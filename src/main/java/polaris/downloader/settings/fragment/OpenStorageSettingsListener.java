/*
 * Opens the storage settings screen once the requested permissions are granted. It is passed to
 * the permissions helper as the result callback.
 */
package polaris.downloader.settings.fragment;

import android.content.Intent;

import com.anthonycr.grant.PermissionsResultAction;

import polaris.downloader.settings.activity.StorageSettingActivity;

public final class OpenStorageSettingsListener extends PermissionsResultAction {
    final NewSettingsFragment fragment;

    OpenStorageSettingsListener(NewSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onGranted() {
        // The fragment's activity is used both as the intent context and to start the screen, so
        // it must still be attached when the grant arrives.
        Intent intent = new Intent(fragment.getActivity(), StorageSettingActivity.class);
        fragment.getActivity().startActivity(intent);
    }

    /**
     * A denial is ignored. The storage settings open only once the permissions are granted.
     */
    @Override
    public void onDenied(String value) {
    }
}
