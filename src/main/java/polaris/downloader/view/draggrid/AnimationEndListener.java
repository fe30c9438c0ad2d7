package polaris.downloader.view.draggrid;

import android.animation.AnimatorListenerAdapter;

/**
 * An animator listener that does nothing unless a subclass overrides an event.
 */
class AnimationEndListener extends AnimatorListenerAdapter {
}
