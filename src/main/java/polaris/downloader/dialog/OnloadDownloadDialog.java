/*
 * Lists the streams of one VideoInfo in a bottom sheet, one row each, so the user can tick
 * streams, rename them and download the ticked ones together. Each row is a StreamItemHolder that
 * cleans the stream's label into a file name, splits off its extension for renaming, and shows a
 * thumbnail or placeholder and a size. Ticking and unticking a row adds or removes its holder in
 * selectedItems. The download button is clickable only while that list is non-empty, and with a
 * single stream the row selects itself on bind and hides its checkbox. The download button sends
 * each selected stream with its edited name to the listener, logs analytics and dismisses.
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
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.regex.Pattern;

import javax.inject.Inject;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.analytics.AnalyticsTracker;
import polaris.downloader.browser.activity.BrowserActivity;
import polaris.downloader.component.DaggerAppComponent;
import polaris.downloader.extract.model.Stream;
import polaris.downloader.extract.model.VideoInfo;
import polaris.downloader.extractor.VideoUtils;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.utils.ToastUtils;

public class OnloadDownloadDialog extends BottomSheetDialog
    implements View.OnClickListener, DialogInterface.OnDismissListener {

  /**
   * Declares no methods; the dialog casts the listener it is given to
   * BrowserActivity.BrowserDialogListener before calling it.
   */
  public interface SelectionListener {
  }



  Context context;
  private VideoInfo streamInfo;

  ListView streamListView;
  TextView downloadBtn;

  @Inject Scheduler subscribeScheduler;
  @Inject Scheduler observeScheduler;
  @Inject UserPreferences userPreferences;

  private SelectionListener listener;

  /**
   * Position of the row whose rename button was pressed last, or -1 before any press. On the next
   * layout pass, reused rows at other positions leave rename mode.
   */
  private int selectedIndex=-1;
  /**
   * Holders of the checked rows, in the order they were checked; the download click walks this
   * list.
   */
  private ArrayList<StreamItemHolder> selectedItems = new ArrayList<StreamItemHolder>();

  public OnloadDownloadDialog(Context context, VideoInfo streamInfo) {
    super(context, R.style.eh);
    this.context = context;
    ((DaggerAppComponent) BrowserApp.requireAppComponent()).injectOnloadDownloadDialog(this);
    setContentView(R.layout.be);
    ButterKnife.bind(this);
    setCanceledOnTouchOutside(true);
    setOnDismissListener(this);
    this.streamInfo = streamInfo;
    //video list view

    streamListView.setAdapter(new BaseAdapter() {
      @Override
      public int getCount() {
        return streamInfo.getStreams().size();
      }

      @Override
      public Object getItem(int position) {
        return streamInfo.getStreams().get(position);
      }

      @Override
      public long getItemId(int position) {
        return 0;
      }

      // Each position is a view type of its own, so the list hands a row back only to the
      // position it was bound for, and a row keeps its stream, check and edited name.
      @Override
      public int getViewTypeCount() {
        // ListView needs at least one view type, hence the floor of 1 for an empty stream list.
        return Math.max(1, streamInfo.getStreams().size());
      }

      @Override
      public int getItemViewType(int position) {
        return position;
      }

      @Override
      public View getView(int position, View convertView, ViewGroup parent) {
        // A row is bound only when its view is first created. A reused view is that position's
        // own, so it is not rebound; it only leaves rename mode unless its position is
        // selectedIndex.
        if (convertView == null) {
          Stream stream = (Stream) getItem(position);
          StreamItemHolder holder;
          View view = LayoutInflater.from(context).inflate(R.layout.bf, null);
          holder = new StreamItemHolder();
          holder.position = position;
          holder.bind(view, stream);
          view.setTag(holder);
          convertView = view;
        }else{
          StreamItemHolder item = (StreamItemHolder) convertView.getTag();
          if(selectedIndex!=position){
            item.setRenameMode(false);
          }
        }

        return convertView;
      }
    });
    // A single stream starts enabled because its row adds itself to selectedItems when bound
    // during layout. With more streams, the button waits for a checkbox to be ticked.
    updateDownloadButton(this.streamInfo.getStreams().size() == 1);
  }

  /**
   * Both states use the same text colour; only clickability and background differ.
   */
  private void updateDownloadButton(boolean enable) {
    if (enable) {
      downloadBtn.setClickable(true);
      downloadBtn.setTextColor(BrowserApp.getAppContext().getResources().getColor(R.color.gb));
      downloadBtn.setBackgroundResource(R.drawable.ai);
    } else {
      downloadBtn.setClickable(false);
      downloadBtn.setTextColor(BrowserApp.getAppContext().getResources().getColor(R.color.gb));
      downloadBtn.setBackgroundResource(R.drawable.aj);
    }
  }

  private int getPlaceholderIcon(){
    return R.drawable.cu;
  }

  public void setListener(SelectionListener listener) {
    this.listener = listener;
  }


  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ek:
        if (listener != null) {
          // Display names come from each row's edit field at the moment of the click, not from the
          // stored titles.
          for (StreamItemHolder item : selectedItems){
            Stream stream = item.item;
            String displayName = item.titleEdit.getText().toString();
            ((BrowserActivity.BrowserDialogListener) listener).onSelectionAction(stream, displayName);
          }
        }
        // Analytics run whether or not a listener is set. The single or multiple event is chosen
        // by stream count, the general download event follows, and then the case falls through to
        // dismiss.
        if(streamInfo.getStreams().size()>1){
          AnalyticsTracker.getInstance().logEventWithParams("download_dialog_video_passive_multiple_download_click", null);
        }else{
          AnalyticsTracker.getInstance().logEventWithParams("download_dialog_video_passive_single_download_click", null);
        }
        AnalyticsTracker.getInstance().logEventWithParams("download_dialog_video_download_click", null);
      case R.id.d5:
        dismiss();
        break;
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    if (listener != null) {
      ((BrowserActivity.BrowserDialogListener) listener).onDismiss();
    }
  }


  /**
   * Holds one row's state and views, and reaches the outer dialog so its handlers can change
   * selectedItems, selectedIndex and the button.
   */
  class StreamItemHolder implements  View.OnClickListener{
    final OnloadDownloadDialog outer = OnloadDownloadDialog.this;
    private int position;
    private String title;
    private Stream item;
    /**
     * True while the row is in rename mode. setRenameMode uses it to ignore a call with the
     * current state, so the extension is not appended a second time.
     */
    private boolean renamed;
    /**
     * Extension with its dot, taken from the label or derived from the stream, and appended to the
     * field when rename mode ends.
     */
    private String extension;


    TextView sizeView;
    TextView renameButton;

    ImageView renameIcon;
    TextView renameCancelButton;
    TextView renameOkButton;
    ImageView thumbImage;
    View thumbContainer;
    ImageView fileIcon;
    View fileIconContainer;
    TextView videoTime;
    EditText titleEdit;
    CheckBox checkBox;

    public void bind(View view, Stream item) {
      this.item = item;

      sizeView = view.findViewById(R.id.i1);
      renameButton = view.findViewById(R.id.ls);
      renameIcon = view.findViewById(R.id.lu);
      renameCancelButton = view.findViewById(R.id.lt);
      renameOkButton = view.findViewById(R.id.lv);
      thumbImage = (ImageView) view.findViewById(R.id.ow);
      thumbContainer = view.findViewById(R.id.ov);
      fileIcon = (ImageView) view.findViewById(R.id.g3);
      fileIconContainer = view.findViewById(R.id.g4);
      videoTime = view.findViewById(R.id.q9);
      titleEdit = view.findViewById(R.id.q_);
      checkBox = (CheckBox) view.findViewById(R.id.ms);
      renamed=false;

      renameButton.setOnClickListener(this);
      renameCancelButton.setOnClickListener(this);
      renameOkButton.setOnClickListener(this);

      // With one stream, the row replaces whatever is in selectedItems with itself, since there is
      // no checkbox to tick.
      if(streamInfo.getStreams().size()==1){
        OnloadDownloadDialog.this.selectedItems.clear();
        OnloadDownloadDialog.this.selectedItems.add(this);
        checkBox.setVisibility(View.GONE);
      }
      checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
          if(isChecked){
            selectedItems.add(StreamItemHolder.this);
          }else {
            selectedItems.remove(StreamItemHolder.this);
          }
          // Recomputed on every toggle, so unticking the last row disables the button again.
          updateDownloadButton(selectedItems.size()>0);
        }
      });
      String titleText = item.getLabel();
      // An empty label falls back to a string resource before cleaning.
      if (TextUtils.isEmpty(titleText)) {
        titleText = context.getString(R.string.mx);
      }
      try {
        // Tab, slashes, colon, asterisk, question mark, double quote, angle brackets and pipe
        // become "_", and HTML entities are then decoded.
        java.util.regex.Pattern pattern = java.util.regex.Pattern.compile(
                "[\t\\\\/:\\*\\?\\\"<>\\|]");
        java.util.regex.Matcher matcher = pattern.matcher(titleText);
        titleText = matcher.replaceAll("_");
        titleText = Html.fromHtml(titleText).toString();
        ////=======parse file extension========
        if (titleText != null) {
          // A label with a dot keeps its text and takes everything from the last dot as the
          // extension ("a.b.webm" gives ".webm"). A label without a dot gets an extension from the
          // stream and has it appended, so "clip" becomes "clip.mp4": kind 2 maps its media type,
          // while any other kind or an error gives ".mp4".
          int index = titleText.lastIndexOf(".");
          if (index >= 0) {
            extension = titleText.substring(index, titleText.length());
          }
        }
        //classify media type
        if (TextUtils.isEmpty(extension)) {
          try{
            if (item.getKind() == 2) {
              extension = ".mp4";
              String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(item.getMediaType());
              if (!TextUtils.isEmpty(ext)) {
                extension = "." + ext;
              }
            } else {
              extension = ".mp4";
            }
          }catch (Throwable throwable){
            throwable.printStackTrace();
            extension = ".mp4";
          }
          titleText = titleText + extension;
        }
      } catch (NullPointerException e) {
      }
      title = titleText;
      titleEdit.setText(titleText);

      videoTime.setVisibility(View.GONE);
      // All rows share the VideoInfo thumbnail; without it, each row shows the same placeholder
      // icon. The duration label is always hidden.
      if(TextUtils.isEmpty(streamInfo.getThumbnailUrl())){
        thumbContainer.setVisibility(View.GONE);
        fileIconContainer.setVisibility(View.VISIBLE);
        fileIcon.setImageResource(getPlaceholderIcon());
      }else {
        fileIconContainer.setVisibility(View.GONE);
        thumbContainer.setVisibility(View.VISIBLE);
        Context appContext = BrowserApp.getAppContext();
        Glide.with(appContext).load(streamInfo.getThumbnailUrl()).into(thumbImage);
      }
      TextView bitrateView = sizeView;
      // A positive bitrate is shown as a byte size. HLS streams, detected by media type or by the
      // extension derived from type and title, show no size. Any other stream gets a header
      // request keyed by its getTitle() value, whose result goes to a FileSizeConsumer holding
      // this row's size view.
      if (item.getBitrate() > 0) {
        String length = Formatter.formatFileSize(context, item.getBitrate());
        bitrateView.setText(length);
        } else if (VideoUtils.isHlsMimeType(item.getMediaType()) || VideoUtils.isHlsExtension(VideoUtils.getExtensionFor(item.getMediaType(), item.getTitle()))) {
        //bypass network request for m3u8
      } else {
        VideoUtils.fetchHeadInfoAsync(item.getTitle())
                .subscribeOn(subscribeScheduler)
                .observeOn(observeScheduler)
                .subscribe(new FileSizeConsumer(this, item, bitrateView));
      }
    }
    /**
     * Entering rename mode strips the last extension from the field when the dot sits after index
     * 0, shows OK and cancel, hides the size and opens the keyboard. Leaving it appends extension
     * to the field, so callers set the field to a base name first.
     */
    public void setRenameMode(Boolean selected)  {
      if(renamed == selected){
        return;
      }
      renamed = selected;
      if (selected) {
        titleEdit.setEnabled(true);
        titleEdit.setSelection(titleEdit.getText().length());
        if(title!=null){
          int index = title.lastIndexOf(".");
          if (index > 0) {
            titleEdit.setText(title.substring(0,index));
          }
        }
        sizeView.setVisibility(View.INVISIBLE);
        renameButton.setVisibility(View.GONE);
        renameIcon.setVisibility(View.GONE);
        renameOkButton.setVisibility(View.VISIBLE);
        renameCancelButton.setVisibility(View.VISIBLE);
        titleEdit.setFocusable(true);
        titleEdit.setFocusableInTouchMode(true);
        titleEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
      } else {
        titleEdit.setEnabled(false);
        if(titleEdit.getText()!=null && extension!=null) {
          titleEdit.setText(titleEdit.getText().toString() + extension);
        }
        sizeView.setVisibility(View.VISIBLE);
        renameButton.setVisibility(View.VISIBLE);
        renameIcon.setVisibility(View.VISIBLE);
        renameOkButton.setVisibility(View.GONE);
        renameCancelButton.setVisibility(View.GONE);
      }
    }

    @Override
    public void onClick(View v) {
      switch (v.getId()) {
        case R.id.ls:
          // The redraw after selectedIndex changes makes getView take the other reused rows out of
          // rename mode.
          selectedIndex = position;
          setRenameMode(true);
          ((BaseAdapter) OnloadDownloadDialog.this.streamListView.getAdapter()).notifyDataSetChanged();
          break;
        case R.id.lt:
          // Cancel restores the base of the stored title, so that leaving rename mode re-appends
          // the extension and shows the old name again.
          if(title!=null){
            int index = title.lastIndexOf(".");
            if (index > 0) {
              titleEdit.setText(title.substring(0,index));
            }else{
              titleEdit.setText(title);
            }
          }
          setRenameMode(false);
          break;
        case R.id.lv:
          // An empty name shows a toast and keeps rename mode. Otherwise title takes the field
          // after the extension is appended, so "clip" becomes "clip.mp4".
          if (titleEdit.getText().toString().isEmpty()){
            ToastUtils.show(titleEdit.getContext(),R.string.id);
            return;
          }
          setRenameMode(false);
          title =  titleEdit.getText().toString();
          break;
      }
    }
  }

}
