/*
 * Wraps one Preference so that callbacks can set its summary text without holding the Preference
 * itself.
 */
package polaris.downloader.settings.fragment;

import android.preference.Preference;

import kotlin.jvm.internal.Intrinsics;

public final class PreferenceSummaryUpdater {
    private final Preference preference;

    public final void setSummary(String text) {
        // A null text fails this check and throws before the preference is touched.
        Intrinsics.checkParameterIsNotNull(text, "text");
        preference.setSummary(text);
    }

    public PreferenceSummaryUpdater(Preference preference) {
        super();
        this.preference = preference;
    }
}
