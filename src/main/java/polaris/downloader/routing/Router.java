/*
 * Checks run in a fixed order: an explicit scheme or known prefix first, then a bare web address,
 * and only then a search query.
 */
package polaris.downloader.routing;

import android.app.Application;
import android.util.Patterns;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import polaris.downloader.preference.UserPreferences;
import polaris.downloader.search.SearchEngineProvider;

/**
 * Turns the text typed in the address bar into the URL to load: a URL as it is (http:// added when
 * it has no scheme), anything else as a query of the chosen search engine.
 */
public final class Router {
    private final UserPreferences userPreferences;

    public Router(UserPreferences userPreferences, Application application) {
        this.userPreferences = userPreferences;
    }

    public String route(String text) {
        String query = text.trim();
        boolean hasSpace = query.contains(" ");
        if (!hasSpace && (query.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*") || query.startsWith("about:")
                || query.startsWith("data:") || query.startsWith("javascript:"))) {
            return query;
        }
        if (!hasSpace && Patterns.WEB_URL.matcher(query).matches()) {
            return "http://" + query;
        }
        // A new provider is made on each call, so a search choice changed in the preferences
        // applies to the next route.
        String queryUrl = new SearchEngineProvider(userPreferences).provideSearchEngine().queryUrl;
        try {
            // The query is form-encoded and appended to the engine's prefix. Example: "a b&c"
            // becomes "a+b%26c". Java always supports UTF-8, so the catch does not run in
            // practice.
            return queryUrl + URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }
}
