// Stand-in for the player module's IMediaPlayer (the module is not in the tree and not served):
// the player that the listeners are told about, with those listeners. The "what" codes are the
// ones of android.media.MediaPlayer (701/702: buffering start/end).
package polaris.player.videoplayer.player;

public interface IMediaPlayer {
    interface OnPreparedListener {
        void onPrepared(IMediaPlayer player);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer player);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer player, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer player, int what, int extra);
    }
}
