/*
 * Hosts two pages in a ViewPager, bookmarks at index 0 and history at index 1, with a shared
 * toolbar, a tab strip and one clear button whose state and action follow the visible page. Views
 * are looked up by id through getCachedView, which fills viewCache from the current view tree;
 * onDestroyView empties it. A page asked for through setCurrentPage before the view exists is held
 * in pendingPage and applied when onViewCreated builds the pager. A second button opens a dialog
 * showing the stored price next to twice its amount, and handleBack either delegates to the
 * bookmark page or finishes the activity.
 */
package polaris.downloader.browser.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.google.android.material.tabs.TabLayout;

import java.math.BigDecimal;
import java.util.HashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.StringsKt;

import polaris.downloader.BrowserApp;
import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.database.history.HistoryDatabase;
import polaris.downloader.database.history.HistoryRepository;
import polaris.downloader.dialog.DialogButton;
import polaris.downloader.dialog.DialogHelper;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.billing.PriceDialog;
import polaris.downloader.utils.ToastUtils;
import polaris.downloader.view.TabPagerAdapter;

import nova.all.video.downloader.R;

public final class BookmarkTabFragment extends Fragment {
    /**
     * Created once in onViewCreated and kept across view recreation. It is pager index 0 and the
     * target of reloads, tab-shown calls, clears and back presses.
     */
    private BookmarkFragment bookmarkFragment;
    /**
     * Page at index 1. The clear dialog deletes its history through its historySource and
     * schedulers.
     */
    private HistoryFragment historyFragment;
    /**
     * Maps a view id to the View found in the current view tree. It stays null until the first
     * getCachedView call.
     */
    private HashMap viewCache;
    /**
     * Page to open when the pager is built. It stays 0 unless setCurrentPage runs while no view
     * exists.
     */
    private int pendingPage;

