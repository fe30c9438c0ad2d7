/*
 * Subclasses name their screen through preferenceResId, which onCreate inflates. The binding
 * helpers must run only after that, because they look preferences up by key in the inflated
 * screen.
 */
package polaris.downloader.settings.fragment

import android.os.Bundle
import android.preference.CheckBoxPreference
import android.preference.PreferenceFragment

/**
 * Loads the subclass's preference screen and binds its preferences by key: a click on a plain
 * preference runs its handler, a check box hands its new state to its handler.
 */
abstract class BasePreferenceFragment : PreferenceFragment() {

    abstract val preferenceResId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addPreferencesFromResource(preferenceResId)
    }

    protected fun clickableDynamicPreference(
        preference: String,
        isEnabled: Boolean = true,
        summary: String? = null,
        onClick: (PreferenceSummaryUpdater) -> Unit
    ) {
        // The key must name a preference in the inflated screen. A null summary keeps the summary
        // from the XML.
        findPreference(preference).apply {
            this.isEnabled = isEnabled
            summary?.let { this.summary = it }
            // One updater is made per binding and reused for every click, so a handler can rewrite
            // this preference's summary.
            val summaryUpdater = PreferenceSummaryUpdater(this)
            setOnPreferenceClickListener {
                onClick(summaryUpdater)
                // Returning true marks the click as handled.
                true
            }
        }
    }

    protected fun clickablePreference(
        preference: String,
        isEnabled: Boolean = true,
        summary: String? = null,
        onClick: () -> Unit
    ) {
        clickableDynamicPreference(preference, isEnabled, summary) { onClick() }
    }

    protected fun checkBoxPreference(
        preference: String,
        isChecked: Boolean,
        isEnabled: Boolean = true,
        summary: String? = null,
        onCheckChange: (Boolean) -> Unit
    ) {
        (findPreference(preference) as CheckBoxPreference).apply {
            this.isChecked = isChecked
            this.isEnabled = isEnabled
            summary?.let { this.summary = it }
            // The handler sees the new value first. The check box keeps that value only because
            // the listener returns true.
            setOnPreferenceChangeListener { _, newValue ->
                onCheckChange(newValue as Boolean)
                true
            }
        }
    }
}
