/*
 * Finishes the anchor view's hide animation for a MediaVideoPlayer: when it ends, it runs the
 * player's base animation-end hook and sets the anchor view GONE; the other callbacks do nothing.
 */
package polaris.downloader.videoplayer;

import android.view.View;
import android.view.animation.Animation;

 class ViewHideListener
  implements Animation.AnimationListener {
  ViewHideListener(MediaVideoPlayer player) {
    this.player = player;
  }
  public void onAnimationStart(Animation animation) {}
  
  public void onAnimationEnd(Animation animation) {
    player.superOnAnimationEnd();
    player.anchorView.setVisibility(View.GONE);
  }
  
  public void onAnimationRepeat(Animation animation) {}

  final MediaVideoPlayer player;
}
