// Stand-in for PhotoView's OnOutsidePhotoTapListener (PhotoView is not served by any registry).
package com.github.chrisbanes.photoview;

import android.widget.ImageView;

public interface OnOutsidePhotoTapListener {
    void onOutsidePhotoTap(ImageView view);
}
