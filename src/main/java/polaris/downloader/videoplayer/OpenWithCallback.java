/*
 * When the dialog is confirmed, the held player's current videoPath goes to its shareVideo; which
 * button was pressed is ignored.
 */
package polaris.downloader.videoplayer;

import polaris.downloader.dialog.ConfirmDialog;

 /**
  * Confirming the playback error dialog opens the current video in another app.
  */
 class OpenWithCallback
  extends ConfirmDialog.ConfirmDialogListener {
  OpenWithCallback(MediaVideoPlayer player) {
    this.player = player;
  }
  
  @Override
  public void onConfirm(int which) {
    player.shareVideo(player.videoPath);
  }

  final MediaVideoPlayer player;
}