    public void onDestroyView() {
        super.onDestroyView();
        // The cached views belong to the tree being destroyed. Without this clear, a later
        // getCachedView would return them instead of the new tree's views.
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    /**
     * Shows the price dialog only when the stored price is non-empty and isPriceDoubleShown is
     * false; otherwise it returns with no effect. Every failure inside, including a failed parse
     * and the throwNpe calls, is swallowed by the catch at the end.
     */
    private final void showDoubledPrice() {
        String amount;
        UserPreferences userPreferences;
        try {
            BrowserApp instance = BrowserApp.Companion.getInstance();
            UserPreferences userPreferences2 = null;
            // Returns early when the app instance or its preferences are absent. The later null
            // branches re-read the instance and end in throwNpe, which the catch turns into a
            // silent return.
            if ((instance != null ? instance.getPreferences() : null) == null) {
                return;
            }
            BrowserApp instance2 = BrowserApp.Companion.getInstance();
            if (instance2 != null) {
                userPreferences = instance2.getPreferences();
            } else {
                userPreferences = null;
            }
            if (userPreferences != null) {
                String price = userPreferences.getPrice();
                boolean hasPrice = true;
                // An empty price ends here, which also keeps charAt(0) below in range.
                if (price.length() <= 0) {
                    hasPrice = false;
                }
                if (hasPrice) {
                    BrowserApp instance3 = BrowserApp.Companion.getInstance();
                    if (instance3 != null) {
                        userPreferences2 = instance3.getPreferences();
                    }
                    if (userPreferences2 != null) {
                        // Once the flag reports the doubled price as shown, nothing is displayed.
                        if (!userPreferences2.isPriceDoubleShown()) {
                            // A price starting with a non-digit has its currency in front, otherwise behind the amount
                            boolean currencyFirst = !Character.isDigit(price.charAt(0));
                            // Scans for digits. With the currency in front, the scan stops at the
                            // first digit; otherwise digitIndex ends at the last digit. For
                            // example, "$4.99" gives digitIndex = 1 and "4,99 €" gives
                            // digitIndex = 3. If a price that starts with a non-digit has no
                            // digits, digitIndex stays 0, so the currency is empty and the whole
                            // string is parsed.
                            int length = price.length();
                            int i = 0;
                            int digitIndex = 0;
                            while (true) {
                                if (i >= length) {
                                    break;
                                } else if (Character.isDigit(price.charAt(i))) {
                                    if (currencyFirst) {
                                        digitIndex = i;
                                        break;
                                    }
                                    digitIndex = i;
                                }
                                i++;
                            }
                            String currency;
                            // Currency in front: the text before the first digit is the currency
                            // and the rest is the amount, so "$4.99" gives currency "$" and amount
                            // "4.99".
                            if (currencyFirst) {
                                currency = price.substring(0, digitIndex);
                                Intrinsics.checkExpressionValueIsNotNull(currency, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                                String amountText = price.substring(digitIndex);
                                Intrinsics.checkExpressionValueIsNotNull(amountText, "(this as java.lang.String).substring(startIndex)");
                                amount = StringsKt.replace(amountText, ",", ".", false);
                            } else {
                                // Currency behind: everything after the last digit is the
                                // currency. For "4,99 €", digitIndex 3 gives currencyStart 4,
                                // currency " €" (with its space) and amountText "4,99", which
                                // becomes "4.99".
                                int currencyStart = digitIndex + 1;
                                currency = price.substring(currencyStart);
                                Intrinsics.checkExpressionValueIsNotNull(currency, "(this as java.lang.String).substring(startIndex)");
                                String amountText = price.substring(0, currencyStart);
                                Intrinsics.checkExpressionValueIsNotNull(amountText, "(this as java.lang.Strin\u2026ing(startIndex, endIndex)");
                                amount = StringsKt.replace(amountText, ",", ".", false);
                            }
                            // Commas become dots in both the shown original and the amount, so
                            // "4,99 €" is shown as "4.99 €" and parsed as 4.99.
                            String originalPrice = StringsKt.replace(price, ",", ".", false);
                            // BigDecimal keeps the amount's scale: 4.99 times 2 prints as "9.98",
                            // with no binary rounding from a double.
                            String doubled = ToastUtils.parseBigDecimal(amount).multiply(new BigDecimal(2)).toString();
                            Intrinsics.checkExpressionValueIsNotNull(doubled, "(Utils.string2BigDecimal\u2026igDecimal(2))).toString()");
                            PriceDialog priceDialog = new PriceDialog(getActivity());
                            StringBuilder sb;
                            // The currency goes back on the side it came from, giving "$9.98" or
                            // "9.98 €".
                            if (currencyFirst) {
                                sb = new StringBuilder();
                                sb.append(currency);
                                sb.append(doubled);
                            } else {
                                sb = new StringBuilder();
                                sb.append(doubled);
                                sb.append(currency);
                            }
                            priceDialog.show(originalPrice, sb.toString());
                            return;
                        }
                        return;
                    }
                    Intrinsics.throwNpe();
                    throw null;
                }
                return;
            }
            Intrinsics.throwNpe();
            throw null;
        } catch (Exception unused) {
        }
    }

    /**
     * Static bridge that lets the click listener built in onViewCreated reach the private
     * showDoubledPrice.
     */
    public static final void invokeShowDoubledPrice(BookmarkTabFragment bookmarkTabFragment) {
        bookmarkTabFragment.showDoubledPrice();
    }

    public final BookmarkFragment getBookmarkFragment() {
        return this.bookmarkFragment;
    }

    public final HistoryFragment getHistoryFragment() {
        return this.historyFragment;
    }

    /**
     * Returns the view with this id from the current view tree and caches it per id. With no view
     * yet it returns null and caches nothing, which setCurrentPage relies on. A null result from
     * findViewById is stored but reads back as a miss, so the lookup repeats on the next call.
     */
    public View getCachedView(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View) this.viewCache.get(Integer.valueOf(viewId));
        if (view == null) {
            View view2 = getView();
            if (view2 == null) {
                return null;
            }
            view = view2.findViewById(viewId);
            this.viewCache.put(Integer.valueOf(viewId), view);
        }
        return view;
    }

    public final void setCurrentPage(int page) {
        // A null pager means onViewCreated has not run for the current view, so the page is stored
        // and later applied without animation. Otherwise the pager scrolls to the page smoothly.
        if (getCachedView(R.id.cj) == null) {
            this.pendingPage = page;
        } else {
            ((ViewPager) getCachedView(R.id.cj)).setCurrentItem(page, true);
        }
    }

    /**
     * The page FilesActivity's SUB_INDEX names: 0 bookmarks, 1 history.
     */
    public final void selectSubTab(int page) {
        setCurrentPage(page);
    }

    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Fails fast when the fragment is created without an attached context.
        if (getContext() == null) {
            throw new IllegalArgumentException("Context should never be null in onCreate".toString());
        }
    }

    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(layoutInflater, "inflater");
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View inflate = layoutInflater.inflate(R.layout.bu, viewGroup, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "inflater.inflate(R.layou\u2026istory, container, false)");
        return inflate;
    }

    public void onViewCreated(View view, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.onViewCreated(view, bundle);
        // Binds the annotated views before any lookup below.
        ButterKnife.bind(this, view);
        ((Toolbar) getCachedView(R.id.pb)).setTitle(R.string.b5);
        // With no activity attached, control reaches the final throwNpe, and nothing in this
        // method catches it.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(getChildFragmentManager());
            // The child fragments are created with the first view only. The adapter is given this
            // fragment's child fragment manager, which keeps them, so a recreated view shows the
            // same two again.
            if (this.bookmarkFragment == null) {
                // Both pages are created together, so a non-null bookmarkFragment means
                // historyFragment is set too.
                this.bookmarkFragment = new BookmarkFragment();
                this.historyFragment = new HistoryFragment();
            }
            BookmarkFragment bookmarkFragment2 = this.bookmarkFragment;
            if (bookmarkFragment2 != null) {
                // Insertion order sets the page indices: bookmarks become 0 and history 1.
                // onPageSelected, the clear button and handleBack all test for these indices.
                tabPagerAdapter.addFragment(bookmarkFragment2, getString(R.string.b5));
                HistoryFragment historyFragment2 = this.historyFragment;
                if (historyFragment2 != null) {
                    tabPagerAdapter.addFragment(historyFragment2, getString(R.string.bk));
                    ((ViewPager) getCachedView(R.id.cj)).setAdapter(tabPagerAdapter);
                    ViewPager viewPager = (ViewPager) getCachedView(R.id.cj);
                    Intrinsics.checkExpressionValueIsNotNull(viewPager, "bookmarkViewPager");
                    // Applies a page stored by setCurrentPage before this view existed. It runs
                    // before the listener is added, so it does not reach onPageSelected.
                    viewPager.setCurrentItem(this.pendingPage);
                    ((TabLayout) getCachedView(R.id.o4)).setupWithViewPager((ViewPager) getCachedView(R.id.cj));
                    ((ViewPager) getCachedView(R.id.cj)).addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                        @Override
                        public void onPageSelected(int i) {
                            Toolbar toolbar = (Toolbar) BookmarkTabFragment.this.getCachedView(R.id.pb);
                            Intrinsics.checkExpressionValueIsNotNull(toolbar, "toolbar");
                            toolbar.setTitle(tabPagerAdapter.getPageTitle(i));
                            AnalyticsTracker tracker;
                            String event;
                            if (i == 0) {
                                BookmarkFragment bookmarkFragment = BookmarkTabFragment.this.getBookmarkFragment();
                                if (bookmarkFragment != null) {
                                    // Asks the bookmark page to reload each time it is selected,
                                    // before the item count below is read.
                                    bookmarkFragment.reloadBookmarks();
                                }
                                BookmarkFragment bookmarkFragment3 = BookmarkTabFragment.this.getBookmarkFragment();
                                BookmarkFragment.BookmarkAdapter bookmarkAdapter;
                                // An empty list disables the clear button and dims it to alpha
                                // 0.7. A non-empty list, or a missing fragment or adapter, enables
                                // it at full alpha.
                                if (bookmarkFragment3 != null && (bookmarkAdapter = bookmarkFragment3.getAdapter()) != null && bookmarkAdapter.getItemCount() == 0) {
                                    ImageView imageView = (ImageView) BookmarkTabFragment.this.getCachedView(R.id.e3);
                                    if (imageView != null) {
                                        imageView.setEnabled(false);
                                    }
                                    ImageView imageView2 = (ImageView) BookmarkTabFragment.this.getCachedView(R.id.e3);
                                    if (imageView2 != null) {
                                        imageView2.setAlpha(0.7f);
                                    }
                                } else {
                                    ImageView imageView = (ImageView) BookmarkTabFragment.this.getCachedView(R.id.e3);
                                    if (imageView != null) {
                                        imageView.setEnabled(true);
                                    }
                                    ImageView imageView2 = (ImageView) BookmarkTabFragment.this.getCachedView(R.id.e3);
                                    if (imageView2 != null) {
                                        imageView2.setAlpha(1.0f);
                                    }
                                }
                                BookmarkFragment bookmarkFragment4 = BookmarkTabFragment.this.getBookmarkFragment();
                                if (bookmarkFragment4 != null) {
                                    bookmarkFragment4.onTabShown();
                                }
                                tracker = AnalyticsTracker.getInstance();
                                event = "mainpage_bookmark";
                            } else {
                                HistoryFragment historyFragment = BookmarkTabFragment.this.getHistoryFragment();
                                HistoryFragment.HistoryAdapter historyAdapter;
                                // The same rule applies to the history page, read from its adapter
                                // field: 0 items disables and dims the button.
                                if (historyFragment != null && (historyAdapter = historyFragment.adapter) != null && historyAdapter.getItemCount() == 0) {
                                    ImageView imageView = (ImageView) BookmarkTabFragment.this.getCachedView(R.id.e3);
                                    if (imageView != null) {
                                        imageView.setEnabled(false);
                                    }
                                    ImageView imageView2 = (ImageView) BookmarkTabFragment.this.getCachedView(R.id.e3);
                                    if (imageView2 != null) {
                                        imageView2.setAlpha(0.7f);
                                    }
                                } else {
                                    ImageView imageView = (ImageView) BookmarkTabFragment.this.getCachedView(R.id.e3);
                                    if (imageView != null) {
                                        imageView.setEnabled(true);
                                    }
                                    ImageView imageView2 = (ImageView) BookmarkTabFragment.this.getCachedView(R.id.e3);
                                    if (imageView2 != null) {
                                        imageView2.setAlpha(1.0f);
                                    }
                                }
                                HistoryFragment historyFragment3 = BookmarkTabFragment.this.getHistoryFragment();
                                if (historyFragment3 != null) {
                                    historyFragment3.onTabShown();
                                }
                                tracker = AnalyticsTracker.getInstance();
                                event = "mainpage_history";
                            }
                            // The event name comes from the branch above, and no parameters are
                            // sent.
                            tracker.logEvent(event, null);
                        }

                        @Override
                        public void onPageScrollStateChanged(int i) {
                        }

                        @Override
                        public void onPageScrolled(int i, float f, int i2) {
                        }
                    });
                    ImageView imageView = (ImageView) getCachedView(R.id.e3);
                    if (imageView != null) {
                        // The clear button asks for confirmation, then clears the page that was
                        // visible at click time.
                        imageView.setOnClickListener(new View.OnClickListener() {
                            public final void onClick(View view) {
                                ViewPager viewPager = (ViewPager) BookmarkTabFragment.this.getCachedView(R.id.cj);
                                Intrinsics.checkExpressionValueIsNotNull(viewPager, "bookmarkViewPager");
                                // Index 0 is the bookmark page. The flag picks the dialog's title
                                // and message strings and which list is cleared.
                                boolean bookmarksShown = viewPager.getCurrentItem() == 0;
                                FragmentActivity activity = BookmarkTabFragment.this.getActivity();
                                if (activity != null) {
                                    Intrinsics.checkExpressionValueIsNotNull(activity, "activity!!");
                                    // clearBookmarks captures the page at click time, so switching
                                    // pages while the dialog is open still clears the list that was
                                    // shown when the button was clicked.
                                    boolean clearBookmarks = bookmarksShown;
                                    // Clears the visible tab's list once the user confirms
                                    final class ClearConfirmedCallback extends Lambda implements Function0 {
                                        ClearConfirmedCallback() {
                                            super(0);
                                        }

                                        @Override
                                        public Object invoke() {
                                            // A bookmark clear that throws is ignored, and the
                                            // button is still disabled below.
                                            if (clearBookmarks) {
                                                try {
                                                    BookmarkFragment bookmarkFragment = BookmarkTabFragment.this.getBookmarkFragment();
                                                    if (bookmarkFragment != null) {
                                                        bookmarkFragment.clearBookmarks();
                                                    }
                                                } catch (Exception unused) {
                                                }
                                            } else {
                                                HistoryFragment historyFragment = BookmarkTabFragment.this.getHistoryFragment();
                                                if (historyFragment != null) {
                                                    try {
                                                        // The repository is cast to HistoryDatabase; a
                                                        // different implementation fails the cast, and the
                                                        // catch swallows that. The delete runs on
                                                        // ioScheduler, and HistoryRefreshAction shows the
                                                        // empty state on mainScheduler once the delete
                                                        // completes.
                                                        HistoryRepository historySource = historyFragment.historySource;
                                                        ((HistoryDatabase) historySource).deleteHistory().subscribeOn(historyFragment.ioScheduler).observeOn(historyFragment.mainScheduler).subscribe(new HistoryRefreshAction(historyFragment));
                                                    } catch (Exception unused) {
                                                    }
                                                }
                                            }

                                            // The button is disabled and dimmed as soon as the
                                            // clear starts, before an asynchronous history delete
                                            // has completed.
                                            ImageView imageView = (ImageView) BookmarkTabFragment.this.getCachedView(R.id.e3);
                                            if (imageView != null) {
                                                imageView.setEnabled(false);
                                            }
                                            ImageView imageView2 = (ImageView) BookmarkTabFragment.this.getCachedView(R.id.e3);
                                            if (imageView2 != null) {
                                                imageView2.setAlpha(0.7f);
                                            }
                                            return Unit.INSTANCE;
                                        }
                                    }
                                    // The confirm button runs ClearConfirmedCallback. The cancel
                                    // button and the dismiss callback are the do-nothing
                                    // UnitFunction instances.
                                    DialogHelper.showDialog(activity, bookmarksShown ? R.string.n9 : R.string.na, bookmarksShown ? R.string.dm : R.string.ds, null, new DialogButton(null, 0, R.string.o_, false, new ClearConfirmedCallback(), 11), new DialogButton(null, 0, R.string.ie, false, UnitFunction.NO_OP, 11), UnitFunction.DISMISS, 8);
                                    return;
                                }
                                // A click while no activity is attached ends in throwNpe, which
                                // this listener does not catch.
                                Intrinsics.throwNpe();
                                throw null;
                            }
                        });
                    }
                    // The other button shows the doubled-price dialog.
                    ImageView imageView2 = (ImageView) getCachedView(R.id.m5);
                    if (imageView2 != null) {
                        imageView2.setOnClickListener(new View.OnClickListener() {
                            public final void onClick(View view) {
                                BookmarkTabFragment.invokeShowDoubledPrice(BookmarkTabFragment.this);
                            }
                        });
                        return;
                    }
                    return;
                }
                Intrinsics.throwNpe();
                throw null;
            }
            Intrinsics.throwNpe();
            throw null;
        }
        Intrinsics.throwNpe();
        throw null;
    }

    /**
     * On the bookmark page, back is handed to closePage; on any other page the activity finishes.
     * Every exception is swallowed: when the view is gone, the pager lookup returns null, the
     * not-null check throws, and back does nothing.
     */
    public final void handleBack() {
        try {
            ViewPager viewPager = (ViewPager) getCachedView(R.id.cj);
            Intrinsics.checkExpressionValueIsNotNull(viewPager, "bookmarkViewPager");
            if (viewPager.getCurrentItem() == 0) {
                BookmarkFragment bookmarkFragment2 = this.bookmarkFragment;
                if (bookmarkFragment2 != null) {
                    bookmarkFragment2.closePage();
                }
            } else {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.finish();
                }
            }
        } catch (Exception unused) {
        }
    }
}
