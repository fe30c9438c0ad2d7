/*
 * Builds a 300 ms card-flip Animation that swaps an ImageView's picture halfway through. Instead
 * of filling the Transformation, it sets the view's Y rotation directly: it turns the view
 * edge-on, sets the new image once, then turns it back face-on.
 */
package polaris.downloader.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;

public final class ImageFlipAnimation {
    public static final Animation createFlipAnimation(final ImageView imageView, final int imageResId) {
        final Animation animation = new Animation() {
            // set once the new image has been applied at the halfway point of the flip
            private boolean imageSwapped;
            
            protected void applyTransformation(final float interpolatedTime, final Transformation transformation) {
                if (interpolatedTime < 0.5f) {
                    // In the first half, an interpolated time of 0.25 gives 0.25 * 180 = 45
                    // degrees, and the angle reaches 90 (edge-on) as time nears 0.5.
                    imageView.setRotationY(interpolatedTime * 90.0f * 2.0f);
                }
                else {
                    if (!this.imageSwapped) {
                        // The flag belongs to this Animation instance, so starting the same
                        // instance again does not set the image a second time.
                        this.imageSwapped = true;
                        imageView.setImageResource(imageResId);
                    }
                    // The second half starts at -90 so the new image turns in from the opposite
                    // edge: 0.5 gives -90, 0.75 gives -45 and 1.0 gives 0, face-on.
                    imageView.setRotationY((interpolatedTime - 0.5f) * 90.0f * 2.0f - 90);
                }
            }
        };
        animation.setDuration(300L);
        animation.setInterpolator(new AccelerateDecelerateInterpolator());
        return animation;
    }
}
