/*
 * Screen with three pager pages: a blank page, the downloads list and a bookmark/history tab,
 * switched by a bottom navigation bar. Intent extras pick the starting page, the bookmark sub tab
 * and the number drawn into the tabs icon. Each navigation choice switches the page, logs
 * analytics events and asks MainActivity's companion to show an ad. Choosing downloads also
 * requests storage permission before the list loads its files. userPreferences must be injected
 * before any listener or onResume reads it. The new-download flag decides on each resume whether
 * the badge over the downloads item is drawn or hidden.
 */
package polaris.downloader.browser.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.bottomnavigation.BottomNavigationItemView;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;
import nova.all.video.downloader.R;
import q.rorbin.badgeview.QBadgeView;

import polaris.downloader.BrowserApp;
import polaris.downloader.MainActivity;
import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.base.BaseActivity;
import polaris.downloader.browser.fragment.BookmarkFragment;
import polaris.downloader.browser.fragment.BookmarkTabFragment;
import polaris.downloader.browser.fragment.HistoryFragment;
import polaris.downloader.component.DaggerAppComponent;
import polaris.downloader.download.DownloadingListFragment;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.utils.StoragePermissionHelper;
import polaris.downloader.utils.ThemeUtils;
import polaris.downloader.utils.ToastUtils;
import polaris.downloader.view.BottomNavigationViewEx;
import polaris.downloader.view.NoScrollViewPager;

public final class FilesActivity extends BaseActivity {
    /**
     * Created in onCreate, so it is null before then; every use checks for null.
     */
    private QBadgeView badgeController;
    private BookmarkTabFragment bookmarkTabFragment;
    private DownloadingListFragment downloadingFragment;
    private MenuItem tabsMenuItem;
    /**
     * Item view at index 1 of the navigation bar, the target that refreshBadge binds the badge to.
     */
    private BottomNavigationItemView downloadsTabView;
    /**
     * Lazily built map from view id to View, filled by findViewCached.
     */
    private HashMap viewCache;
    /**
     * Public so the injector can set it; getUserPreferences throws rather than return null when it
     * is unset.
     */
    public UserPreferences userPreferences;
    /**
     * Count drawn into the tabs icon; it stays 1 when the extra is missing.
     */
    private int tabsNumber = 1;

    public final class FilesPagerAdapter extends FragmentPagerAdapter {

        public FilesPagerAdapter(FragmentManager fm) {
            super(fm);
            Intrinsics.checkParameterIsNotNull(fm, "fm");
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Titles are 1-based: position 0 gives "OBJECT 1".
            StringBuilder sb = new StringBuilder();
            sb.append("OBJECT ");
            sb.append(position + 1);
            return sb.toString();
        }

        @Override
        public int getCount() {
            // Must match the positions getItem handles; any position beyond 2 would throw there.
            return 3;
        }

