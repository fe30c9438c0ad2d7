/*
 * Screen that lists downloaded files of one category, with a select-and-delete mode and an
 * optional native ad above the list. onCreate reads the category from the launching intent, sets
 * the toolbar title and calls initFileList, which creates the presenter, builds the adapter and
 * layout manager, and subscribes to action messages that make the presenter reload. onResume shows
 * a cached ad or starts loading one through FilesAdListener, logs analytics, and asks the
 * presenter to reload; the presenter answers through showItems, showEmpty and the other view
 * methods. The adapter's select mode drives the toolbar title, the select-all icon and the delete
 * icon, and onDestroy releases the presenter.
 */
package polaris.downloader.filesmanager.sub;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import nova.all.video.downloader.R;

import adsdk.core.AdLoader;
import adsdk.core.AdTracker;
import adsdk.core.AdViewBinder;
import adsdk.core.NativeAd;

import polaris.downloader.BrowserApp;
import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.base.BaseActivity;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.component.AppComponent;
import polaris.downloader.dialog.ConfirmDialog;
import polaris.downloader.download.DownloadDatabase;
import polaris.downloader.downloadlist.model.DownloadedFile;
import polaris.downloader.eventbus.message.ActionMessage;
import polaris.downloader.filesmanager.widget.EmptyLayout;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.utils.StorageNetworkUtils;
import polaris.downloader.utils.ToastUtils;
import polaris.downloader.view.RecycleLinearLayoutManager;

