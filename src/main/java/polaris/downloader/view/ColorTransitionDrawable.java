/*
 * Fades between two solid colours: a fixed colour resource first and a colour resolved from the
 * theme second. A flag makes start and reverse run the transition only when it is not already
 * headed that way.
 */
package polaris.downloader.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

import androidx.core.content.ContextCompat;

import nova.all.video.downloader.R;
import polaris.downloader.utils.ThemeUtils;

public final class ColorTransitionDrawable extends TransitionDrawable {
    /**
     * True after startTransition and false after reverseTransition; a reverse before any start
     * does nothing, and two starts in a row run the fade only once.
     */
    private boolean transitionStarted;

    public ColorTransitionDrawable(final Context context) {
        super(new Drawable[] {
                new ColorDrawable(ContextCompat.getColor(context, R.color.ga)),
                new ColorDrawable(ThemeUtils.resolveColorAttr(context, R.attr.my))});
    }

    @Override
    public void reverseTransition(final int duration) {
        if (transitionStarted) {
            super.reverseTransition(duration);
        }
        transitionStarted = false;
    }

    @Override
    public void startTransition(final int duration) {
        if (!transitionStarted) {
            super.startTransition(duration);
        }
        transitionStarted = true;
    }
}