        /**
         * Position 0 gets a new empty Fragment each call. Positions 1 and 2 return the instances
         * the activity holds, which onCreate creates before it sets the adapter. Any other
         * position, or a null field, throws.
         */
        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            if (position == 0) {
                fragment = new Fragment();
            } else if (position == 1) {
                fragment = FilesActivity.this.getDownloadingFragment();
            } else if (position != 2) {
                fragment = null;
            } else {
                fragment = FilesActivity.this.getBookmarkTabFragment();
            }
            if (fragment != null) {
                return fragment;
            }
            Intrinsics.throwNpe();
            throw null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((DaggerAppComponent) BrowserHelpersKt.getAppComponent(this)).injectFilesActivity(this);
        // Defaults used when there is no intent: downloads page, first sub tab.
        int tabIndex = 1;
        int subIndex = 0;
        if (getIntent() != null) {
            tabIndex = getIntent().getIntExtra("TAB_INDEX", 1);
            subIndex = getIntent().getIntExtra("SUB_INDEX", 0);
            // Only a DOWNLOADING_CLICK value of exactly 1 logs the notification event.
            if (getIntent().getIntExtra("DOWNLOADING_CLICK", 0) == 1) {
                AnalyticsTracker.getInstance().logEventWithParams("notification_downloading_click", null);
            }
            this.tabsNumber = getIntent().getIntExtra("TABS_NUMB", 1);
        }
        // The layout must be set before the bind and before any findViewCached lookup.
        setContentView(R.layout.a3);
        ButterKnife.bind(this);
        // Both fragments exist before the adapter below asks for them.
        this.downloadingFragment = new DownloadingListFragment();
        this.bookmarkTabFragment = new BookmarkTabFragment();
        BottomNavigationView bottomNavigationView = (BottomNavigationViewEx) findViewCached(R.id.cr);
        Intrinsics.checkExpressionValueIsNotNull(bottomNavigationView, "bottom_nav_view");
        this.tabsMenuItem = bottomNavigationView.getMenu().findItem(R.id.jc);
        // tabsNumber is drawn into a 25dp by 25dp bitmap in the theme color, which becomes the
        // icon of the R.id.jc menu item.
        Bitmap tabsBitmap = BrowserHelpersKt.createBadgeBitmap(this.tabsNumber, ToastUtils.dpToPx(25.0f), ToastUtils.dpToPx(25.0f), ThemeUtils.pickThemeColor(this, false), ToastUtils.dpToPx(1.5f));
        BitmapDrawable tabsDrawable = new BitmapDrawable(tabsBitmap);
        MenuItem tabsItem = this.tabsMenuItem;
        if (tabsItem != null) {
            tabsItem.setIcon(tabsDrawable);
        }
        this.badgeController = new QBadgeView(this);
        this.downloadsTabView = ((BottomNavigationViewEx) findViewCached(R.id.cr)).getItemView(1);
        ((BottomNavigationViewEx) findViewCached(R.id.cr)).setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public final boolean onNavigationItemSelected(MenuItem menuItem) {
                Intrinsics.checkParameterIsNotNull(menuItem, "it");
                if (menuItem.getItemId() == R.id.jb) {
                    FilesActivity.this.getUserPreferences().setHasNewDownload(false);
                    QBadgeView badgeController = FilesActivity.this.getBadgeController();
                    if (badgeController != null) {
                        badgeController.hide(true);
                    }
                }
                return true;
            }
        });
        ((NoScrollViewPager) findViewCached(R.id.qc)).setScrollBlocked(false);
        NoScrollViewPager noScrollViewPager = (NoScrollViewPager) findViewCached(R.id.qc);
        Intrinsics.checkExpressionValueIsNotNull(noScrollViewPager, "viewpager");
        FragmentManager fragmentManager = getSupportFragmentManager();
        Intrinsics.checkExpressionValueIsNotNull(fragmentManager, "supportFragmentManager");
        noScrollViewPager.setAdapter(new FilesPagerAdapter(fragmentManager));
        NoScrollViewPager noScrollViewPager2 = (NoScrollViewPager) findViewCached(R.id.qc);
        Intrinsics.checkExpressionValueIsNotNull(noScrollViewPager2, "viewpager");
        // tabIndex comes straight from the intent without a range check; the pager has pages 0 to
        // 2 only.
        noScrollViewPager2.setCurrentItem(tabIndex);
        NoScrollViewPager noScrollViewPager3 = (NoScrollViewPager) findViewCached(R.id.qc);
        Intrinsics.checkExpressionValueIsNotNull(noScrollViewPager3, "viewpager");
        // A limit of 3 covers all three pages, so none is torn down when switching.
        noScrollViewPager3.setOffscreenPageLimit(3);
        BottomNavigationViewEx bottomNavigationViewEx = (BottomNavigationViewEx) findViewCached(R.id.cr);
        Intrinsics.checkExpressionValueIsNotNull(bottomNavigationViewEx, "bottom_nav_view");
        // Keeps the navigation highlight in line with the page chosen above.
        bottomNavigationViewEx.selectItem(tabIndex);
        ((BottomNavigationViewEx) findViewCached(R.id.cr)).setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public final boolean onNavigationItemSelected(MenuItem menuItem) {
                Intrinsics.checkParameterIsNotNull(menuItem, "it");
                switch (menuItem.getItemId()) {
                    // The R.id.cj sub-pager decides which events and calls follow: only a value of
                    // 1 from getCurrentItem() counts as history. A missing fragment or sub-pager
                    // counts as bookmarks.
                    case R.id.ja: {
                        NoScrollViewPager viewPager = (NoScrollViewPager) FilesActivity.this.findViewCached(R.id.qc);
                        Intrinsics.checkExpressionValueIsNotNull(viewPager, "viewpager");
                        // Page 2 is the bookmark tab.
                        viewPager.setCurrentItem(2);
                        BookmarkTabFragment tabFragment = FilesActivity.this.getBookmarkTabFragment();
                        ViewPager subPager;
                        if (tabFragment == null || (subPager = (ViewPager) tabFragment.getCachedView(R.id.cj)) == null || subPager.getCurrentItem() != 1) {
                            BookmarkTabFragment fragment = FilesActivity.this.getBookmarkTabFragment();
                            if (fragment != null) {
                                BookmarkFragment bookmarkFragment = fragment.getBookmarkFragment();
                                if (bookmarkFragment != null) {
                                    bookmarkFragment.onShown();
                                }
                            }
                            AnalyticsTracker.getInstance().logEventWithParams("mainpage_bookmark", null);
                        } else {
                            BookmarkTabFragment fragment = FilesActivity.this.getBookmarkTabFragment();
                            if (fragment != null) {
                                HistoryFragment historyFragment = fragment.getHistoryFragment();
                                if (historyFragment != null) {
                                    historyFragment.loadAd();
                                }
                            }
                            AnalyticsTracker.getInstance().logEventWithParams("mainpage_history", null);
                        }
                        // These two events are logged whichever sub tab is showing.
                        AnalyticsTracker.getInstance().logEventWithParams("ad_toolbarclick_all_come_tabs", null);
                        AnalyticsTracker.getInstance().logEventWithParams("ad_toolbarclick_all_come_bookmarks", null);
                        break;
                    }
                    case R.id.jb: {
                        // Opening the downloads page clears the new-download mark, as the
                        // listener set first did.
                        FilesActivity.this.getUserPreferences().setHasNewDownload(false);
                        QBadgeView badgeController = FilesActivity.this.getBadgeController();
                        if (badgeController != null) {
                            badgeController.hide(true);
                        }
                        NoScrollViewPager viewPager = (NoScrollViewPager) FilesActivity.this.findViewCached(R.id.qc);
                        Intrinsics.checkExpressionValueIsNotNull(viewPager, "viewpager");
                        viewPager.setCurrentItem(1);
                        AnalyticsTracker.getInstance().logEventWithParams("mainpage_downloads", null);
                        AnalyticsTracker.getInstance().logEventWithParams("ad_toolbarclick_all_come_tabs", null);
                        AnalyticsTracker.getInstance().logEventWithParams("ad_toolbarclick_all_come_downloads", null);
                        // This case returns before the shared showAd after the switch, so the ad
                        // is shown here instead.
                        MainActivity.companion.showAd(FilesActivity.this);
                        // The files load only once permission is granted; a denial leaves the list
                        // unloaded.
                        StoragePermissionHelper.companion.requestStoragePermission(new StoragePermissionHelper.GrantedListener() {
                            @Override
                            public void onGranted() {
                                DownloadingListFragment downloadingFragment = FilesActivity.this.getDownloadingFragment();
                                if (downloadingFragment != null) {
                                    downloadingFragment.loadFiles();
                                }
                            }
                        }, new StoragePermissionHelper.DeniedListener() {
                            @Override
                            public void onDenied() {
                            }
                        });
                        return true;
                    }
                    // Goes back to MainActivity. FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing
                    // instance forward instead of stacking a new one.
                    case R.id.jc: {
                        Intent intent = new Intent(FilesActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                        FilesActivity.this.startActivity(intent);
                        break;
                    }
                    default:
                        return true;
                }
                MainActivity.companion.showAd(FilesActivity.this);
                return true;
            }
        });
        // tabIndex 1 takes the downloads branch and 2 the bookmark branch. Any other value, such
        // as 0, returns at once and skips the final showAd.
        if (tabIndex != 1) {
            if (tabIndex == 2) {
                BookmarkTabFragment bookmarkTabFragment = this.bookmarkTabFragment;
                if (bookmarkTabFragment != null) {
                    // The sub tab is selected first, so the sub-pager check below sees subIndex
                    // when the sub-pager exists.
                    bookmarkTabFragment.selectSubTab(subIndex);
                }
                BookmarkTabFragment bookmarkTabFragment2 = this.bookmarkTabFragment;
                ViewPager subPager;
                if (bookmarkTabFragment2 == null || (subPager = (ViewPager) bookmarkTabFragment2.getCachedView(R.id.cj)) == null || subPager.getCurrentItem() != 1) {
                    ((NoScrollViewPager) findViewCached(R.id.qc)).postDelayed(() -> {
                        BookmarkTabFragment tabFragment = getBookmarkTabFragment();
                        if (tabFragment != null) {
                            BookmarkFragment bookmarkFragment = tabFragment.getBookmarkFragment();
                            if (bookmarkFragment != null) {
                                bookmarkFragment.onShown();
                            }
                        }
                    }, 1000);
                    AnalyticsTracker.getInstance().logEventWithParams("mainpage_bookmark", null);
                } else {
                    ((NoScrollViewPager) findViewCached(R.id.qc)).postDelayed(() -> {
                        BookmarkTabFragment tabFragment = getBookmarkTabFragment();
                        if (tabFragment != null) {
                            HistoryFragment historyFragment = tabFragment.getHistoryFragment();
                            if (historyFragment != null) {
                                historyFragment.loadAd();
                            }
                        }
                    }, 1000);
                    AnalyticsTracker.getInstance().logEventWithParams("mainpage_history", null);
                }
                AnalyticsTracker.getInstance().logEventWithParams("ad_toolbarclick_all_come_tabs", null);
                AnalyticsTracker.getInstance().logEventWithParams("ad_toolbarclick_all_come_bookmarks", null);
            } else {
                return;
            }
        } else {
            // Starting on downloads: log the visit, then load the files once storage permission is
            // granted.
            AnalyticsTracker.getInstance().logEventWithParams("mainpage_downloads", null);
            StoragePermissionHelper.companion.requestStoragePermission(new StoragePermissionHelper.GrantedListener() {
                @Override
                public void onGranted() {
                    DownloadingListFragment downloadingFragment = FilesActivity.this.getDownloadingFragment();
                    if (downloadingFragment != null) {
                        downloadingFragment.loadFiles();
                    }
                }
            }, new StoragePermissionHelper.DeniedListener() {
                @Override
                public void onDenied() {
                }
            });
            AnalyticsTracker.getInstance().logEventWithParams("ad_toolbarclick_all_come_tabs", null);
            AnalyticsTracker.getInstance().logEventWithParams("ad_toolbarclick_all_come_downloads", null);
        }
        // Reached only when tabIndex is 1 or 2.
        MainActivity.companion.showAd(this);
    }

    public final QBadgeView getBadgeController() {
        return this.badgeController;
    }

    public final BookmarkTabFragment getBookmarkTabFragment() {
        return this.bookmarkTabFragment;
    }

    public final DownloadingListFragment getDownloadingFragment() {
        return this.downloadingFragment;
    }

    public final UserPreferences getUserPreferences() {
        UserPreferences preferences = this.userPreferences;
        if (preferences != null) {
            return preferences;
        }
        Intrinsics.throwUninitializedPropertyAccessException("userPreferences");
        throw null;
    }

    /**
     * Draws the badge over the downloads item with a 45dp offset, converted to pixels. It does
     * nothing while the controller is null, that is, before onCreate builds it.
     */
    public final void refreshBadge() {
        QBadgeView badge = this.badgeController;
        if (badge != null) {
            badge.bindTarget(this.downloadsTabView);
            float offset = BottomNavigationViewEx.dpToPx(BrowserApp.companion.getAppContext(), 45.0f);
            badge.setGravityOffset(offset, 6.0F, false);
            badge.setBadgeBackgroundColor(getResources().getColor(R.color.cd));
            badge.setBadgeText("");
        }
    }

    /**
     * The first call for an id runs findViewById and stores the result; later calls return the
     * stored view. A null result is stored too, but since get then yields null, the next call
     * looks the view up again.
     */
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            view = findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }

    @Override
    public void onBackPressed() {
        NoScrollViewPager noScrollViewPager = (NoScrollViewPager) findViewCached(R.id.qc);
        Intrinsics.checkExpressionValueIsNotNull(noScrollViewPager, "viewpager");
        // getCurrentItem() values 0 and 1 both hand the press to the downloading fragment, and 2
        // to the bookmark tab. Only other values reach the default handling, which may finish the
        // activity.
        if (noScrollViewPager.getCurrentItem() == 0) {
            DownloadingListFragment downloadingListFragment = this.downloadingFragment;
            if (downloadingListFragment != null) {
                downloadingListFragment.handleBackPress();
            }
        } else if (((NoScrollViewPager) findViewCached(R.id.qc)).getCurrentItem() == 1) {
            DownloadingListFragment downloadingListFragment2 = this.downloadingFragment;
            if (downloadingListFragment2 != null) {
                downloadingListFragment2.handleBackPress();
            }
        } else if (((NoScrollViewPager) findViewCached(R.id.qc)).getCurrentItem() == 2) {
            BookmarkTabFragment bookmarkTabFragment = this.bookmarkTabFragment;
            if (bookmarkTabFragment != null) {
                bookmarkTabFragment.handleBack();
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        try {
            if (intent != null) {
                this.tabsNumber = intent.getIntExtra("TABS_NUMB", 1);
                int tabs = this.tabsNumber;
                int width = ToastUtils.dpToPx(25.0f);
                int height = ToastUtils.dpToPx(25.0f);
                Context context = BrowserApp.companion.getAppContext();
                if (context != null) {
                    Bitmap tabsBitmap = BrowserHelpersKt.createBadgeBitmap(tabs, width, height, ContextCompat.getColor(context, R.color.g7), ToastUtils.dpToPx(1.5f));
                    BitmapDrawable bitmapDrawable = new BitmapDrawable(tabsBitmap);
                    MenuItem menuItem = this.tabsMenuItem;
                    if (menuItem != null) {
                        menuItem.setIcon(bitmapDrawable);
                        return;
                    }
                    // The throwNpe calls end the method inside the try, and the catch below takes
                    // them.
                    Intrinsics.throwNpe();
                    throw null;
                }
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.throwNpe();
            throw null;
        } catch (Exception e) {
            // A missing intent, context or menu item leaves the icon unchanged.
        }
    }

    @Override
    protected void onResume() {
        // BaseActivity.onResume runs first and updates the foreground and quick-resume flags.
        super.onResume();
        UserPreferences preferences = this.userPreferences;
        if (preferences != null) {
            // A pending new download redraws the badge; otherwise the controller gets hide(true). If
            // preferences were never injected, this throws.
            if (preferences.hasNewDownload()) {
                refreshBadge();
                return;
            }
            QBadgeView badge = this.badgeController;
            if (badge != null) {
                badge.hide(true);
            }
        } else {
            Intrinsics.throwUninitializedPropertyAccessException("userPreferences");
            throw null;
        }
    }
}
