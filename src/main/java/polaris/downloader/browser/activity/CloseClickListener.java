/*
 * Click handler that sends each tap on its view to the activity's handleBack, the same call the
 * dialog back-key listener makes.
 */
package polaris.downloader.browser.activity;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
  final BrowserActivity activity;

  CloseClickListener(BrowserActivity browserActivity) {
    this.activity = browserActivity;
  }

  @Override
  public final void onClick(View view) {
    activity.handleBack();
  }
}
