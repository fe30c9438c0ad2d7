package polaris.downloader.speeddial;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

import nova.all.video.downloader.R;

import polaris.downloader.base.BaseActivity;
import polaris.downloader.browser.fragment.DialHistoryFragment;
import polaris.downloader.speeddial.fragment.CustomFragment;
import polaris.downloader.view.TabPagerAdapter;

/**
 * Shows DialHistoryFragment and CustomFragment as tabs in a pager. A navigation click hides the
 * keyboard and closes the activity.
 */
public final class SpeedDialAddActivity extends BaseActivity  implements View.OnClickListener {
    private CustomFragment customFragment;

    private DialHistoryFragment historyFragment;

    private int pageIndex = 0;

    private HashMap _$_findViewCache;

    @java.lang.Override()
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a8);
        ((Toolbar) _$_findCachedViewById(R.id.pb)).setTitle(R.string.mm);
        ((Toolbar) _$_findCachedViewById(R.id.pb)).setNavigationOnClickListener(this);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        this.customFragment = new CustomFragment();
        this.historyFragment = new DialHistoryFragment();
        DialHistoryFragment history = historyFragment;
        // Both fragments were created just above, so these null checks never throw.
        if (history == null) {
            Intrinsics.throwNpe();
        }
        // Insertion order sets the tab positions: history is page 0 and custom is page 1.
        adapter.addFragment(history, getString(R.string.mn));
        CustomFragment custom = customFragment;
        if (custom == null) {
            Intrinsics.throwNpe();
        }
        adapter.addFragment(custom, getString(R.string.mq));
        ViewPager speedViewPager = ((ViewPager) _$_findCachedViewById(R.id.na));
        Intrinsics.checkExpressionValueIsNotNull(speedViewPager, "speedViewPager");
        speedViewPager.setAdapter(adapter);
        ViewPager pager = ((ViewPager) _$_findCachedViewById(R.id.na));
        Intrinsics.checkExpressionValueIsNotNull(pager, "speedViewPager");
        // pageIndex 0 opens the history tab. setupWithViewPager, which follows, builds its tabs
        // from the pager's adapter, so the adapter must be set first.
        pager.setCurrentItem(pageIndex);
        ((TabLayout) _$_findCachedViewById(R.id.nc)).setupWithViewPager(((ViewPager) _$_findCachedViewById(R.id.na)));
        ((ViewPager) _$_findCachedViewById(R.id.na)).addOnPageChangeListener(new PageChangeListener());
    }

    @java.lang.Override()
    public void onClick(View v) {
        try {
            // Any exception from hiding the keyboard is swallowed, so finish always runs.
            CustomFragment.hideKeyboard(this);
        }catch (java.lang.Exception e){
        }
        finish();
    }

    /**
     * Caches findViewById results per id. A null result is also stored, so the lookup repeats on
     * the next call.
     */
    public View _$_findCachedViewById(int id) {
        if (_$_findViewCache == null) {
            _$_findViewCache = new HashMap();
        }
        View viewCache = ((View)_$_findViewCache.get(id));
        if (viewCache == null) {
            viewCache = findViewById(id);
            _$_findViewCache.put(id, viewCache);
        }
        return viewCache;
    }
}
