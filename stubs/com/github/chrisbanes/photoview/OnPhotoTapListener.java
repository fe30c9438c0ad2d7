// Stand-in for PhotoView's OnPhotoTapListener (PhotoView is not served by any registry).
// x and y are where the photo was tapped, as fractions of its width and height.
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnPhotoTapListener {
    void onPhotoTap(ImageView view, float x, float y);
}
