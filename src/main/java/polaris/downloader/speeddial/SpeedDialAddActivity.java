/*
 * Screen for adding a speed dial entry. It has two tabs backed by a pager: history first, then a
 * custom-entry form. The toolbar's navigation button hides the keyboard and closes the screen.
 * View lookups go through a per-activity cache.
 */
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

public final class SpeedDialAddActivity extends BaseActivity  implements View.OnClickListener {
    private CustomFragment customFragment;

    private DialHistoryFragment historyFragment;

    /**
     * This is the page the pager opens on. A value of 0 selects the first fragment added, the
     * history tab.
     */
    private int pageIndex = 0;

    /**
     * The cache is keyed by boxed view id and is created lazily on first lookup.
     */
    private HashMap cachedViews;

    @java.lang.Override()
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a8);
        ((Toolbar) findCachedViewById(R.id.pb)).setTitle(R.string.mm);
        ((Toolbar) findCachedViewById(R.id.pb)).setNavigationOnClickListener(this);
        TabPagerAdapter adapter = new TabPagerAdapter(getSupportFragmentManager());
        this.customFragment = new CustomFragment();
        this.historyFragment = new DialHistoryFragment();
        // The order of the addFragment calls sets the page order, so history is page 0 and custom
        // is page 1.
        adapter.addFragment(historyFragment, getString(R.string.mn));
        adapter.addFragment(customFragment, getString(R.string.mq));
        ViewPager speedViewPager = ((ViewPager) findCachedViewById(R.id.na));
        Intrinsics.checkExpressionValueIsNotNull(speedViewPager, "speedViewPager");
        speedViewPager.setAdapter(adapter);
        ViewPager pager = ((ViewPager) findCachedViewById(R.id.na));
        Intrinsics.checkExpressionValueIsNotNull(pager, "speedViewPager");
        pager.setCurrentItem(pageIndex);
        ((TabLayout) findCachedViewById(R.id.nc)).setupWithViewPager(((ViewPager) findCachedViewById(R.id.na)));
        ((ViewPager) findCachedViewById(R.id.na)).addOnPageChangeListener(new PageChangeListener());
    }

    @java.lang.Override()
    public void onClick(View v) {
        // Any exception from hiding the keyboard is dropped so that finish still runs.
        try {
            CustomFragment.hideKeyboard(this);
        }catch (java.lang.Exception e){
        }
        finish();
    }

    public View findCachedViewById(int id) {
        if (cachedViews == null) {
            cachedViews = new HashMap();
        }
        // A view that findViewById cannot find is stored as null and reads back as null, so that
        // id is searched again on every call.
        View viewCache = ((View)cachedViews.get(id));
        if (viewCache == null) {
            viewCache = findViewById(id);
            cachedViews.put(id, viewCache);
        }
        return viewCache;
    }
}
