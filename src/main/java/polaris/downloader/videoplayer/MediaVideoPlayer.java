/*
 * Wraps a PolarisVideoView in a FrameLayout with a controller bar, lock and rotate buttons, an
 * info panel, a loading spinner and a gesture hint, and drives them from touches, player events
 * and timed messages. setVideoPath loads a path and calls startPlayback, which registers the
 * player listeners, starts playback and then shows either the hint or the controls. Touches on the
 * video container pass through touchListener to a gesture detector: taps toggle the controls,
 * horizontal drags seek, and vertical drags on the right or left third change music volume or
 * window brightness. Timed work runs through uiHandler messages, and the hide timers are removed
 * before they are reposted, so each has at most one pending copy. anchorView is set only by
 * setHostActivity and is animated whenever the bar is shown or hidden, so that call has to come
 * before the controls first appear.
 */
package polaris.downloader.videoplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.core.content.FileProvider;
import androidx.core.view.GestureDetectorCompat;

import java.io.File;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.browser.activity.BrowserHelpersKt;
import polaris.downloader.dialog.ConfirmDialog;
import polaris.downloader.executor.TaskExecutor;
import polaris.downloader.utils.FileUtils;
import polaris.player.videoplayer.player.IMediaPlayer;
import polaris.player.videoplayer.widget.media.PolarisVideoView;

