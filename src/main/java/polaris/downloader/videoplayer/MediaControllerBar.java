/*
 * Playback control bar for a video player, with rewind, forward and play/pause buttons, a seek bar
 * for play and buffer progress, and elapsed and total time labels. Every button and the seek bar
 * report to one callback, which each use casts to MediaVideoPlayer.PlayerControls to reach its
 * player's video view and controller bar directly. Until setCallback is given a non-null value,
 * taps and drags change only the bar itself. Player state comes in through setDuration, setTimes,
 * setProgressValues and setPlayingIcon.
 */
package polaris.downloader.videoplayer;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import nova.all.video.downloader.R;

public class MediaControllerBar extends LinearLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Must be a MediaVideoPlayer.PlayerControls, since every use casts it; the interface itself
     * declares nothing.
     */
    private PlaybackCallback callback;
    private View forwardArea;
    private ImageView forwardIcon;
    private TextView currentTimeView;
    private TextView durationView;
    /**
     * Last seek bar value dragged by the user that is still waiting to be committed on touch
     * release; -1 means none.
     */
    private int pendingProgress = -1;
    private View playPauseArea;
    private ImageView playPauseIcon;
    private View rewindArea;
    private ImageView rewindIcon;
    private SeekBar seekBar;
    /**
     * True only between the start and the end of a seek bar touch.
     */
    private boolean seeking = false;

    public interface PlaybackCallback {

    }

    public MediaControllerBar(Context context) {
        super(context);
        initView(context);
    }

    public MediaControllerBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initView(context);
    }

    public MediaControllerBar(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initView(context);
    }

    private String formatTime(long millis) {
        // For example 65000 ms becomes 65 s and prints "01:05"; zero or negative times print
        // "00:00" without calling DateUtils.
        String str = "00:00";
        if (millis > 0) {
            // "mm:ss", or "h:mm:ss" from an hour on; no time zone enters a length of time
            str = DateUtils.formatElapsedTime(millis / 1000);
        }
        return str;
    }

    private void initView(Context context) {
        inflate(context, R.layout.co, this);
        this.rewindIcon = findViewById(R.id.cd);
        this.forwardIcon = findViewById(R.id.g0);
        this.forwardArea = findViewById(R.id.fz);
        this.rewindArea = findViewById(R.id.cc);
        this.playPauseIcon = findViewById(R.id.j2);
        this.seekBar = findViewById(R.id.j5);
        this.currentTimeView = findViewById(R.id.j4);
        this.durationView = findViewById(R.id.j8);
        this.playPauseArea = findViewById(R.id.j3);
        // Icons and their surrounding areas share this listener, so onClick tells them apart by
        // view id.
        this.rewindIcon.setOnClickListener(this);
        this.forwardIcon.setOnClickListener(this);
        this.forwardArea.setOnClickListener(this);
        this.rewindArea.setOnClickListener(this);
        this.playPauseIcon.setOnClickListener(this);
        this.playPauseArea.setOnClickListener(this);
        this.seekBar.setOnSeekBarChangeListener(this);
        // Starts blank: empty bar, "00:00" for both times and the non-playing icon.
        setProgressValues(0, 0);
        setTimes(0, 0);
        setPlayingIcon(false);
    }

    /**
     * Resets the bar for newly loaded media: progress and buffer cleared, position shown as
     * "00:00" beside the new length, icon set to not playing.
     */
    public void setDuration(int duration) {
        setProgressValues(0, 0);
        setTimes(0, duration);
        setPlayingIcon(false);
    }

    public void setTimes(int position, int duration) {
        this.currentTimeView.setText(formatTime(position));
        this.durationView.setText(formatTime(duration));
    }

    public void setCallback(PlaybackCallback playbackCallback) {
        this.callback = playbackCallback;
    }

    public void setPlayingIcon(boolean playing) {
        this.playPauseIcon.setImageResource(playing ? R.drawable.cm : R.drawable.ck);
    }

    public boolean isSeeking() {
        return this.seeking;
    }

    /**
     * Both values are clamped to 0..100 before use, e.g. 130 becomes 100 and -5 becomes 0.
     */
    public void setProgressValues(int progress, int bufferPercent) {
        if (progress < 0) {
            progress = 0;
        }
        if (progress > 100) {
            progress = 100;
        }
        if (bufferPercent < 0) {
            bufferPercent = 0;
        }
        if (bufferPercent > 100) {
            bufferPercent = 100;
        }
        this.seekBar.setProgress(progress);
        this.seekBar.setSecondaryProgress(bufferPercent);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user are forwarded, so setProgress calls from setProgressValues do not
        // loop back into seeking. The value is sent with false now and again with true from
        // onStopTrackingTouch.
        if (fromUser && this.callback != null) {
            this.pendingProgress = progress;
            ((MediaVideoPlayer.PlayerControls) this.callback).seekByGesture(progress, false);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        this.seeking = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Sends the last dragged value once more as the final seek, then clears it so a later
        // touch without movement sends nothing.
        if (this.pendingProgress != -1 && this.callback != null) {
            ((MediaVideoPlayer.PlayerControls) this.callback).seekByGesture(this.pendingProgress, true);
            this.pendingProgress = -1;
        }
        this.seeking = false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cc:
            case R.id.cd:
                PlaybackCallback playbackCallback = this.callback;
                if (playbackCallback != null) {
                    MediaVideoPlayer.PlayerControls playerControls = (MediaVideoPlayer.PlayerControls) playbackCallback;
                    // Rewind goes back 10 seconds, clamped at the start: at 7000 ms the target is
                    // -3000, so the video seeks to 0 and the time label shows 0.
                    int currentPosition = playerControls.player.videoView.getCurrentPosition() - 10000;
                    if (currentPosition <= 0) {
                        playerControls.player.videoView.seekTo(0);
                        playerControls.player.controllerBar.setTimes(0, playerControls.player.videoView.getDuration());
                    } else {
                        playerControls.player.videoView.seekTo(currentPosition);
                        playerControls.player.controllerBar.setTimes(currentPosition, playerControls.player.videoView.getDuration());
                    }
                    // Refreshes the player's progress after the time label has been set here.
                    playerControls.player.updateProgress();
                    return;
                }
                return;
            case R.id.fz:
            case R.id.g0:
                PlaybackCallback playbackCallback2 = this.callback;
                if (playbackCallback2 != null) {
                    MediaVideoPlayer.PlayerControls playerControls2 = (MediaVideoPlayer.PlayerControls) playbackCallback2;
                    int currentPosition2 = playerControls2.player.videoView.getCurrentPosition();
                    int duration = playerControls2.player.videoView.getDuration();
                    // Forward goes ahead 10 seconds, clamped at the end: at 55000 ms in a 60000 ms
                    // video the target 65000 passes the length, so the video seeks to 60000.
                    int i = currentPosition2 + 10000;
                    if (i >= duration) {
                        playerControls2.player.videoView.seekTo(duration);
                        playerControls2.player.controllerBar.setTimes(duration, playerControls2.player.videoView.getDuration());
                    } else {
                        playerControls2.player.videoView.seekTo(i);
                        playerControls2.player.controllerBar.setTimes(i, playerControls2.player.videoView.getDuration());
                    }
                    playerControls2.player.updateProgress();
                    return;
                }
                return;
            case R.id.j2:
            case R.id.j3:
                PlaybackCallback playbackCallback3 = this.callback;
                if (playbackCallback3 == null) {
                    return;
                }
                // Play/pause toggles on the player's own playing state, and either action happens
                // only when isControlEnabled allows it; otherwise the tap is ignored.
                if (((MediaVideoPlayer.PlayerControls) playbackCallback3).player.isPlaying()) {
                    MediaVideoPlayer.PlayerControls playerControls3 = (MediaVideoPlayer.PlayerControls) this.callback;
                    if (MediaVideoPlayer.isControlEnabled(playerControls3.player)) {
                        playerControls3.player.pauseVideo(true);
                        return;
                    }
                    return;
                }
                MediaVideoPlayer.PlayerControls playerControls4 = (MediaVideoPlayer.PlayerControls) this.callback;
                if (MediaVideoPlayer.isControlEnabled(playerControls4.player)) {
                    playerControls4.player.startPlayback(-1);
                    return;
                }
                return;
            default:
        }
    }
}
