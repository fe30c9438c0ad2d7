/*
 * Find-in-page contract: callers route a query first, then step through or clear the matches using
 * the returned router.
 */
package polaris.downloader.search;

/**
 * Find in page: route starts a search for the query and answers the router that steps through its
 * matches.
 */
public interface SearchRouter {
    SearchRouter route(String query);

    void findNext();

    void findPrevious();

    void clearMatches();
}
