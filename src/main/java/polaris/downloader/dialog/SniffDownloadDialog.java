/*
 * Shows a bottom sheet for a sniffed video: its title as an editable file name with an extension,
 * its duration and thumbnail, and its streams grouped under headers by kind with one selected.
 * showVideoInfo fills the sheet and hands the streams to StreamAdapter, which requests each
 * stream's size in the background and redraws rows as sizes arrive. The rename buttons move
 * fileTitle and the text field between a full name and a bare name being edited. Download passes
 * the selected row and typed name to the listener, and dismissing notifies it too.
 */
package polaris.downloader.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;
import java.util.regex.Pattern;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.component.DaggerAppComponent;
import polaris.downloader.extractor.VideoUtils;
import polaris.downloader.extract.model.Stream;
import polaris.downloader.extract.model.HeadInfo;
import polaris.downloader.extract.model.VideoInfo;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.utils.MimeUtils;
import polaris.downloader.utils.ToastUtils;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class SniffDownloadDialog extends BottomSheetDialog implements View.OnClickListener, DialogInterface.OnDismissListener {
  private static HashSet<String> qualityLabels = new HashSet<>();
  static {
    qualityLabels.add("1080");
    qualityLabels.add("high");
    qualityLabels.add("720");
    qualityLabels.add("480");
    qualityLabels.add("medium");
    qualityLabels.add("360");
    qualityLabels.add("low");
    qualityLabels.add("240");
  }
  /**
   * Filled by SniffDownloadDialog_ViewBinding when the constructor calls ButterKnife.bind; all are
   * null after unbind.
   */
  TextView mRenameButton;
  ImageView mRenameIcon;
  TextView mRenameCancelButton;
  TextView mRenameOKButton;
  ImageView mThumbImage;
  View mThumbContainer;
  TextView mVideoTime;
  EditText mVideoTitle;
  StickyListHeadersListView mListView;
  FrameLayout perioldView;

  /**
   * Filled by the Dagger component in the constructor; the two schedulers drive the size requests
   * in loadStreamSizes.
   */
  UserPreferences userPreferences;
  io.reactivex.Scheduler subscribeScheduler;
  io.reactivex.Scheduler observeScheduler;

  /**
   * Set through setDownloadListener and may stay null, in which case download and dismiss only
   * close the sheet.
   */
  private DownloadListener2 listener;
  private Context context;
  /**
   * The full file name shown in the title field, except while renaming, when setEditEnabled has
   * cut off the extension.
   */
  private String fileTitle;
  /**
   * Starts empty and is set by showVideoInfo; the rename buttons append it back to the bare name.
   */
  private String fileExtension = "";
  private StreamAdapter adapter;

  /**
   * Null info is ignored. Tab and the characters \ / : * ? " < > | in the title become '_', and
   * HTML entities are then decoded, e.g. "a/b &amp; c" gives "a_b & c". A null title is shown as
   * R.string.mx, as an unlabelled stream is.
   */
  public void showVideoInfo(VideoInfo videoInfo) {
    if (videoInfo == null) return;
    String titleMessage = "VideoInfo title: " + videoInfo.getTitle();
    String filename = Html.fromHtml(Pattern.compile("[\t\\\\/:\\*\\?\\\"<>\\|]")
            .matcher(videoInfo.getTitle() != null ? videoInfo.getTitle() : context.getString(R.string.mx)).replaceAll("_")).toString();
    String replacedName = "replaced filename : "+filename;
    // With a null title the extension field keeps whatever an earlier call left in it.
    if (videoInfo.getTitle() != null) {
      // taking extension from filename
      int index = filename.lastIndexOf(".");
      if (index >= 0) {
        // The extension keeps its dot, e.g. "clip.webm" gives ".webm"; a name with no dot leaves
        // the field as it was.
        fileExtension = filename.substring(index);
      }
    }

    if (TextUtils.isEmpty(fileExtension)
        || MimeUtils.getCategoryByExtension(fileExtension) != "video") {
      // This fallback is used when no stream type gives an extension, and is also kept as is when
      // the current extension is an HLS one.
      String extension = ".mp4";
      if (!VideoUtils.isHlsExtension(fileExtension)) {
        try {
          if (videoInfo.getStreams() != null) {
            for (Stream s : videoInfo.getStreams()) {
              // Only kind 2 streams are consulted, and the first whose media type maps to an
              // extension wins, e.g. "video/webm" gives ".webm".
              if (s.getKind() == 2) {
                String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(s.getMediaType());
                if (!TextUtils.isEmpty(ext)) {
                  extension = "." + ext;
                  break;
                }
              }
            }
          }
        } catch (Throwable e) {
          // Any failure while scanning the streams leaves the .mp4 fallback in place.
          e.printStackTrace();
        }
      }
      fileExtension = extension;
      // Append the extension to the filename if there is any.
      if (!TextUtils.isEmpty(fileExtension)) {
        // The chosen extension is appended to the whole name, e.g. the title "My clip" becomes "My
        // clip.mp4".
        filename = filename + fileExtension;
      }
    }

    mVideoTitle.setText(filename);
    fileTitle = filename;
    if (videoInfo.getDuration() > 0) {
      int duration = videoInfo.getDuration();
      // The duration is in seconds and is formatted as a time of day in GMT so no local offset
      // shifts it: 75 gives "01:15" and 3725 gives "01:02:05". Whole days beyond 24 hours do not
      // appear.
      Date date = new Date(duration * 1000L);
      String pattern = duration >= 3600 ? "HH:mm:ss" : "mm:ss";
      SimpleDateFormat format = new SimpleDateFormat(pattern);
      format.setTimeZone(TimeZone.getTimeZone("GMT"));
      mVideoTime.setText(format.format(date));
      // The duration area is shown only for a positive duration.
      perioldView.setVisibility(View.VISIBLE);
    }
    if (!TextUtils.isEmpty(videoInfo.getThumbnailUrl())) {
      com.bumptech.glide.Glide.with(BrowserApp.getAppContext()).load(videoInfo.getThumbnailUrl()).into(mThumbImage);
    }
    adapter.setStreams(videoInfo.getStreams());
  }

  @Override
  public void onClick(View v) {
    // Per the binding, these ids are rename, rename cancel, rename OK, close and download.
    switch (v.getId()) {
      case R.id.ls:
        setEditEnabled(true);
        break;
      case R.id.lt:
        setEditEnabled(false);
        // Cancel drops whatever was typed and restores the name from before editing.
        // setEditEnabled(true) had cut the extension off fileTitle, so "clip" plus ".mp4" gives
        // back "clip.mp4".
        fileTitle = fileTitle + fileExtension;
        String logMessage = " cancel mOriText " + fileTitle;
        mVideoTitle.setText(fileTitle);
        break;
      case R.id.lv:
        String mName = mVideoTitle.getText().toString();
        // An empty name shows a toast and leaves the field in edit mode.
        if (mName.isEmpty()) {
          ToastUtils.showToast(mVideoTitle.getContext(),
              R.string.id);
          break;
        }
        setEditEnabled(false);
        String logMessage1 = " ok mOriText " + fileTitle;
        // The typed text gets the extension appended again, so typing "a.mp4" with the extension
        // ".mp4" gives "a.mp4.mp4".
        fileTitle = mVideoTitle.getText().toString() + fileExtension;
        mVideoTitle.setText(fileTitle);
        break;
      case R.id.d5:
        dismiss();
        break;
      case R.id.ek:
        if (listener != null) {
          // The position is -1 when no row is selected. The name sent is the field's text, which
          // includes the extension unless the user is still editing.
          int position = adapter.getSelectedPosition();
          String mTitle = mVideoTitle.getText().toString();
          ((BrowserActivity.SniffDialogListener) listener).onDownload(position, mTitle);
        }
        // Both events are logged and the sheet is closed even with no listener set; dismissing
        // also reaches onDismiss.
        AnalyticsTracker.getInstance().logEventWithParams("download_dialog_video_proactive_download_click",null);
        AnalyticsTracker.getInstance().logEventWithParams("download_dialog_video_download_click",null);
        dismiss();
        break;
      default:
        break;
    }
  }

  public SniffDownloadDialog(Context context) {
    // Injection fills userPreferences and the schedulers. bind must follow setContentView so the
    // views exist. The adapter comes after context is set, because its constructor inflates from
    // that context.
    super(context, R.style.eh);
    ((DaggerAppComponent) BrowserApp.requireAppComponent()).injectSniffDownloadDialog(this);

    setContentView(R.layout.ba);
    ButterKnife.bind(this);
    setOnDismissListener(this);
    this.context = context;

    adapter = new StreamAdapter(this);

    mListView.setAdapter(adapter);
    mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // select ignores positions at or beyond the adapter's flag count.
        adapter.select(i);
      }
    });
    mListView.setAreHeadersSticky(false);
  }

  /**
   * Starts one background head request per stream on subscribeScheduler and handles each result on
   * observeScheduler. A positive content length is stored in the stream through setBitrate, which
   * getView reads back as the byte size to show, and the list is then redrawn.
   */
  private void loadStreamSizes(final List<Stream> streams) {
    for (final Stream stream : streams) {
      // HLS streams, judged by media type or by extension, get no request, so their rows never
      // show a size.
      if (!VideoUtils.isHlsMimeType(stream.getMediaType()) && !VideoUtils.isHlsExtension(VideoUtils.getExtensionFor(stream.getMediaType(), stream.getTitle()))) {
        VideoUtils.fetchHeadInfoAsync(stream.getTitle()).subscribeOn(subscribeScheduler).observeOn(observeScheduler).subscribe(new io.reactivex.functions.Consumer<HeadInfo>() {
          @Override
          public void accept(HeadInfo headInfo) {
            // A missing or zero length leaves the stream unchanged and its size hidden.
            if (headInfo != null && headInfo.contentLength > 0) {
              stream.setBitrate(headInfo.contentLength);

              adapter.notifyDataSetChanged();
            }
          }
        });
      }
    }
  }

  /**
   * Switches the title row between editing and display. Editing shows OK and cancel in place of
   * the rename button and icon, and focuses the field with the keyboard open.
   */
  private void setEditEnabled(boolean enabled) {
    if (enabled) {
      mVideoTitle.setEnabled(true);
      mVideoTitle.setSelection(mVideoTitle.getText().length());
      // Only a dot after the first character counts, so "clip.mp4" becomes "clip" while ".mp4"
      // stays whole. fileTitle then holds the bare name until OK or cancel adds the extension
      // back.
      int index = fileTitle.lastIndexOf(".");
      if (index > 0) {
        fileTitle = fileTitle.substring(0, index);
        mVideoTitle.setText(fileTitle);
        String logMessage = " setEditEnable mOriText " + fileTitle;
      }
      mRenameButton.setVisibility(View.GONE);
      mRenameIcon.setVisibility(View.GONE);
      mRenameOKButton.setVisibility(View.VISIBLE);
      mRenameCancelButton.setVisibility(View.VISIBLE);
      mVideoTitle.setFocusable(true);
      mVideoTitle.setFocusableInTouchMode(true);
      mVideoTitle.requestFocus();
      InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    } else {
      // Leaving edit mode does not touch fileTitle; onClick restores the name itself.
      mVideoTitle.setEnabled(false);
      mRenameButton.setVisibility(View.VISIBLE);
      mRenameOKButton.setVisibility(View.GONE);
      mRenameIcon.setVisibility(View.VISIBLE);
      mRenameCancelButton.setVisibility(View.GONE);
    }
  }

  public void setDownloadListener(DownloadListener2 downloadListener) {
    this.listener = downloadListener;
  }

  public boolean shouldShowStreamSize() {
    return false;
  }

  /**
   * Holds the rows on show and a parallel list of selection flags; select and setStreams leave at
   * most one flag true.
   */
  class StreamAdapter extends BaseAdapter implements StickyListHeadersAdapter {
    private LayoutInflater inflater;
    private ArrayList<Stream> streams = new ArrayList<>();
    private List<Boolean> selected = new ArrayList<>();
    /**
     * When true, setStreams keeps only a sample of the streams instead of all of them.
     */
    private boolean collapsed = false;

    public StreamAdapter(SniffDownloadDialog sniffDownloadDialog) {
      inflater = LayoutInflater.from(sniffDownloadDialog.context);
    }

    /**
     * Returns the first flagged row, or -1 when none is flagged, as with an empty list.
     */
    public int getSelectedPosition() {
      for (int i = 0; i < selected.size(); i++) {
        if (selected.get(i)) {
          return i;
        }
      }
      return -1;
    }

    @Override
    public long getHeaderId(int position) {
      // The stream kind is the header id, so consecutive rows of one kind share a header and the
      // caller's order decides the grouping.
      return streams.get(position).getKind();
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
      HeaderHolder holder;

      if (convertView == null) {
        holder = new HeaderHolder();
        convertView = inflater.inflate(R.layout.bc, parent, false);
        holder.label = (TextView) convertView.findViewById(R.id.h0);
        convertView.setTag(holder);
      } else {
        holder = (HeaderHolder) convertView.getTag();
      }
      Stream stream = streams.get(position);

      // Kinds other than 1 and 2 leave the label with whatever a recycled header showed.
      switch (stream.getKind()) {
        case 1:
          holder.label.setText(R.string.my);
          break;
        case 2:
          holder.label.setText(R.string.mz);
          break;
      }
      return convertView;
    }

    public void setStreams(List<Stream> streams) {
      ArrayList<Stream> temp = new ArrayList<>();
      // The input is copied first, so later changes to the caller's list do not alter the rows; a
      // null list throws here.
      temp.addAll(streams);

      this.streams.clear();

      // show at most 3 items when collapsed
      if (collapsed) {
        if (temp.size() <= 1) {
          this.streams.add(temp.get(0));
        } else {
          if (temp.size() <= 2) {
            this.streams.add(temp.get(0));
            this.streams.add(temp.get(1));
          } else {
            if (temp.size() <= 3) {
              this.streams.add(temp.get(0));
              this.streams.add(temp.get(1));
              this.streams.add(temp.get(2));
            } else {
              // Four or more streams are cut to the first, middle and last, e.g. 7 streams keep
              // indexes 0, 3 and 6.
              this.streams.add(temp.get(0));
              this.streams.add(temp.get(temp.size() / 2));
              this.streams.add(temp.get(temp.size() - 1));
            }
          }
        }
      } else {
        this.streams.addAll(temp);
      }

      selected.clear();
      for (int i = 0; i < streams.size(); i++) {
        selected.add(false);
      }

      // Every time streams are set, this redraws and then starts size requests for the rows now on
      // show.
      notifyDataSetChanged();
      loadStreamSizes(this.streams);

      // The default pick is the only row when there is one, otherwise the second row, e.g. of
      // three streams the middle one is checked.
      if (selected.size() == 1) {
        selected.set(0, true);
      } else if (!selected.isEmpty()) {
        selected.set(1, true);
      }
    }

    public void select(int position) {
      // A position at or beyond the flag count changes nothing.
      if (position < selected.size()) {
        for (int i = 0; i < selected.size(); i++) {
          selected.set(i, false);
        }
        selected.set(position, true);

        notifyDataSetChanged();
      }
    }

    @Override
    public int getCount() {
      return streams.size();
    }

    @Override
    public Object getItem(int position) {
      if (position < streams.size()) {
        return streams.get(position);
      }

      // Past the end the item is null rather than an exception.
      return null;
    }

    @Override
    public long getItemId(int position) {
      // Row ids are just positions, so they do not stay stable across setStreams.
      return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      StreamHolder holder;

      if (convertView == null) {
        holder = new StreamHolder();
        convertView = inflater.inflate(R.layout.bb, parent, false);
        holder.checkIcon = (ImageView) convertView.findViewById(R.id.lk);
        holder.titleText = (TextView) convertView.findViewById(R.id.hs);
        holder.sizeText = (TextView) convertView.findViewById(R.id.hq);
        holder.trailingIcon = (ImageView) convertView.findViewById(R.id.hr);
        convertView.setTag(holder);
      } else {
        holder = (StreamHolder) convertView.getTag();
      }

      Stream stream = streams.get(position);
      boolean isSelected = selected.get(position);
      // Selected rows get a different check icon and title colour, and their size text gets
      // another colour.
      holder.checkIcon.setImageResource(isSelected ? R.drawable.d8 : R.drawable.d9);

      String labelContent = stream.getLabel();
      if (TextUtils.isEmpty(labelContent)) {
        // A row with no label shows R.string.mx, the same text used for a missing video title.
        labelContent = context.getString(R.string.mx);
      }
      holder.titleText.setText(labelContent);

      if (!collapsed) {
        String logMessage = " stream.getDisplayTitle() " + stream.getLabel();
      }

      holder.titleText.setTextColor(ContextCompat.getColor(context, isSelected ? R.color.c7 : R.color.c6));

      shouldShowStreamSize();

      holder.sizeText.setVisibility(View.VISIBLE);
      // The trailing icon stays hidden in every row.
      holder.trailingIcon.setVisibility(View.INVISIBLE);

      // show the stream size only once it is known
      long streamSize = stream.getBitrate();
      // The size text is hidden until loadStreamSizes stores a positive size, which the platform
      // Formatter then renders for the dialog's context.
      if (streamSize > 0) {
        holder.sizeText.setText(Formatter.formatFileSize(context, streamSize));
        holder.sizeText.setTextColor(ContextCompat.getColor(context, isSelected ? R.color.c5 : R.color.c4));
      } else {
        holder.sizeText.setVisibility(View.INVISIBLE);
      }

      return convertView;
    }

    class StreamHolder {
      ImageView checkIcon;
      TextView titleText;
      TextView sizeText;
      ImageView trailingIcon;
    }

    class HeaderHolder {
      TextView label;
    }
  }
  /**
   * This interface is empty. onClick and onDismiss cast it to BrowserActivity.SniffDialogListener,
   * so a listener of any other type throws ClassCastException on download or dismiss.
   */
  public interface DownloadListener2 {

  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    // Every dismissal, whether by close, download or otherwise, notifies the listener when one is
    // set.
    if (listener != null) {
      ((BrowserActivity.SniffDialogListener) listener).onDialogDismissed();
    }
  }
}