public class FilesListActivity extends BaseActivity implements FilesView, FilesActionListener,
    View.OnClickListener {

    /**
     * Assigned only through attach.
     */
    private FilesPresenter presenter;

    /**
     * The view fields are package-visible so FilesListActivity_ViewBinding can fill them when
     * ButterKnife.bind runs in onCreate; its unbind sets them back to null.
     */
    Toolbar mToolbarView;
    EmptyLayout mEmptyLayout;
    RecyclerView mFileListView;
    ImageView mSelectAllMenu;
    ImageView mDeleteMenu;
    /**
     * inflateAdView also looks this up again by id; onResume hides it on every resume, so it is
     * visible only after an ad view has been added.
     */
    LinearLayout mNativeAdContainer;

    private FilesListAdapter adapter;
    /**
     * Cleared and refilled by showItems rather than replaced, so it stays the same list object the
     * adapter was constructed with in initFileList.
     */
    private List<DownloadedFile> files;
    /**
     * Picks the titles, the layout manager and the analytics events. It defaults to "other", but
     * when the intent has any extras it is overwritten by getString, which gives null if the key
     * is absent; a null category matches no branch anywhere, so the default title ids are used.
     */
    private String category = "other";
    /**
     * Set to this in onCreate; the ad's click handler uses it as the context for the confirm
     * dialog.
     */
    private Activity activity;

    /**
     * Set through FilesListActivityInjector.injectPurchaseStatus; onResume reads isAdFree from it,
     * so it must be set before the first resume.
     */
    UserPreferences purchaseStatus;


    /**
     * Shows a native ad in the container. It builds a view binder that maps the ad's title, text,
     * icon, click text, main media and call-to-action onto the ad layout, then asks the ad for its
     * view. When a view comes back, it replaces whatever the container held, makes the container
     * visible and logs the impression; a null ad or a null view leaves the container as it was.
     */
    void inflateAdView(NativeAd mMopubNative) {
        mNativeAdContainer = (LinearLayout) findViewById(R.id.kh);
        View adView = null;
        if (mMopubNative != null) {
            StringBuilder sb = new StringBuilder();
            sb.append("Infate ad view ");
            sb.append(mMopubNative.getAdType());
            sb.append(" title: ");
            sb.append(mMopubNative.getTitle());
            sb.toString();
            AdViewBinder.Builder builder = new AdViewBinder.Builder(R.layout.cw);
            builder.titleId(R.id.bv);
            builder.textId(R.id.bu);
            builder.iconImageId(R.id.bp);
            builder.clickTextId(R.id.bm);
            builder.mainMediaId(R.id.bk);
            builder.callToActionId(R.id.bn);
            adView = mMopubNative.getAdView(this, builder.build());
            // For the "fb_native_banner" type only, a tap on the click-text view opens a confirm
            // dialog first, and only a result of 0 passes the tap on to the call-to-action view
            // through performClick.
            if (adView != null && "fb_native_banner".equals(mMopubNative.getAdType())) {
                final TextView slotView = (TextView) adView.findViewById(R.id.bm);
                final TextView actionView = (TextView) adView.findViewById(R.id.bn);
                slotView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ConfirmDialog.show(activity, 0, R.string.h6, R.string.c0,
                            R.string.bo, new ConfirmDialog.ConfirmDialogListener() {
                                @Override
                                public void onResult(int result) {
                                    if (result == 0) {
                                        actionView.performClick();
                                    }
                                }
                            });
                    }
                });
            }
        }
        // Any exception while swapping the view in or logging is caught and dropped, so a failed
        // ad display does not reach the activity's callers.
        if (adView != null) {
            try {
                this.mNativeAdContainer.removeAllViews();
                this.mNativeAdContainer.addView(adView);
                this.mNativeAdContainer.setVisibility(View.VISIBLE);
                AnalyticsTracker.getInstance().logEventWithParams("ad_videopage_adshow", null);
                AdTracker.getInstance().trackImpression(mMopubNative, "ad_videopage_adshow");
            } catch (Exception unused) {
            }
        }
    }


    /**
     * Sets up the list for the current category: creates the presenter, sets the empty-state text,
     * builds the adapter over a fresh files list, picks the layout manager, shows the loading
     * state, subscribes to ActionMessage events and resets selection. The last block sets the
     * delete icon from the selection count in select mode, or from the item count otherwise. Since
     * finishSelection has just turned select mode off, the item-count branch is the one expected,
     * e.g. an adapter with no items yet disables delete.
     */
    public void initFileList() {
        // The presenter field is read a few lines below, so attachView on this new instance has to
        // hand it back through attach before then.
        new FilesPresenterImpl(category).attachView(this);
        // Empty-state text by category; an unknown or null category keeps the default id, which is
        // the same one "other" gets.
        int titleId = R.string.im;
        if (TextUtils.equals(category, "apk")) {
            titleId = R.string.ig;
        } else if (TextUtils.equals(category, "zip")) {
            titleId = R.string.in;
        } else if (TextUtils.equals(category, "doc")) {
            titleId = R.string.ih;
        } else if (TextUtils.equals(category, "audio")) {
            titleId = R.string.il;
        } else if (TextUtils.equals(category, "other")) {
            titleId = R.string.im;
        } else if (TextUtils.equals(category, "pic")) {
            titleId = R.string.ik;
        } else if (TextUtils.equals(category, "video")) {
            titleId = R.string.ip;
        }
        mEmptyLayout.setEmptyText(titleId);

        files = new ArrayList<DownloadedFile>();
        adapter = new FilesListAdapter(this, this, files, category);
        mFileListView.setAdapter(adapter);
        // "pic" shows a three-column grid; every other category gets a single-column list.
        if (TextUtils.equals(category, "pic")) {
            mFileListView.setLayoutManager(new GridLayoutManager(this, 3));
        } else {
            mFileListView.setLayoutManager(new RecycleLinearLayoutManager(this));
        }
        showLoadingState();
        ((FilesPresenterImpl) presenter).subscribeEvent(ActionMessage.class, new io.reactivex.functions.Consumer() {
            @Override
            public void accept(Object obj) {
                handleAction((ActionMessage) obj);
            }
        });
        finishSelection();
        if (adapter != null) {
            // i works as a flag: 1 enables the delete icon, 0 disables it.
            int i = 0;
            if (adapter.isSelectMode()) {
                mSelectAllMenu.setVisibility(View.VISIBLE);
                ImageView imageView = mDeleteMenu;
                if (adapter.getSelectedCount() != 0) {
                    i = 1;
                }
                imageView.setEnabled(i != 0);
            } else {
                mSelectAllMenu.setVisibility(View.GONE);
                ImageView imageView2 = mDeleteMenu;
                if (adapter.getItemCount() != 0) {
                    i = 1;
                }
                imageView2.setEnabled(i != 0);
            }
        }
    }


    /**
     * Order matters here: injection before anything reads purchaseStatus, setContentView before
     * ButterKnife.bind so the views exist, and the category read before the toolbar title and
     * initFileList use it.
     */
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ((AppComponent) BrowserApp.requireAppComponent()).injectFilesListActivity(this);
        setContentView(R.layout.a2);
        ButterKnife.bind(this);
        this.activity = this;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            this.category = extras.getString("file_category_index");
        }
        this.mToolbarView.setTitle(getTitleResId());
        setSupportActionBar(this.mToolbarView);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        initFileList();
    }

    /**
     * Hides any earlier ad, then, unless the user is ad-free and only with a network connection,
     * shows an ad already cached for one of several slots or starts loading one for
     * "slot_files_ad". Each case logs its own event once after the branch. If anything in that
     * block throws, it still starts an ad load. It then logs category-specific page events and
     * reloads the file list through the presenter.
     */
    @Override
    public void onResume() {
        AnalyticsTracker analyticsTracker;
        String str;
        super.onResume();
        if (this.mNativeAdContainer != null) {
            this.mNativeAdContainer.setVisibility(View.GONE);
        }
        try {
            AnalyticsTracker.getInstance().logEventWithParams("ad_videopage_come", null);
            if (!this.purchaseStatus.isAdFree()) {
                AnalyticsTracker.getInstance().logEventWithParams("ad_videopage_ad_open", null);
                if (StorageNetworkUtils.isNetworkConnected(BrowserApp.getAppContext())) {
                    List<String> arrayList = new ArrayList<String>();
                    arrayList.add("adm_h");
                    arrayList.add("adm_m");
                    arrayList.add("adm");
                    arrayList.add("mp");
                    // The cached-ad lookup is given the browser activity's instance rather than
                    // this activity, along with the source keys listed above and three slot names.
                    NativeAd mMopubNativeAd = AdLoader
                        .getCachedAd(BrowserActivity.getInstance(), arrayList, "slot_files_ad",
                            "slot_home_native", "slot_download_page_ad");
                    if (mMopubNativeAd != null) {
                        inflateAdView(mMopubNativeAd);
                    } else {
                        AdLoader.getInstance("slot_files_ad", this).loadAd(this, 2, 1000L, new FilesAdListener(this));
                    }
                    // analyticsTracker and str are set on every branch and logged once after the
                    // if-chain; the same pair is reused below for the page events.
                    analyticsTracker = AnalyticsTracker.getInstance();
                    str = "ad_videopage_with_network";
                } else {
                    analyticsTracker = AnalyticsTracker.getInstance();
                    str = "ad_videopage_with_no_network";
                }
            } else {
                analyticsTracker = AnalyticsTracker.getInstance();
                str = "ad_videopage_ad_close";
            }
            analyticsTracker.logEventWithParams(str, null);
        } catch (Exception unused) {
            AdLoader.getInstance("slot_files_ad", this).loadAd(this, 2, 1000L, new FilesAdListener(this));
        }
        // Only "video" and "pic" get their own events; every other category, null included, logs
        // the "other" pair.
        if (TextUtils.equals(this.category, "video")) {
            AnalyticsTracker.getInstance().logEventWithParams("download_page_download_video_show", null);
            analyticsTracker = AnalyticsTracker.getInstance();
            str = "mainpage_video";
        } else if (TextUtils.equals(this.category, "pic")) {
            AnalyticsTracker.getInstance().logEventWithParams("download_page_download_pic_show", null);
            analyticsTracker = AnalyticsTracker.getInstance();
            str = "mainpage_picture";
        } else {
            AnalyticsTracker.getInstance().logEventWithParams("download_page_download_other_show", null);
            analyticsTracker = AnalyticsTracker.getInstance();
            str = "mainpage_others";
        }
        analyticsTracker.logEventWithParams(str, null);
        reloadFiles();
    }

    /**
     * Maps the category to the toolbar title. The keys are the same as for the empty text in
     * initFileList but use a separate set of string ids, with the "other" id as the default.
     */
    private int getTitleResId() {
        int titleId = R.string.lq;
        if (TextUtils.equals(this.category, "apk")) {
            titleId = R.string.lm;
        } else if (TextUtils.equals(this.category, "zip")) {
            titleId = R.string.lr;
        } else if (TextUtils.equals(this.category, "doc")) {
            titleId = R.string.ln;
        } else if (TextUtils.equals(this.category, "audio")) {
            titleId = R.string.lp;
        } else if (TextUtils.equals(this.category, "other")) {
            titleId = R.string.lq;
        } else if (TextUtils.equals(this.category, "pic")) {
            titleId = R.string.lo;
        } else if (TextUtils.equals(this.category, "video")) {
            titleId = R.string.ls;
        }
        return titleId;
    }

    /**
     * Message types 1, 2 and 4 restart the presenter; any other type is ignored, and so is every
     * message that arrives before a presenter is attached.
     */
    private void handleAction(ActionMessage actionMessage) {
        int type = actionMessage.type;
        if (type == 1 || type == 2) {
            if (this.presenter != null) {
                this.presenter.start();
            }
        } else if (type == 4 && this.presenter != null) {
            this.presenter.start();
        }
    }

    /**
     * Does nothing until initFileList has created the adapter; the delete icon's state is left
     * unchanged.
     */
    public void enterSelectMode() {
        if (this.adapter != null) {
            this.adapter.setSelectMode(true);
            if (this.mSelectAllMenu != null) {
                this.mSelectAllMenu.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Restarts the presenter, the same call handleAction makes; a no-op until attach has set it.
     */
    public void reloadFiles() {
        if (this.presenter != null) {
            this.presenter.start();
        }
    }

    /**
     * Puts the empty layout into its loading state; showLoading does the opposite and hides it.
     */
    public void showLoadingState() {
        if (this.mEmptyLayout != null) {
            this.mEmptyLayout.setErrorType(EmptyLayout.LOADING);
        }
    }

    /**
     * Applies a finished rename in three places: the adapter's item path, the download database
     * record and a toast. The database update and the toast run even when the adapter is null.
     */
    @Override
    public void onItemRenamed(String src, String dest) {
        if (adapter != null) {
            adapter.updateItemPath(src, dest);
        }
        DownloadDatabase.getInstance().updatePath(src, dest);
        ToastUtils.onFileRenamed(src, dest);
    }

    /**
     * The delete icon is enabled only if the adapter holds items after setItems, e.g. an empty
     * result disables it. files is updated even while the adapter is still null.
     */
    @Override
    public void showItems(List<DownloadedFile> fileList) {
        if (this.files == null) {
            this.files = new ArrayList<DownloadedFile>();
        } else {
            this.files.clear();
        }
        this.files.addAll(fileList);
        if (this.adapter != null) {
            this.adapter.setItems(fileList);
            this.mDeleteMenu.setEnabled(this.adapter.getItemCount() != 0);
        }
    }

    /**
     * The only place presenter is assigned; initFileList, reloadFiles, handleAction, rename,
     * delete and onDestroy all depend on it.
     */
    @Override
    public void attach(FilesPresenter filesPresenter) {
        this.presenter = filesPresenter;
    }

    @Override
    public void onItemsDeleted(String... paths) {
        if (this.adapter != null) {
            this.adapter.removeItems(paths);
        }
    }

    @Override
    public void showEmpty() {
        if (this.mEmptyLayout != null) {
            this.mEmptyLayout.setErrorType(EmptyLayout.EMPTY);
        }
    }

    /**
     * Hands the rename to the presenter and does nothing before one is attached; the cast requires
     * a FilesPresenterImpl.
     */
    @Override
    public void rename(String src, String dest) {
        if (this.presenter != null) {
            ((FilesPresenterImpl) this.presenter).renameFile(src, dest);
        }
    }

    /**
     * Forwards the paths to the presenter the same way rename does, with the same cast and null
     * check.
     */
    @Override
    public void delete(String... paths) {
        if (this.presenter != null) {
            ((FilesPresenterImpl) this.presenter).deleteFiles(paths);
        }
    }

    /**
     * Hides the empty layout so the list itself can be seen.
     */
    @Override
    public void showLoading() {
        if (this.mEmptyLayout != null) {
            this.mEmptyLayout.hide();
        }
    }

    /**
     * Leaves select mode: hides select-all, enables delete whatever the item count, and puts back
     * the category title that onSelectionCountChanged replaced. Nothing changes before the adapter
     * exists.
     */
    @Override
    public void finishSelection() {
        if (this.adapter != null) {
            this.adapter.setSelectMode(false);
            if (this.mSelectAllMenu != null) {
                this.mSelectAllMenu.setVisibility(View.GONE);
            }
            if (this.mDeleteMenu != null) {
                this.mDeleteMenu.setEnabled(true);
            }
            this.mToolbarView.setTitle(getTitleResId());
        }
    }

    /**
     * Fills the R.string.ci format with the count and shows it as the action bar title, e.g. a
     * count of 3 puts 3 into the format's placeholder; finishSelection restores the category
     * title.
     */
    @Override
    public void onSelectionCountChanged(int count) {
        String format = String.format(getResources().getString(R.string.ci), Integer.valueOf(count));
        getSupportActionBar().setTitle(format);
    }

    /**
     * Back first leaves select mode; the screen closes only outside select mode or before the
     * adapter exists.
     */
    @Override
    public void onBackPressed() {
        if (this.adapter == null || !this.adapter.isSelectMode()) {
            super.onBackPressed();
        } else {
            finishSelection();
        }
    }

    /**
     * Handles the two toolbar icons wired in FilesListActivity_ViewBinding. The first tap on
     * delete enters select mode and a tap while selecting deletes the selection; select-all
     * switches between selecting all and clearing, and does nothing outside select mode.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id != R.id.e0) {
            if (id == R.id.mr && this.adapter != null && this.adapter.isSelectMode()) {
                if (this.adapter.isAllSelected()) {
                    this.adapter.clearSelection();
                } else {
                    this.adapter.selectAll();
                }
            }
        } else if (this.adapter != null) {
            if (this.adapter.isSelectMode()) {
                this.adapter.deleteSelected();
            } else {
                enterSelectMode();
            }
        }
    }

    /**
     * Releases the presenter: stops the event subscription made in initFileList, detaches this
     * view, then disposes the presenter.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.presenter != null) {
            ((FilesPresenterImpl) this.presenter).unregisterEvents();
            this.presenter.detachView();
            this.presenter.dispose();
        }
    }

    /**
     * The toolbar up button acts like back, leaving select mode first and finishing the activity
     * only otherwise; other menu items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != android.R.id.home) {
            return super.onOptionsItemSelected(menuItem);
        }
        if (this.adapter.isSelectMode()) {
            finishSelection();
        } else {
            finish();
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