public class MediaVideoPlayer
    extends FrameLayout {
  private FrameLayout videoContainer;
  PolarisVideoView videoView;
  private ImageView lockButton;
  private ImageView rotateButton;
  private MediaInfoDialog infoDialog;
  private ImageView hintView;
  private ProgressBar progressBar;
  /**
   * Package-visible because ControllerHideListener sets its visibility when the hide animation
   * ends.
   */
  MediaControllerBar controllerBar;
  private Activity hostActivity;
  /**
   * Set only by setHostActivity; it is animated together with the controller bar, and
   * ViewShowListener and ViewHideListener set its final visibility.
   */
  View anchorView;
  /**
   * While true, each progress tick (message 10) posts the next one a second later;
   * cancelProgressUpdate clears it, which ends the chain.
   */
  private boolean progressRunning = false;
  private boolean autoHideEnabled = true;
  /**
   * Set by hideControls and cleared by showControls; single taps read it to choose between showing
   * and hiding, and progress ticks skip the bar refresh while it is set.
   */
  private boolean controlsHidden = false;
  /**
   * Toggled by the lock button. While set, volume, brightness and gesture seeks are ignored, and
   * showControls brings back only the lock button.
   */
  private boolean locked = false;
  /**
   * Kept here instead of being read from the video view; startPlayback sets it, and pauseVideo and
   * completion clear it.
   */
  private boolean playing = false;
  /**
   * Set to true once the player reports that it is prepared; until then startPlayback shows the
   * spinner. Nothing in this class resets it.
   */
  private boolean prepared = false;

  /**
   * Chosen once per touch in onScroll and reset to None on ACTION_UP, so a drag keeps the mode it
   * started with.
   */
  private GestureMode gestureMode = GestureMode.None;
  /**
   * A private copy of the touch-down event owned by this view; touchListener reads its x on
   * ACTION_UP to size the final seek, then recycles it.
   */
  private MotionEvent downEvent;

  /**
   * Filled by updateScreenSize. The drag thirds, the volume and brightness scales and the seek
   * scale all divide by these values.
   */
  private int screenWidth;
  private int screenHeight;
  /**
   * Captured in onDown. Each scroll applies its total drag offset to these starting values, so the
   * result does not build up across scroll events.
   */
  private int initialVolume;
  private int initialPosition;
  private float initialBrightness;
  String videoPath;

  private GestureDetectorCompat gestureDetector;

  /**
   * Created without a Looper, so it posts to the thread that builds the view. Messages: 10 is the
   * progress tick, 12 hides the controls, 13 hides the info panel, 14 dismisses the hint.
   */
  private Handler uiHandler = new Handler(new Handler.Callback() {
    public boolean handleMessage(Message message) {
      switch (message.what) {
        default:
          break;
        case 10:
          // Ticks keep rescheduling while the controls are hidden, but they refresh the bar only
          // when it can be seen.
          if (!MediaVideoPlayer.this.controlsHidden) {
            MediaVideoPlayer.this.syncController();
            MediaVideoPlayer.this.updateProgress();
          }
          if (MediaVideoPlayer.this.progressRunning) {
            MediaVideoPlayer.this.uiHandler.sendEmptyMessageDelayed(10, 1000L);
          }
          break;
        case 12:
          MediaVideoPlayer.this.hideControls();
          break;
        case 13:
          MediaVideoPlayer.this.hideInfoDialog();
          break;
        case 14:
          MediaVideoPlayer.this.hintView.setVisibility(View.GONE);
          MediaVideoPlayer.this.showControls();
          // When its timer dismisses the hint, the hint is switched off in preferences until
          // setVideoPath enables it again.
          BrowserApp.getApp().getPreferences().setHintEnabled(false);
          break;
      }
      return false;
    }
  });

  private View.OnClickListener clickListener = new View.OnClickListener() {
    public void onClick(View view) {
      switch (view.getId()) {
        default:
          return;
        // Toggles the lock, then shows the lock icon and a matching message in the info panel,
        // which hides itself three seconds later.
        case R.id.js:
          MediaVideoPlayer.this.locked = (!MediaVideoPlayer.this.locked);
          MediaVideoPlayer.this.updateLockButton();
          // Locking hides every control; unlocking brings the bar back.
          if (MediaVideoPlayer.this.locked) {
            MediaVideoPlayer.this.hideControls();
          } else {
            MediaVideoPlayer.this.showControls();
          }
          MediaVideoPlayer.this
              .showInfoDialog(
                  MediaVideoPlayer.this.locked ? R.drawable.cq : R.drawable.cp,
                  MediaVideoPlayer.this.getResources()
                      .getString(MediaVideoPlayer.this.locked ? R.string.o6 : R.string.o7));
          MediaVideoPlayer.this.scheduleHideInfo();
          return;
        case R.id.j_:
          new StringBuilder()
              .append("getVideo---")
              .append(MediaVideoPlayer.this.videoView.getCurrentPosition())
              .toString();
          // Swaps the orientation: landscape requests portrait, portrait requests landscape, and
          // any other value changes nothing.
          switch (MediaVideoPlayer.this.getResources().getConfiguration().orientation) {
            default:
              return;
            case Configuration.ORIENTATION_LANDSCAPE:
              MediaVideoPlayer.this.hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
              return;
            case Configuration.ORIENTATION_PORTRAIT:
              break;
          }
          MediaVideoPlayer.this.hostActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
          return;
      }
    }
  };

  /**
   * Receives seek bar changes as a percentage. A drag in progress only previews the target time;
   * the seek happens when the drag ends.
   */
  private MediaControllerBar.PlaybackCallback seekBarListener = new PlayerControls() {
    public void onSeek(int progress, boolean seekFinished) {
      // Example: for a 200000 ms video at progress 25, position is 200000 * 25 / 100 = 50000 ms.
      int position = MediaVideoPlayer.this.videoView.getDuration() * progress / 100;
      // The direction icon comes from comparing the target with the current playback position.
      boolean forward = position > MediaVideoPlayer.this.videoView.getCurrentPosition();
      if (seekFinished) {
        MediaVideoPlayer.this.videoView.seekTo(position);
        MediaVideoPlayer.this.updateProgress();
        MediaVideoPlayer.this.syncController();
        if (MediaVideoPlayer.this.autoHideEnabled) {
          MediaVideoPlayer.this.scheduleHideControls();
        }
      } else {
        // Keeps the controls on screen while the user is still dragging.
        MediaVideoPlayer.this.cancelHideControls();
      }
      MediaVideoPlayer.this.showInfoDialog(
          forward ? R.drawable.c9 : R.drawable.c_,
          MediaVideoPlayer.this.formatTime(position));
    }
  };

  /**
   * Hides the loading spinner once the video is ready, which also lets showInfoDialog display
   * again.
   */
  private IMediaPlayer.OnPreparedListener preparedListener = new IMediaPlayer.OnPreparedListener() {
    public void onPrepared(IMediaPlayer player) {
      MediaVideoPlayer.this.prepared = true;
      MediaVideoPlayer.this.progressBar.setVisibility(View.INVISIBLE);
    }
  };

  /**
   * At the end of the video, playback state is cleared and the controls are shown with the
   * auto-hide timer cancelled, so they stay on screen.
   */
  private IMediaPlayer.OnCompletionListener completionListener = new IMediaPlayer.OnCompletionListener() {
    public void onCompletion(IMediaPlayer player) {
      MediaVideoPlayer.this.playing = false;
      MediaVideoPlayer.this.cancelProgressUpdate();
      MediaVideoPlayer.this.cancelHideControls();
      MediaVideoPlayer.this.showControls();
      MediaVideoPlayer.this.controllerBar.setDuration(MediaVideoPlayer.this.videoView.getDuration());
    }
  };
  /**
   * Turns drags on the video into volume, brightness or seek changes, each measured from the
   * touch-down point.
   */
  GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
    public boolean onDown(MotionEvent event) {
      MediaVideoPlayer.this.initialVolume = ((AudioManager)MediaVideoPlayer.this.getContext()
          .getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC);
      // Falls back to the view's context when no host activity was set; either one must be an
      // Activity for the cast below.
      Context context = MediaVideoPlayer.this.hostActivity;
      if (context == null) {
        context = MediaVideoPlayer.this.getContext();
      }
      WindowManager.LayoutParams attributes = ((Activity)context).getWindow().getAttributes();
      float brightness = attributes.screenBrightness;
      // -1 means the window follows the system brightness
      if (brightness == -1.0F) {
        try {
          // The system setting is on a 0–255 scale, and dividing by 255 maps it to the window's
          // 0–1 range; for example, 128 becomes about 0.5.
          brightness = Settings.System.getInt(context.getContentResolver(), "screen_brightness") / 255.0F;
        } catch (Settings.SettingNotFoundException e) {
          e.printStackTrace();
          brightness = 0.0F;
        }
      }
      MediaVideoPlayer.this.initialBrightness = brightness;
      MediaVideoPlayer.this.initialPosition = MediaVideoPlayer.this.videoView.getCurrentPosition();
      // Copied so the touch-down x is still available at ACTION_UP; touchListener recycles the
      // copy.
      MediaVideoPlayer.this.downEvent = MotionEvent.obtain(event);
      return super.onDown(event);
    }

    // start is the touch-down event, so dx and dy are the total offset since the finger went down,
    // not the step since the last call.
    public boolean onScroll(MotionEvent start, MotionEvent end, float distanceX, float distanceY) {
      float dy = end.getY() - start.getY();
      float dx = end.getX() - start.getX();
      int startX = (int)start.getX();
      int delta = (int)-dy;
      // A mode is picked once per touch, after the drag passes 50 px along its main axis. A mostly
      // vertical drag in the middle third picks no mode. Picking any mode stores the current time
      // as the last hint time.
      if (MediaVideoPlayer.this.gestureMode == GestureMode.None) {
        if (Math.abs(dx) > Math.abs(dy)) {
          if (Math.abs(dx) > 50.0F) {
            MediaVideoPlayer.this.gestureMode = GestureMode.SeekProgress;
            BrowserApp.getApp().getPreferences().setLastHintTime(System.currentTimeMillis());
          }
        } else if (Math.abs(dy) > 50.0F) {
          // Right third of the screen changes volume, left third changes brightness
          if (startX > MediaVideoPlayer.this.screenWidth * 2 / 3) {
            MediaVideoPlayer.this.gestureMode = GestureMode.ChangeVolume;
            BrowserApp.getApp().getPreferences().setLastHintTime(System.currentTimeMillis());
          } else if (startX < MediaVideoPlayer.this.screenWidth / 3) {
            MediaVideoPlayer.this.gestureMode = GestureMode.ChangeBrightness;
            BrowserApp.getApp().getPreferences().setLastHintTime(System.currentTimeMillis());
          }
        }
      }
      // The cases are GestureMode ordinals: 1 is volume, 2 is brightness and 3 is seek, while None
      // (0) does nothing. Reordering the enum would break this switch.
      switch (MediaVideoPlayer.this.gestureMode.ordinal()) {
        default:
          return super.onScroll(start, end, distanceX, distanceY);
        case 1:
          if (MediaVideoPlayer.this.locked) {
            return super.onScroll(start, end, distanceX, distanceY);
          }
          int maxVolume = BrowserHelpersKt.getMaxMusicVolume(MediaVideoPlayer.this.getContext());
          // Dragging up by half the screen height adds the full volume range. Example: max 15 and
          // height 1920 (half 960); a 480 px drag up from volume 5 gives 15 * 480 / 960 + 5 = 12,
          // then the result is clamped to 0..max.
          int volume = maxVolume * delta / (MediaVideoPlayer.this.getScreenHeight() / 2) + MediaVideoPlayer.this.initialVolume;
          if (volume < 0) {
            volume = 0;
          }
          if (volume > maxVolume) {
            volume = maxVolume;
          }
          // Any failure while setting the volume is swallowed, and the panel still shows the
          // computed value.
          AudioManager audioManager = (AudioManager)MediaVideoPlayer.this.getContext().getSystemService("audio");
          try {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
          } catch (Exception ignored) {
          }
          // Shows the level as a percentage of the maximum, for example 12 of 15 shows 80%, with a
          // different icon for zero.
          MediaVideoPlayer.this.showInfoDialog(
              volume > 0 ? R.drawable.dt : R.drawable.ds,
              Integer.toString(volume * 100 / BrowserHelpersKt.getMaxMusicVolume(MediaVideoPlayer.this.getContext())) + "%");
          MediaVideoPlayer.this.scheduleHideInfo();
          return super.onScroll(start, end, distanceX, distanceY);
        case 2:
          if (MediaVideoPlayer.this.locked) {
            return super.onScroll(start, end, distanceX, distanceY);
          }
          // Half a screen height of drag moves brightness by 1.0. Example: initial 0.3 and height
          // 1920; a 480 px drag up gives 480 / 960 + 0.3 = 0.8.
          float newBrightness = (float) delta / (MediaVideoPlayer.this.getScreenHeight() / 2) + MediaVideoPlayer.this.initialBrightness;
          // Keeps the value just above zero and no higher than 1.0.
          if (newBrightness <= 0.0F) {
            newBrightness = 0.004F;
          }
          if (newBrightness > 1.0F) {
            newBrightness = 1.0F;
          }
          Context localContext = MediaVideoPlayer.this.hostActivity;
          Context context = localContext;
          if (localContext == null) {
            context = MediaVideoPlayer.this.getContext();
          }
          // Setting screenBrightness on the window changes brightness for this window only and
          // leaves the system setting alone.
          WindowManager.LayoutParams attributes = ((Activity)context).getWindow().getAttributes();
          attributes.screenBrightness = newBrightness;
          ((Activity)context).getWindow().setAttributes(attributes);
          MediaVideoPlayer.this
              .showInfoDialog(R.drawable.by, Integer.toString((int)(newBrightness * 100.0F)) + "%");
          MediaVideoPlayer.this.scheduleHideInfo();
          return super.onScroll(start, end, distanceX, distanceY);
        // During a seek drag the target time is only previewed; touchListener commits it on
        // ACTION_UP.
        case 3:
          MediaVideoPlayer.this.seekByGesture((int)dx, false);
          return super.onScroll(start, end, distanceX, distanceY);
      }
    }
  };
  /**
   * Handles ACTION_UP itself before passing each event to the gesture detector, because the
   * detector has no callback for the end of a scroll.
   */
  private View.OnTouchListener touchListener = new View.OnTouchListener() {
    public boolean onTouch(View view, MotionEvent event) {
      if ((event != null) && (event.getAction() == MotionEvent.ACTION_UP)) {
        if (MediaVideoPlayer.this.downEvent != null) {
          float offset = event.getX() - MediaVideoPlayer.this.downEvent.getX();
          if (MediaVideoPlayer.this.gestureMode == GestureMode.SeekProgress) {
            // A seek drag is applied here, using the total horizontal offset from the touch-down
            // point.
            MediaVideoPlayer.this.seekByGesture((int)offset, true);
          }
          MediaVideoPlayer.this.downEvent.recycle();
          MediaVideoPlayer.this.downEvent = null;
        }
        // Every gesture mode ends with the touch, so the next drag picks a new one.
        MediaVideoPlayer.this.gestureMode = GestureMode.None;
      }
      MediaVideoPlayer.this.gestureDetector.onTouchEvent(event);
      // Returning true consumes the event, so the following move and up events keep coming to this
      // listener.
      return true;
    }
  };

  /**
   * Starts the hide animations, and their listeners make the views invisible or gone when they
   * end, so the bar stays on screen while it animates. Also stops the progress ticks and the
   * auto-hide timer, since nothing is left to refresh or hide.
   */
  private void hideControls() {
    rotateButton.setVisibility(View.INVISIBLE);
    // Animates only while the bar is showing, so a second hide does not replay the animation.
    if (controllerBar.getVisibility() == View.VISIBLE) {
      if (controllerBar.getVisibility() == View.VISIBLE) {
        final Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.a6);
        a.setAnimationListener(new ViewHideListener(this));
        anchorView.clearAnimation();
        anchorView.startAnimation(a);
      }
      final Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.a5);
      a.setAnimationListener(new ControllerHideListener(this));
      controllerBar.clearAnimation();
      controllerBar.startAnimation(a);
    }
    lockButton.setVisibility(View.INVISIBLE);
    hideInfoDialog();
    controlsHidden = true;
    cancelProgressUpdate();
    uiHandler.removeMessages(11);
    cancelHideControls();
  }

  /**
   * When locked, only the lock button comes back. Otherwise the bar, rotate and lock buttons
   * appear, and progress ticks restart if the video is playing. In both cases the controls hide
   * again after five seconds when auto-hide is on.
   */
  private void showControls() {
    controlsHidden = false;
    if (locked) {
      rotateButton.setVisibility(View.INVISIBLE);
      lockButton.setVisibility(View.VISIBLE);
    } else {
      rotateButton.setVisibility(View.VISIBLE);
      showControllerBar();
      updateLockButton();
      uiHandler.sendEmptyMessage(11);
      if (isPlaying()) {
        progressRunning = true;
        uiHandler.sendEmptyMessage(10);
      }
    }
    if (autoHideEnabled) {
      scheduleHideControls();
    }
  }

  void updateProgress() {
    // Skipped while the user drags the seek bar, so the thumb is not moved under the finger.
    if (controllerBar.isSeeking()) {
      return;
    }

    int duration = videoView.getDuration();
    int currentPosition = videoView.getCurrentPosition();
    int percent = videoView.getBufferPercentage();

    // Example: at 30000 ms of a 120000 ms video, position is 30000 * 100 / 120000 = 25; a duration
    // of zero or less gives 0 and avoids dividing by zero.
    final int position = duration > 0 ? (currentPosition * 100 / duration) : 0;

    final String path = videoPath;
    // Local files have nothing to buffer
    boolean local = false;
    if (path != null
        && (path.startsWith("/")
             || (path.startsWith("file://")
                  && !path.startsWith("file:///android_asset/")
                  && !path.startsWith("file:///android_res/")))) {
      local = true;
    }
    if (local) {
      percent = 0;
    }
    controllerBar.setProgressValues(position, percent);
  }

  /**
   * Refreshes the bar's icon, progress and times first, so a bar that is already visible is still
   * brought up to date; it animates in only when it was hidden.
   */
  private void showControllerBar() {
    controllerBar.setPlayingIcon(isPlaying());
    updateProgress();
    syncController();
    if (controllerBar.getVisibility() == View.VISIBLE) {
      return;
    }
    if (controllerBar.getVisibility() != View.VISIBLE) {
      final Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.a4);
      a.setAnimationListener(new ViewShowListener(this));
      anchorView.clearAnimation();
      anchorView.startAnimation(a);
    }
    // The bar is set VISIBLE only when its show animation ends.
    final Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.a3);
    a.setAnimationListener(new Animation.AnimationListener() {
      @Override
      public void onAnimationEnd(Animation animation) {
        MediaVideoPlayer.this.superOnAnimationEnd();
        MediaVideoPlayer.this.controllerBar.setVisibility(View.VISIBLE);
      }

      @Override
      public void onAnimationRepeat(Animation animation) {
      }

      @Override
      public void onAnimationStart(Animation animation) {
      }
    });
    controllerBar.clearAnimation();
    controllerBar.startAnimation(a);
  }

  /**
   * On confirm, OpenWithCallback passes the current file to shareVideo so another app can open
   * it.
   */
  private void showDialog() {
    String message = getContext().getString(R.string.o4);
    Context context = hostActivity;
    ConfirmDialog.show(context == null ? getContext() : context, null, message, null,
        getContext().getString(R.string.o5), new OpenWithCallback(this));
  }

  /**
   * A position below zero keeps the current spot; zero or more seeks there first. The player
   * listeners are replaced on every call.
   */
  public void startPlayback(final int position) {
    videoView.setOnCompletionListener(completionListener);
    videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
      // On a playback error, offers to open the file in another app and pauses without showing the
      // controls.
      public boolean onError(IMediaPlayer player, int what, int extra) {
        MediaVideoPlayer.this.showDialog();
        MediaVideoPlayer.this.pauseVideo(false);
        return true;
      }
    });
    videoView.setOnInfoListener(new IMediaPlayer.OnInfoListener() {
      public boolean onInfo(IMediaPlayer player, int what, int extra) {
        // 701: buffering started, 702: buffering ended
        switch (what) {
          default:
            return false;
          case 702:
            MediaVideoPlayer.this.progressBar.setVisibility(View.INVISIBLE);
            return false;
          case 701:
            MediaVideoPlayer.this.hideInfoDialog();
            MediaVideoPlayer.this.progressBar.setVisibility(View.VISIBLE);
            return false;
        }
      }
    });
    if (position >= 0) {
      videoView.seekTo(position);
    }
    playing = true;
    videoView.start();
    // The spinner shows until preparedListener hides it, and showInfoDialog stays silent in the
    // meantime.
    if (!prepared) {
      hideInfoDialog();
      progressBar.setVisibility(View.VISIBLE);
    }
    // When the hint is due, it is shown, counted and timestamped, and the controls wait until
    // message 14 fires three seconds later or the hint is tapped.
    if (BrowserApp.getApp().getPreferences().isHintEnabled()) {
      hintView.setVisibility(View.VISIBLE);
      BrowserApp.getApp().getPreferences().setLastHintTime(System.currentTimeMillis());
      BrowserApp.getApp()
          .getPreferences()
          .setHintCount(BrowserApp.getApp().getPreferences().getHintCount() + 1);
      uiHandler.sendEmptyMessageDelayed(14, 3000L);
      hintView.setOnClickListener(new View.OnClickListener() {
        public void onClick(View view) {
          MediaVideoPlayer.this.uiHandler.removeMessages(14);
          MediaVideoPlayer.this.hintView.setVisibility(View.GONE);
          MediaVideoPlayer.this.showControls();
          BrowserApp.getApp().getPreferences().setHintEnabled(false);
        }
      });
    } else {
      showControls();
    }
  }

  /**
   * Null or empty paths are ignored, and playback always starts from the beginning.
   */
  public void setVideoPath(String path) {
    if (TextUtils.isEmpty(path)) {
      return;
    }
    videoPath = path;
    videoView.setOnPreparedListener(preparedListener);
    videoView.setVideoPath(path);
    // After three shows the hint is disabled for good; below that count it is re-enabled once the
    // last hint is old enough.
    if (BrowserApp.getApp().getPreferences().getHintCount() >= 3) {
      BrowserApp.getApp().getPreferences().setHintEnabled(false);
    } else {
      long lastHintTime = BrowserApp.getApp().getPreferences().getLastHintTime();
      // Show the hint again after three days
      if (System.currentTimeMillis() - lastHintTime > 259200000L) {
        BrowserApp.getApp().getPreferences().setHintEnabled(true);
      }
    }
    startPlayback(0);
  }

  /**
   * Maps a horizontal drag to a new position, where a drag across two thirds of the screen width
   * spans the whole video. With commit false the target is only previewed.
   */
  private void seekByGesture(int offset, boolean commit) {
    if ((TextUtils.isEmpty(videoPath)) || (locked)) {
      return;
    }
    // Example: width 1080 (two thirds is 720), offset 360, duration 600000 ms and a start at
    // 100000 give 100000 + 0.5 * 600000 = 400000, which is then clamped to 0..duration.
    int position = initialPosition + (int)(offset / (screenWidth * 2.0F / 3.0F) * videoView.getDuration());
    if (position < 0) {
      position = 0;
    }
    if (position > videoView.getDuration()) {
      position = videoView.getDuration();
    }
    if (commit) {
      videoView.seekTo(position);
      syncController();
      updateProgress();
    }
    // The icon depends on whether the drag went right; an offset of zero counts as not right.
    showInfoDialog(
        offset > 0 ? R.drawable.c9 : R.drawable.c_,
        formatTime(position));
    scheduleHideInfo();
  }

  public MediaVideoPlayer(Context context) {
    super(context);
    initView(context);
  }

  public MediaVideoPlayer(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  public MediaVideoPlayer(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  /**
   * Example: 3725000 ms is 3725 s, which is shown as 1:02:05.
   */
  private String formatTime(long time) {
    // "mm:ss", or "h:mm:ss" from an hour on; no time zone enters a length of time
    return DateUtils.formatElapsedTime(time / 1000);
  }

  private void showInfoDialog(int iconRes, String message) {
    // Does nothing while the loading spinner is visible, although callers still schedule a hide.
    if (progressBar.getVisibility() == View.VISIBLE) {
      return;
    }
    infoDialog.setVisibility(View.VISIBLE);
    infoDialog.setIcon(iconRes);
    infoDialog.setMessage(message);
  }

  /**
   * Inflates the layout into this view, wires the listeners, starts every overlay hidden and reads
   * the display size.
   */
  private void initView(Context context) {
    View.inflate(context, R.layout.cp, this);
    videoContainer = ((FrameLayout) findViewById(R.id.k7));
    videoView = ((PolarisVideoView) findViewById(R.id.k8));
    lockButton = ((ImageView) findViewById(R.id.js));
    infoDialog = ((MediaInfoDialog) findViewById(R.id.jo));
    hintView = ((ImageView) findViewById(R.id.k9));
    controllerBar = ((MediaControllerBar) findViewById(R.id.ju));
    progressBar = ((ProgressBar) findViewById(R.id.jr));
    rotateButton = ((ImageView) findViewById(R.id.j_));
    lockButton.setOnClickListener(clickListener);
    rotateButton.setOnClickListener(clickListener);
    controllerBar.setCallback(seekBarListener);
    // Touches on the video container feed both the up handling in touchListener and the gesture
    // detector.
    videoContainer.setOnTouchListener(touchListener);
    gestureDetector = new GestureDetectorCompat(context, gestureListener);
    gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
      public boolean onDoubleTap(MotionEvent event) {
        return false;
      }

      public boolean onDoubleTapEvent(MotionEvent event) {
        return false;
      }

      // A confirmed single tap toggles the controls; the detector first waits to rule out a double
      // tap.
      public boolean onSingleTapConfirmed(MotionEvent event) {
        if (MediaVideoPlayer.this.controlsHidden) {
          MediaVideoPlayer.this.showControls();
        } else {
          MediaVideoPlayer.this.hideControls();
        }
        return false;
      }
    });
    controllerBar.setVisibility(View.INVISIBLE);
    lockButton.setVisibility(View.INVISIBLE);
    infoDialog.setVisibility(View.INVISIBLE);
    hintView.setVisibility(View.INVISIBLE);
    progressBar.setVisibility(View.INVISIBLE);
    updateScreenSize();
  }

  private int getScreenHeight() {
    return screenHeight;
  }

  private void hideInfoDialog() {
    infoDialog.setVisibility(View.INVISIBLE);
  }

  private void updateLockButton() {
    if (locked) {
      lockButton.setImageResource(R.drawable.ci);
    } else {
      lockButton.setImageResource(R.drawable.cj);
    }
    lockButton.setVisibility(View.VISIBLE);
  }

  /**
   * Restarts the three-second timer, so the panel stays up for three seconds after its last
   * update.
   */
  private void scheduleHideInfo() {
    uiHandler.removeMessages(13);
    uiHandler.sendEmptyMessageDelayed(13, 3000L);
  }

  private void cancelProgressUpdate() {
    progressRunning = false;
    uiHandler.removeMessages(10);
  }

  /**
   * Passes the current position and the duration to the bar's time labels.
   */
  private void syncController() {controllerBar.setTimes(videoView.getCurrentPosition(), videoView.getDuration());
  }

  /**
   * Lets the listener classes reach the superclass onAnimationEnd, which they cannot call through
   * super themselves.
   */
  void superOnAnimationEnd() {
    super.onAnimationEnd();
  }

  public int getCurrentPosition() {
    return videoView.getCurrentPosition();
  }

  public void seekTo(int position) {
    videoView.seekTo(position);
  }

  /**
   * The activity supplies the window for brightness, the orientation requests and the FileProvider
   * context; the view is animated together with the controller bar.
   */
  public void setHostActivity(Activity activity, View view) {
    hostActivity = activity;
    anchorView = view;
  }

  /**
   * Opens a chooser to view the file through a FileProvider URI with read permission granted. Any
   * exception, such as a file outside the provider's configured paths, is swallowed and nothing
   * opens.
   */
  public void shareVideo(final String path) {
    try {
      File file = new File(path);
      String title = getContext().getString(R.string.o9);
      Intent intent = new Intent();
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setAction(Intent.ACTION_VIEW);
      intent.putExtra(Intent.EXTRA_SUBJECT, title);
      intent.setDataAndType(
          FileProvider.getUriForFile(hostActivity, "nova.all.video.downloader.fileprovider", file),
          FileUtils.getMimeType(file));
      intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      getContext().startActivity(Intent.createChooser(intent, title));
    } catch (Exception ignored) {
    }
  }

  public void setCallback(Callback callback) {}

  /**
   * Pauses playback and stops the progress ticks and the auto-hide timer; the controls are shown
   * only when showControls is true.
   */
  public void pauseVideo(boolean showControls) {
    playing = false;
    videoView.pause();
    controllerBar.setPlayingIcon(isPlaying());
    cancelHideControls();
    cancelProgressUpdate();
    if (showControls) {
      showControls();
    }
  }

  public boolean isPlaying() {
    return playing;
  }

  /**
   * Hands the release to TaskExecutor, so it may finish after this method returns.
   */
  public void releaseVideo() {
    TaskExecutor.getInstance().execute(new Runnable() {
      public void run() {
        if (MediaVideoPlayer.this.videoView != null) {
          MediaVideoPlayer.this.videoView.release();
        }
      }
    });
  }

  /**
   * Replaces any pending hide, so the controls disappear five seconds after the last call.
   */
  public void scheduleHideControls() {
    uiHandler.removeMessages(12);
    uiHandler.sendEmptyMessageDelayed(12, 5000L);
  }

  public void cancelHideControls() {
    uiHandler.removeMessages(12);
  }

  /**
   * Re-syncs whichever controls are visible and leaves hidden ones alone.
   */
  public void refreshControls() {
    if (controllerBar.getVisibility() == View.VISIBLE) {
      showControllerBar();
    }
    if (lockButton.getVisibility() == View.VISIBLE) {
      updateLockButton();
    }
  }

  public void adjustInfoMargin() {
    ViewGroup.MarginLayoutParams layoutParams =
        (ViewGroup.MarginLayoutParams) infoDialog.getLayoutParams();
    layoutParams.topMargin =
        getContext().getResources().getDimensionPixelSize(R.dimen.f3);
    infoDialog.setLayoutParams(layoutParams);
  }

  /**
   * The gesture math uses whatever this call last stored, so those values change only when it runs
   * again.
   */
  public void updateScreenSize() {
    Display display =
        ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
    Point point = new Point();
    display.getSize(point);
    screenWidth = point.x;
    screenHeight = point.y;
  }

  public interface Callback {}

  /**
   * The controller bar's callback. The bar reaches the player through {@code player} and hands
   * its seek bar drags, on the 0–100 scale, to onSeek.
   */
  abstract class PlayerControls implements MediaControllerBar.PlaybackCallback {
    final MediaVideoPlayer player = MediaVideoPlayer.this;

    void seekByGesture(int progress, boolean seekFinished) {
      onSeek(progress, seekFinished);
    }

    abstract void onSeek(int progress, boolean seekFinished);
  }

  /**
   * The bar's play and pause buttons work only while the player is not locked.
   */
  static boolean isControlEnabled(MediaVideoPlayer player) {
    return !player.locked;
  }

  enum GestureMode {
    None,
    ChangeVolume,
    ChangeBrightness,
    SeekProgress
  }
}
