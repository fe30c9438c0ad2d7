/*
 * Kotlin one-argument lambda run with a search text. A non-empty text is routed into the
 * activity's find-in-page value, the search bar is shown with the quoted query as its title, and
 * three bar buttons are wired to the activity's own click handler. Empty text changes nothing.
 */
package polaris.downloader.browser.activity;

import android.view.View;
import android.widget.TextView;

import kotlin.Unit;

import nova.all.video.downloader.R;

import polaris.downloader.search.SearchRouter;

final class SearchQueryListener extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function1 {
  final BrowserActivity activity;

  SearchQueryListener(BrowserActivity browserActivity) {
    super(1);
    this.activity = browserActivity;
  }

  @Override
  public Object invoke(Object o) {
    // The cast fails on a non-String argument, and the next check throws on null.
    String query = (String) o;
    kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(query, "text");
    if (query.length() > 0) {
      BrowserActivity browserActivity = activity;
      // With no router, the find-in-page search is set to null rather than left as it was.
      SearchRouter router = BrowserActivity.getRouter(browserActivity);
      BrowserActivity.setFindInPage(
          browserActivity, router != null ? router.route(query) : null);
      View searchBar = browserActivity.getCachedView(R.id.mg);
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(searchBar, "search_bar");
      searchBar.setVisibility(View.VISIBLE);
      TextView titleView = browserActivity.findViewById(R.id.mo);
      kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(titleView, "this");
      // For example, the text cat is shown as 'cat'.
      titleView.setText("'" + query + "'");
      // All three buttons share the activity as their listener, so its onClick must tell them
      // apart by view id.
      browserActivity.findViewById(R.id.d1).setOnClickListener(browserActivity);
      browserActivity.findViewById(R.id.d0).setOnClickListener(browserActivity);
      browserActivity.findViewById(R.id.d2).setOnClickListener(browserActivity);
    }
    return Unit.INSTANCE;
  }
}
