package polaris.downloader.settings.fragment;

import android.content.Intent;

import lib.preference.listener.PreferenceClickListener;

import polaris.downloader.settings.activity.StorageSettingActivity;

public final class OpenStorageSettingsListener extends PreferenceClickListener {
    final polaris.downloader.settings.fragment.NewSettingsFragment fragment;

    OpenStorageSettingsListener(polaris.downloader.settings.fragment.NewSettingsFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @java.lang.Override()
    public void onClick() {
        // Opens StorageSettingActivity from the fragment's hosting activity.
        Intent intent = new Intent(fragment.getActivity(), StorageSettingActivity.class);
        fragment.getActivity().startActivity(intent);
    }

    /**
     * Value changes are ignored. This preference acts only on clicks.
     */
    @java.lang.Override()
    public void onValueChanged(java.lang.String value) {
    }
}
