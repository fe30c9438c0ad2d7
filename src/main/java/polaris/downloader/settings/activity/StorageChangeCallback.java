/*
 * Receives the answer from the storage-change dialog. On result 0 it saves the chosen path as the
 * download path, updates the activity's path label and redraws the storage list, so its check mark
 * moves to the new volume.
 */
package polaris.downloader.settings.activity;

import polaris.downloader.dialog.ConfirmDialog;

class StorageChangeCallback extends ConfirmDialog.ConfirmDialogListener {
    final StorageSettingActivity activity;
    final String path;

    StorageChangeCallback(StorageSettingActivity storageSettingActivity, String path) {
        this.activity = storageSettingActivity;
        this.path = path;
    }

    @Override
    public void onDialogResult(int result) {
        if (result == 0) {
            activity.userPreferences.setDownloadPath(path);
            activity.updatePathText(path);
            activity.adapter.notifyDataSetChanged();
        }
    }
}
