/*
 * Finishes the controller bar's hide animation for a MediaVideoPlayer: when the animation ends it
 * runs the player's base animation-end hook, then sets the bar INVISIBLE; the start and repeat
 * callbacks do nothing.
 */
package polaris.downloader.videoplayer;

import android.view.View;
import android.view.animation.Animation;

 class ControllerHideListener
  implements Animation.AnimationListener {
  ControllerHideListener(MediaVideoPlayer player) {
    this.player = player;
  }
  public void onAnimationStart(Animation animation) {}
  
  public void onAnimationEnd(Animation animation) {
    player.superOnAnimationEnd();
    player.controllerBar.setVisibility(View.INVISIBLE);
  }
  
  public void onAnimationRepeat(Animation animation) {}

  final MediaVideoPlayer player;

}
