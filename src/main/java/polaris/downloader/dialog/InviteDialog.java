/*
 * Opens the system chooser to share plain text that carries a link to the app's own store page.
 */
package polaris.downloader.dialog;

import android.app.Activity;
import android.content.Intent;

import nova.all.video.downloader.R;

/**
 * Invites a friend: the system share sheet ("Share with") carrying the app's store page.
 * from names the screen that asked; the sheet is the same from every screen.
 */
public final class InviteDialog {

    public static void show(Activity activity, String from) {
        // A null or finishing activity starts nothing.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        // The link ends with the package name, so each build shares its own store page.
        send.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.ia)));
    }
}
