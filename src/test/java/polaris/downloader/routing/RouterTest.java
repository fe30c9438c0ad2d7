/*
 * Each test builds a Router over the application's UserPreferences and sets the search preferences
 * before calling route. The cases cover a trimmed address without a scheme, text containing a
 * space, a custom search URL, and a search choice outside the known list.
 */
package polaris.downloader.routing;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import polaris.downloader.BrowserApp;
import polaris.downloader.preference.UserPreferences;

/**
 * What the address bar's text becomes: the rules of Router.route.
 */
@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    private UserPreferences preferences;
    private Router router;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        preferences = ((BrowserApp) app).getPreferences();
        router = new Router(preferences, app);
    }

    @Test
    public void anAddressWithoutSchemeGetsHttp() {
        assertEquals("http://127.0.0.1:8080/page", router.route(" 127.0.0.1:8080/page "));
        assertEquals("https://example.org/a?b=c", router.route("https://example.org/a?b=c"));
    }

    @Test
    public void textWithSpacesIsASearchOfTheChosenEngine() {
        preferences.setSearchChoice(1);
        // With choice 1 the query goes to the Bing search URL, and the space becomes "+"; text
        // with a space is a search even when it starts like a host.
        assertEquals("https://www.bing.com/search?q=example.org+video", router.route("example.org video"));
    }

    @Test
    public void theCustomEngineUsesTheTypedSearchUrl() {
        // With choice 3 the query is appended to the stored search URL as it stands.
        preferences.setSearchChoice(3);
        preferences.setSearchUrl("http://127.0.0.1:9/find?text=");
        assertEquals("http://127.0.0.1:9/find?text=cats", router.route("cats"));
    }

    @Test
    public void aChoiceOutsideTheListFallsBackToTheFirstEngine() {
        // 42 is outside the list, so the result falls back to the Google search URL.
        preferences.setSearchChoice(42);
        assertEquals("https://www.google.com/search?q=cats", router.route("cats"));
    }
}
