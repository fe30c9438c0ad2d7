/*
 * A preference screen for the downloader's settings that binds each preference key to a
 * UserPreferences value, a checkbox callback or a click handler. onCreate must inject the
 * dependencies before any binding reads them. Dialog choices are written back to UserPreferences,
 * and the affected row's summary is updated through a PreferenceSummaryUpdater. Clearing cookies
 * or history runs as a Completable subscribed on databaseScheduler and observed on mainScheduler.
 * onResume re-reads the download directory and the remove-ad flag, so values changed while the
 * screen was hidden are shown on return.
 */
package polaris.downloader.settings.fragment

import android.os.Bundle
import android.preference.CheckBoxPreference
import android.preference.Preference
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import com.afollestad.materialdialogs.MaterialDialog
import com.anthonycr.grant.PermissionsManager
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import io.reactivex.Completable
import io.reactivex.Scheduler
import java.math.BigDecimal
import javax.inject.Inject
import nova.all.video.downloader.R
import polaris.downloader.BrowserApp
import polaris.downloader.HelpTransActivity
import polaris.downloader.analytics.AnalyticsTracker
import polaris.downloader.browser.activity.BrowserActivity
import polaris.downloader.browser.activity.clearWebViewData
import polaris.downloader.database.history.HistoryRepository
import polaris.downloader.dialog.DialogButton
import polaris.downloader.dialog.DialogHelper
import polaris.downloader.dialog.InviteDialog
import polaris.downloader.dialog.mode.DialogShowMode
import polaris.downloader.download.LocaleConfig
import polaris.downloader.preference.UserPreferences
import polaris.downloader.billing.PriceDialog
import polaris.downloader.ratedialog.RateUsDialog
import polaris.downloader.search.DownloadOptions
import polaris.downloader.search.SearchEngineProvider
import polaris.downloader.search.engine.CustomDialItem
import polaris.downloader.search.engine.DialItem
import polaris.downloader.update.UpdateCheckTask
import polaris.downloader.utils.ToastUtils
import polaris.downloader.view.Toaster

/**
 * Every injected field stays unset until onCreate calls inject(this), so no member may touch them
 * earlier.
 */
class NewSettingsFragment : BasePreferenceFragment() {

    @Inject lateinit var searchEngineProvider: SearchEngineProvider
    @Inject lateinit var downloadOptions: DownloadOptions
    @Inject lateinit var userPreferences: UserPreferences
    @Inject lateinit var historyRepository: HistoryRepository
    /**
     * Both schedulers have the same type, so the injector tells them apart. In this class,
     * databaseScheduler is where the clear tasks run, and it is also passed on to
     * clearWebViewData.
     */
    @Inject lateinit var databaseScheduler: Scheduler
    @Inject lateinit var mainScheduler: Scheduler

    override val preferenceResId: Int
        get() = R.xml.d

