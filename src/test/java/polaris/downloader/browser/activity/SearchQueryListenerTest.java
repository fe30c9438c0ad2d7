/*
 * Follows find in page from end to end. A query typed into a dialog reaches the WebView, the bar's
 * buttons step forward and back through the matches, and closing the bar clears them. Every logged
 * call goes through the swapped-in provider proxy in the order it was made, so one list of call
 * names and arguments shows both which calls the bar made and their order.
 */
package polaris.downloader.browser.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import nova.all.video.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import polaris.downloader.MainActivity;
import polaris.downloader.browser.Hub;
import polaris.downloader.settings.SettingsScreen;

/**
 * Find in page, from the window's options menu that the address bar's menu button opens. ShadowWebView keeps no record of
 * findAllAsync/findNext/clearMatches (its provider answers nothing), so the test puts a recording
 * proxy in front of the web view's provider.
 */
@RunWith(RobolectricTestRunner.class)
public class SearchQueryListenerTest {
    @Test
    public void theQueryGoesToTheWebViewAndTheBarStepsAndCloses() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The first tab appears after setup returns, so the loop waits for it for at most about
        // two seconds.
        for (int i = 0; i < 200 && activity.getTabsManager().getCurrentTab() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(activity.getTabsManager().getCurrentTab());
        WebView webView = activity.getTabsManager().getCurrentTab().getWebView();
        List<String> calls = new ArrayList<>();
        Class<?> providerType = Class.forName("android.webkit.WebViewProvider");
        // The real provider is kept so that the proxy forwards every call to it, logged or not,
        // and the WebView goes on working behind the proxy.
        Object provider = ReflectionHelpers.getField(webView, "mProvider");
        ReflectionHelpers.setField(webView, "mProvider", Proxy.newProxyInstance(providerType.getClassLoader(),
                new Class<?>[] {providerType}, (proxy, method, args) -> {
                    if (method.getName().startsWith("find") || method.getName().equals("clearMatches")) {
                        // Each call is logged as its name followed by its arguments, so
                        // findAllAsync with "cats" becomes findAllAsync[cats]; calls with no
                        // arguments, such as clearMatches, get no brackets.
                        calls.add(method.getName() + (args == null ? "" : Arrays.toString(args)));
                    }
                    return method.invoke(provider, args);
                }));

        // the address bar's menu button opens the window's options menu; its find-in-page entry picked
        activity.findViewById(R.id.menu_button).performClick();
        // The first item of the options popup is the entry the test takes for find in page.
        Hub.clickPopupItem(0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText("cats");
        // The query was typed into the first child of the dialog's custom view; confirming it
        // starts the search and shows the bar.
        SettingsScreen.clickPositive(dialog);
        View bar = activity.findViewById(R.id.mg);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // The bar shows the query in single quotes.
        assertEquals("'cats'", ((TextView) activity.findViewById(R.id.mo)).getText().toString());

        // d1, d0 and d2 must give findNext(true), findNext(false) and clearMatches in that order,
        // and the last also hides the bar.
        activity.findViewById(R.id.d1).performClick();
        activity.findViewById(R.id.d0).performClick();
        activity.findViewById(R.id.d2).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(Arrays.asList("findAllAsync[cats]", "findNext[true]", "findNext[false]", "clearMatches"), calls);
    }
}
