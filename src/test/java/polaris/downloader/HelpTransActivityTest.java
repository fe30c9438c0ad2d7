/*
 * Walks the help tour from the settings row to the browser window. The row's click starts
 * HelpTransActivity, whose pager holds four pages. The three text pages are advanced one at a time
 * with their R.id.di buttons. Back on the last page leaves the tour open, and the last page's
 * R.id.cy button starts MainActivity and finishes the tour.
 */
package polaris.downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhengsr.viewpagerlib.view.GlideViewPager;

import nova.all.video.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import polaris.downloader.settings.SettingsScreen;

/** The help tour, opened as the settings' "how to download" row opens it. */
@RunWith(RobolectricTestRunner.class)
public class HelpTransActivityTest {

    /** The page view showing the text, or for text 0 the last page (its start button shows). */
    private static View page(GlideViewPager pager, int textRes) {
        // Searches the pager's laid-out children rather than the adapter, so a page is found only
        // once it is built; matching by text, or by a visible R.id.cy for 0, keeps the lookup
        // independent of child order.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (textRes == 0 ? child.findViewById(R.id.cy).getVisibility() == View.VISIBLE
                    : pager.getContext().getString(textRes).equals(String.valueOf(((TextView) child.findViewById(R.id.po)).getText()))) {
                return child;
            }
        }
        throw new AssertionError("page not built: " + textRes);
    }

    @Test
    public void toursThroughItsPagesAndOpensTheBrowser() {
        // The tour is reached through the settings row, so the intent under test is the one the
        // row builds.
        SettingsScreen screen = SettingsScreen.open();
        screen.click("how_to_download");
        Intent start = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(HelpTransActivity.class.getName(), start.getComponent().getClassName());
        HelpTransActivity activity = Robolectric.buildActivity(HelpTransActivity.class, start).setup().get();
        // Runs pending work so the pager has built its pages before they are searched.
        SettingsScreen.settle();
        GlideViewPager pager = activity.findViewById(R.id.ne);
        assertEquals(4, pager.getAdapter().getCount());

        // Three texts for four pages: each click moves the current item on by one, 0 to 1 to 2 to
        // 3, ending on the last page, which is found by its button instead of a text.
        int[] texts = {R.string.fz, R.string.g0, R.string.g1};
        for (int i = 0; i < texts.length; i++) {
            assertEquals(i, pager.getCurrentItem());
            page(pager, texts[i]).findViewById(R.id.di).performClick();
            SettingsScreen.settle();
        }
        assertEquals(3, pager.getCurrentItem());
        // On the last page back must not finish the activity; only the start button leaves the
        // tour.
        activity.onBackPressed();
        assertTrue(!activity.isFinishing());

        page(pager, 0).findViewById(R.id.cy).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
