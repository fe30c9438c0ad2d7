/*
 * Robolectric tests of the rate dialog reached through SettingsScreen. rate clicks the "rate" row,
 * takes the newest dialog and sets its rating bar. The tests then read the description text, its
 * colour and the R.id.lm button. Five stars start a view intent for the store page and close the
 * dialog. Two stars start no activity and open a second dialog that holds R.id.op.
 */
package polaris.downloader.ratedialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

import nova.all.video.downloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import polaris.downloader.settings.SettingsScreen;

/** The rate dialog opened from the settings' "rate" row. */
@RunWith(RobolectricTestRunner.class)
public class RateUsDialogTest {

    private static Dialog rate(SettingsScreen screen, int stars) {
        // click runs the main looper, so the dialog is already showing when getLatestDialog is
        // read.
        screen.click("rate");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((MaterialRatingBar) dialog.findViewById(R.id.ll)).setRating(stars);
        // Runs the looper after the rating changes, so any work that change posts has finished
        // before the test reads the dialog.
        SettingsScreen.idle();
        return dialog;
    }

    @Test
    public void fiveStarsSayExcellentInThePinnedColourAndOpenTheStorePage() {
        SettingsScreen screen = SettingsScreen.open();
        Dialog dialog = rate(screen, 5);
        TextView description = dialog.findViewById(R.id.jh);
        assertEquals(screen.activity.getString(R.string.h8), description.getText().toString());
        assertEquals(screen.activity.getResources().getColor(0x7f0600a3), description.getCurrentTextColor());
        assertTrue(((Button) dialog.findViewById(R.id.lm)).isEnabled());

        dialog.findViewById(R.id.lm).performClick();
        Intent store = shadowOf(screen.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store intent carries a market URI with the app's own package name and is aimed at
        // com.android.vending.
        assertEquals("market://details?id=" + screen.activity.getPackageName(), store.getDataString());
        assertEquals("com.android.vending", store.getPackage());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void fewerStarsAskForFeedbackInstead() {
        SettingsScreen screen = SettingsScreen.open();
        Dialog dialog = rate(screen, 2);
        TextView description = dialog.findViewById(R.id.jh);
        assertEquals(screen.activity.getString(R.string.e1), description.getText().toString());
        assertEquals(screen.activity.getResources().getColor(R.color.d4), description.getCurrentTextColor());

        dialog.findViewById(R.id.lm).performClick();
        SettingsScreen.idle();
        // For two stars the button starts no activity, so the shadow has no next started intent.
        assertNull(shadowOf(screen.activity).getNextStartedActivity());
        Dialog feedback = ShadowDialog.getLatestDialog();
        // assertNotSame shows that a second dialog was shown, not the rating dialog read again.
        assertNotSame(dialog, feedback);
        assertTrue(feedback.isShowing());
        assertNotNull(feedback.findViewById(R.id.op));
    }
}
