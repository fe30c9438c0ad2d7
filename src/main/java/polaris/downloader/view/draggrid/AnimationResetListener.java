/*
 * Shares the hasRemoved field of the DragGridAdapter it is built with. Handling cancel as well as
 * end means an interrupted animation does not leave that flag set.
 */
package polaris.downloader.view.draggrid;

import android.animation.Animator;

/**
 * Clears the owner's removed flag when the animation ends or is cancelled.
 */
class AnimationResetListener extends AnimationEndListener {

    final DragGridAdapter owner;
    AnimationResetListener(DragGridAdapter owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        resetStateIfRequired();
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        resetStateIfRequired();
    }

    private void resetStateIfRequired() {
        if (owner.hasRemoved) {
            owner.hasRemoved = false;
        }
    }
}
