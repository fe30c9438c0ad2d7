package polaris.downloader.browser.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class BackKeyListener implements DialogInterface.OnKeyListener {
  final BrowserActivity activity;

  BackKeyListener(BrowserActivity browserActivity) {
    this.activity = browserActivity;
  }

  @Override
  public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
    // Back runs handleBack once a press, on its key-up. Other keys, and back's key-down, are
    // swallowed with no action.
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
      activity.handleBack();
    }
    // Returns true for every key, so the dialog never handles keys itself.
    return true;
  }
}