    /**
     * Colours the view the base class builds. If super returns null, nothing is coloured and null
     * is passed on.
     */
    override fun onCreateView(inflater: LayoutInflater?, parent: ViewGroup?, bundle: Bundle?): View? {
        return super.onCreateView(inflater, parent, bundle)?.also {
            it.setBackgroundColor(resources.getColor(R.color.gb))
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * A custom engine is summarised by its query URL. Every other engine is summarised by the
     * string behind its titleRes.
     */
    private fun getSearchEngineSummary(baseSearchEngine: DialItem): String {
        return if (baseSearchEngine is CustomDialItem) {
            baseSearchEngine.queryUrl
        } else {
            getString(baseSearchEngine.titleRes)
        }
    }

    /**
     * Titles keep the list's order, so a row index in the choice dialog is also an index into the
     * same list.
     */
    private fun getSearchEngineTitles(list: List<DialItem>): Array<CharSequence> {
        return list.map { getString(it.titleRes) }.toTypedArray<CharSequence>()
    }

    override fun onResume() {
        super.onResume()
        // The download directory may have changed on the storage settings path, so the summary is
        // refreshed here.
        refreshDownloadSummary()
        (findPreference("remove_ad") as CheckBoxPreference)
            .isChecked = userPreferences.removeAds
    }

    /**
     * The injection must come first, because every binding below reads userPreferences or
     * searchEngineProvider.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        (activity!!.applicationContext as BrowserApp).appComponent.inject(this)
        findPreference("version").apply {
            // The title is the string resource with the fixed version text appended.
            title = getString(R.string.o1) + "1.03.06"
        }
        AnalyticsTracker.getInstance().logEventWithParams("settings_show", null)

        // The row starts with the stored directory as its summary. Tapping it goes to the storage
        // permission request.
        clickableDynamicPreference(
            "download",
            summary = userPreferences.downloadDirectory,
            onClick = ::showDownloadLocationDialog
        )
        // Each toggle stores the new state first and then logs an event whose name is picked by
        // that state, for example turning it off logs the "_turn_off" name.
        checkBoxPreference("download_only_wifi", userPreferences.downloadOnlyWifi) { state ->
            userPreferences.downloadOnlyWifi = state
            val eventName = if (state) "settings_downloadwifionly_turn_on" else "settings_downloadwifionly_turn_off"
            AnalyticsTracker.getInstance().logEventWithParams(eventName, null)
        }
        checkBoxPreference("download_turbo_mode", userPreferences.turboModeEnabled) { checked ->
            userPreferences.turboModeEnabled = checked
            val eventName = if (checked) "settings_turbodownloadmode_turn_on" else "settings_turbodownloadmode_turn_off"
            AnalyticsTracker.getInstance().logEventWithParams(eventName, null)
        }
        // The summary is the stored count, for example "3".
        clickableDynamicPreference(
            "download_task_count",
            summary = userPreferences.downloadTaskCount.toString(),
            onClick = ::showDownloadTaskCountDialog
        )
        // The state callback is empty on purpose. The click listener set below resets the box from
        // userPreferences.removeAds, so a tap never changes the stored flag; it only opens the
        // price dialog.
        checkBoxPreference("remove_ad", userPreferences.removeAds, true, null) { }
        val removeAdPreference = findPreference("remove_ad") as CheckBoxPreference
        removeAdPreference.onPreferenceClickListener = object : Preference.OnPreferenceClickListener {
            // Returning true marks the click as handled.
            override fun onPreferenceClick(preference: Preference?): Boolean {
                doubleValueText()
                val removeAdPreference = findPreference("remove_ad") as CheckBoxPreference
                removeAdPreference.isChecked = userPreferences.removeAds
                return true
            }
        }
        checkBoxPreference("cb_ads", userPreferences.showAds, true, null) { state ->
            userPreferences.showAds = state
        }
        checkBoxPreference("password", userPreferences.passwordEnabled) { state ->
            userPreferences.passwordEnabled = state
        }
        // The summary is taken from whichever engine the provider currently returns.
        clickableDynamicPreference(
            "search",
            summary = getSearchEngineSummary(searchEngineProvider.provideSearchEngine()),
            onClick = ::showSearchProviderDialog
        )
        clickablePreference("clear_cache", onClick = ::clearCache)
        clickablePreference("clear_history", onClick = ::clearHistoryDialog)
        clickablePreference("clear_cookies", onClick = ::clearCookiesDialog)
        clickablePreference("how_to_download", onClick = ::showDownloadVideo)
        clickablePreference("feedback", onClick = ::feedback)
        clickablePreference("privacy", onClick = ::showPrivacyPolicy)
        clickablePreference("update", onClick = ::doUpdate)
        clickablePreference("rate", onClick = ::rateUs)
        clickablePreference("invite", onClick = ::invite)
        clickablePreference("disclaimer", onClick = ::showDisclaimer)
        clickablePreference("language", onClick = ::setLanguage)
    }

    /**
     * Cookies are cleared only from the positive button. The negative button and cancelling the
     * dialog do nothing.
     */
    private fun clearCookiesDialog() {
        DialogHelper.showPositiveNegativeDialog(
            activity,
            R.string.n_,
            R.string.dn,
            positiveButton = DialogButton(title = R.string.c0) {
                clearCookiesTask()
                    .subscribeOn(databaseScheduler)
                    .observeOn(mainScheduler)
                    .subscribe()
            },
            negativeButton = DialogButton(title = R.string.bo) { },
            onCancel = { }
        )
    }

    /**
     * Works like the cookie dialog, but the positive button runs the history-clearing task.
     */
    private fun clearHistoryDialog() {
        DialogHelper.showPositiveNegativeDialog(
            activity,
            R.string.na,
            R.string.ds,
            positiveButton = DialogButton(title = R.string.c0) {
                clearHistoryTask()
                    .subscribeOn(databaseScheduler)
                    .observeOn(mainScheduler)
                    .subscribe()
            },
            negativeButton = DialogButton(title = R.string.bo) { },
            onCancel = { }
        )
    }

    private fun showDisclaimer() {
        val view = View.inflate(activity, R.layout.b0, null)
        val dialog = AlertDialog.Builder(activity).setView(view).create()
        dialog.show()
        // The lookup comes after show() because an AlertDialog installs its content view only when
        // it is shown. Before that the lookup would find nothing, and the ?. would skip the
        // listener.
        dialog.findViewById<TextView>(R.id.pu)?.setOnClickListener { dialog.dismiss() }
    }

    private fun showDownloadVideo() {
        HelpTransActivity.start(activity)
    }

    private fun setLanguage() {
        // The stored language index marks the checked row and is compared with the new choice
        // below.
        val selected = ToastUtils.getInstance(BrowserApp.instance).getLanguageIndex()
        MaterialDialog(activity!!).show {
            title(R.string.md)
            // The chosen index is saved even when it did not change. The locale is applied only
            // when the index differs.
            listItemsSingleChoice(R.array.c, initialSelection = selected) { _, index, _ ->
                ToastUtils.getInstance(BrowserApp.instance).setLanguageIndex(index)
                if (selected != index) {
                    // index 0 follows the system locale
                    if (index == 0) {
                        ToastUtils.setLocale(BrowserApp.instance, BrowserApp.defaultLocale)
                        ToastUtils.applyLanguage(BrowserApp.instance, BrowserApp.defaultLocale)
                        BrowserActivity.getInstance()?.updateLanguage(BrowserApp.instance!!)
                    } else {
                        // If no locale exists for this index, only the index is saved and nothing
                        // is applied.
                        val locale = LocaleConfig.LOCALE_MAP[index]
                        if (locale != null) {
                            ToastUtils.setLocale(BrowserApp.instance, locale)
                            ToastUtils.applyLanguage(BrowserApp.instance, locale)
                            BrowserActivity.getInstance()?.updateLanguage(BrowserApp.instance!!)
                        }
                    }
                }
            }
            positiveButton(R.string.mc)
        }
    }

    /**
     * Rows list the counts 1 to 6, so the checked row is the count minus one. For example, a
     * stored count of 3 checks row 2.
     */
    private fun showDownloadTaskCountDialog(summaryUpdater: PreferenceSummaryUpdater) {
        DialogHelper.showCustomDialog(activity) {
            setTitle(resources.getString(R.string.f2))
            setSingleChoiceItems(arrayOf("1", "2", "3", "4", "5", "6"), userPreferences.downloadTaskCount - 1,
                MaxDownloadsChoiceListener(SettingsDialogHost(this@NewSettingsFragment, summaryUpdater)))
            setPositiveButton(R.string.bp, null)
        }
    }

    private fun showSearchProviderDialog(summaryUpdater: PreferenceSummaryUpdater) {
        DialogHelper.showCustomDialog(activity) {
            setTitle(resources.getString(R.string.ni))
            val searchEngines = searchEngineProvider.provideAllSearchEngines()
            // searchChoice marks the checked row; the choice is stored as the provider's index for
            // the chosen item.
            setSingleChoiceItems(getSearchEngineTitles(searchEngines), userPreferences.searchChoice,
                PrefChoiceListener(SettingsDialogHost(this@NewSettingsFragment, summaryUpdater), searchEngines))
            setPositiveButton(R.string.bp, null)
        }
    }

    /**
     * Shows the remove-ad price next to a doubled "original" price, keeping the
     * currency symbol on the side where the store price has it.
     */
    private fun doubleValueText() {
        try {
            val string = userPreferences.removeAdPrice
            if (string.isNotEmpty()) {
                val userPreferences = userPreferences
                if (!userPreferences.removeAds) {
                    // If the first character is not a digit, the currency symbol is taken to come
                    // before the number.
                    val currencyFirst = !Character.isDigit(string[0])
                    // prefix symbol: index of the first digit; suffix symbol: index of the last digit
                    var splitIndex = 0
                    var lastDigitIndex = 0
                    // With a prefix symbol, the scan stops at the first digit. Otherwise it runs
                    // to the end, keeping the last digit's index. For "$4.99" it stops at 1. For
                    // "4,99 €" it ends with splitIndex set to 3.
                    while (true) {
                        if (splitIndex >= string.length) {
                            splitIndex = lastDigitIndex
                            break
                        }
                        if (Character.isDigit(string[splitIndex])) {
                            if (currencyFirst) {
                                break
                            }
                            lastDigitIndex = splitIndex
                        }
                        splitIndex++
                    }
                    val symbol: String
                    val number: String
                    if (currencyFirst) {
                        symbol = string.substring(0, splitIndex)
                        number = string.substring(splitIndex).replace(",", ".")
                    } else {
                        // A suffix symbol starts just after the last digit. For "4,99 €", end is
                        // 4, the symbol is " €" and the number becomes "4.99".
                        val end = splitIndex + 1
                        symbol = string.substring(end)
                        number = string.substring(0, end).replace(",", ".")
                    }
                    val price = string.replace(",", ".")
                    // If parseBigDecimal reads "4.99", doubling gives 9.98 (scale 2 is kept). The
                    // dialog then shows "4.99 €" next to "9.98 €", or "$4.99" next to "$9.98".
                    val doubled = ToastUtils.parseBigDecimal(number).multiply(BigDecimal(2)).toString()
                    PriceDialog(activity).show(
                        price,
                        if (currencyFirst) symbol + doubled else doubled + symbol
                    )
                }
            }
        } catch (ignored: Exception) {
        }
    }

    /**
     * The summary updater is not used here. The result goes to OpenStorageSettingsListener, and
     * the new directory is picked up by refreshDownloadSummary or by onResume.
     */
    private fun showDownloadLocationDialog(summaryUpdater: PreferenceSummaryUpdater) {
        AnalyticsTracker.getInstance().logEvent("settings_downloadlocation_click")
        PermissionsManager.getInstance().requestPermissionsIfNecessaryForResult(activity, arrayOf(
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
        ), OpenStorageSettingsListener(this))
    }

    fun refreshDownloadSummary() {
        findPreference("download").apply {
            isEnabled = isEnabled
            // The summary is replaced only when the row already shows one.
            if (summary != null) {
                summary = userPreferences.downloadDirectory
            }
        }
    }

    private fun clearCache() {
        try {
            // clearCache is an instance method, so a short-lived WebView is created just to call
            // it. Passing true also removes cached disk files, and the WebView is destroyed right
            // after.
            WebView(requireNotNull(activity)).let {
                it.clearCache(true)
                it.destroy()
            }
        } catch (ignored: Exception) { }
        // The toast is shown even if clearing the cache threw.
        Toaster.makeText(activity, R.string.hd, Toast.LENGTH_SHORT).show()
    }

    private fun clearCookiesTask(): Completable {
        // The body runs only when the Completable is subscribed, which is on databaseScheduler.
        // The activity check happens at that moment, and the thrown exception becomes the
        // Completable's error.
        return Completable.fromAction {
            if (activity == null) {
                throw RuntimeException("Activity was null in clearCookies")
            }
            CookieManager.getInstance().removeAllCookies(null)
        }
    }

    private fun clearHistoryTask(): Completable {
        return Completable.fromAction {
            // The activity is captured once at run time, so a detached fragment fails here instead
            // of inside clearWebViewData.
            val activity = activity ?: throw RuntimeException("Activity was null in clearHistory")
            clearWebViewData(activity, historyRepository, databaseScheduler)
        }
    }

    private fun feedback() {
        BrowserActivity.requireInstance().openUrl(DialogShowMode.FOREGROUND, "https://feedback.example/form")
        // openUrl has brought the browser window, where the page opens, to the front; the settings
        // screen closes.
        activity.finish()
    }

    private fun showPrivacyPolicy() {
        // As with feedback, the page opens in the browser window and this activity closes.
        BrowserActivity.requireInstance().openUrl(DialogShowMode.FOREGROUND, "file:///android_asset/privacy_policy.html")
        activity.finish()
    }

    fun doUpdate() {
        // The version text is fixed here. The other arguments are passed to UpdateCheckTask
        // unchanged.
        UpdateCheckTask(activity, "1.03.06.0710", 1, 0, "", "").execute()
    }

    fun rateUs() {
        RateUsDialog(activity!!, false, userPreferences).show(R.string.cb)
    }

    fun invite() {
        InviteDialog.show(activity, "settings")
    }

    companion object {
        @JvmStatic
        fun clearCookiesTask(fragment: NewSettingsFragment): Completable = fragment.clearCookiesTask()

        @JvmStatic
        fun clearHistoryTask(fragment: NewSettingsFragment): Completable = fragment.clearHistoryTask()

        @JvmStatic
        fun getSearchEngineTitle(fragment: NewSettingsFragment, item: DialItem): String =
            fragment.getSearchEngineSummary(item)
    }
}
