/*
 * Finishes the anchor view's show animation for a MediaVideoPlayer: when it ends, it runs the
 * player's base animation-end hook and sets the anchor view VISIBLE; the start and repeat
 * callbacks do nothing.
 */
package polaris.downloader.videoplayer;

import android.view.View;
import android.view.animation.Animation;

 class ViewShowListener
  implements Animation.AnimationListener {
  ViewShowListener(MediaVideoPlayer player) {
    this.player = player;
  }
  public void onAnimationStart(Animation animation) {}
  
  public void onAnimationEnd(Animation animation) {
    player.superOnAnimationEnd();
    player.anchorView.setVisibility(View.VISIBLE);
  }
  
  public void onAnimationRepeat(Animation animation) {}

  final MediaVideoPlayer player;
}
