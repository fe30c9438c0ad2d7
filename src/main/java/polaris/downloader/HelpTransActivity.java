/*
 * Shows a four-page introduction in a pager with an indicator, and opens the main screen when it
 * ends. onCreate fills pages and then builds the pager from that list, so those two calls must
 * stay in that order. Each page view is bound from its TourPage. The last page swaps its text for
 * a start button and a different set of views. On the last page, both that button and the per-page
 * next control start MainActivity and finish this activity. Back presses are ignored, so the tour
 * is left only through those controls.
 */
package polaris.downloader;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zhengsr.viewpagerlib.bean.PageBean;
import com.zhengsr.viewpagerlib.callback.PageHelperListener;
import com.zhengsr.viewpagerlib.indicator.TransIndicator;
import com.zhengsr.viewpagerlib.view.GlideViewPager;

import java.util.ArrayList;
import java.util.List;

import nova.all.video.downloader.R;

import polaris.downloader.base.BaseActivity;

public class HelpTransActivity extends BaseActivity {
    public static void start(Context cxt) {
        Intent i = new Intent(cxt, HelpTransActivity.class);
        cxt.startActivity(i);
    }

    /**
     * Filled by setupPages. Each call appends four more pages, so it must run only once.
     */
    List<TourPage> pages = new ArrayList<>();

    /**
     * Holds the image and text resource ids for one page. textRes 0 is used only on the last page,
     * whose text view is hidden instead of set.
     */
    private static class TourPage {
        public int imageRes, textRes;

        public TourPage(int imageRes, int textRes) {
            this.imageRes = imageRes;
            this.textRes = textRes;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a4);
        setupPages();
        setupViewPager();
    }

    public void setupPages() {
        TourPage p1 = new TourPage(R.drawable.j0, R.string.fz);
        pages.add(p1);
        TourPage p2 = new TourPage(R.drawable.j1, R.string.g0);
        pages.add(p2);
        TourPage p3 = new TourPage(R.drawable.j2, R.string.g1);
        pages.add(p3);
        // Text id 0 never reaches setText, because the binding handles the final page separately.
        TourPage p4 = new TourPage(R.drawable.j3, 0);
        pages.add(p4);
    }

    /**
     * Left empty so that the back key does not leave the tour.
     */
    @Override
    public void onBackPressed() {

    }

    public void setupViewPager() {
        //初始化控件
        GlideViewPager viewPager = findViewById(R.id.ne);
        TransIndicator indicator = findViewById(R.id.nd);

        //设置数据
        PageBean.Builder<TourPage> builder = new PageBean.Builder<>();
        builder.setDataObjects(pages);
        builder.setIndicator(indicator);
        viewPager.setPageListener(builder.builder(), R.layout.by, new PageHelperListener() {
            @Override
            public void getItemView(View holder, Object item) {
                final TourPage page = (TourPage) item;
                ((ImageView) holder.findViewById(R.id.icon)).setImageResource(page.imageRes);
                holder.findViewById(R.id.di).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves forward one page until the last index, pages.size() - 1. With four
                        // pages, a click on index 3 opens the main screen instead.
                        if (viewPager.getCurrentItem() < pages.size() - 1) {
                            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
                        } else {
                            startActivity(new Intent(HelpTransActivity.this, MainActivity.class));
                            finish();
                        }
                    }
                });

                // indexOf compares with equals, which TourPage does not override, so this matches
                // the bound object itself, that is, the fourth page.
                if (pages.indexOf(item) == pages.size() -1) {
                    holder.findViewById(R.id.po).setVisibility(View.GONE);
                    Button button = holder.findViewById(R.id.cy);
                    button.setVisibility(View.VISIBLE);
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(new Intent(HelpTransActivity.this, MainActivity.class));
                            finish();
                        }
                    });
                    holder.findViewById(R.id.ia).setVisibility(View.VISIBLE);
                    holder.findViewById(R.id.ps).setVisibility(View.VISIBLE);
                    holder.findViewById(R.id.pv).setVisibility(View.GONE);
                } else {
                    // Each branch sets the visibility of all the views it touches, so a view bound
                    // earlier for the other kind of page is fully reset.
                    TextView pageText = holder.findViewById(R.id.po);
                    pageText.setText(page.textRes);
                    pageText.setVisibility(View.VISIBLE);

                    holder.findViewById(R.id.cy).setVisibility(View.GONE);
                    holder.findViewById(R.id.ia).setVisibility(View.GONE);
                    holder.findViewById(R.id.ps).setVisibility(View.GONE);
                    holder.findViewById(R.id.pv).setVisibility(View.VISIBLE);
                }

            }
        });

    }
}
