/*
 * Shows a bottom-sheet confirmation for one download. show() fills a name field, a duration label,
 * a thumbnail or type icon and a size label, and the user may rename the file before confirming.
 * The title is cleaned of path-unsafe characters, and its extension is held apart from the
 * editable base name, so rename mode edits only the base and leaving rename mode re-appends the
 * extension. When no size is passed in, a header request on the injected schedulers fills the size
 * label later. Confirming hands the title and the passed length to the DownloadListener and
 * dismisses the dialog, and each dismissal is reported through onDismiss when a listener is set.
 */
package polaris.downloader.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import io.reactivex.Scheduler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.component.DaggerAppComponent;
import polaris.downloader.extract.model.Stream;
import polaris.downloader.extractor.VideoUtils;
import polaris.downloader.utils.MimeUtils;
import polaris.downloader.utils.ToastUtils;

public class ImageDownloadDialog extends BottomSheetDialog
    implements View.OnClickListener, DialogInterface.OnDismissListener {

  Context context;
  // views are bound by ImageDownloadDialog_ViewBinding
  EditText mVideoTitle;
  TextView mVideoTime;
  TextView mLengthView;
  TextView mRenameButton;
  ImageView mRenameIcon;
  TextView mRenameCancelButton;
  TextView mRenameOKButton;
  ImageView mFileIcon;
  ImageView mThumbImage;
  View mThumbContainer;
  View mFileIconContainer;


  /**
   * Injected by the app component in the constructor. The header request is subscribed on the
   * first scheduler, and its callback, which sets the size label, runs on the second.
   */
  @Inject Scheduler subscribeScheduler;
  @Inject Scheduler observeScheduler;

  private String fileTitle;
  /**
   * Byte count shown in the size label and passed to onDownload. show() stores its bitrate
   * argument here, and a value of zero or less triggers the header request instead.
   */
  long fileLength;
  private String url;
  public interface DownloadListener {

    void onDownload(String fileName, long fileLength);

    void onDismiss();
  }

  private DownloadListener listener;
  /**
   * Extension with its leading dot, such as ".mp4". It is appended back to the title whenever
   * rename mode ends.
   */
  private String fileExtension;

  public ImageDownloadDialog(Context context) {
    super(context, R.style.eh);
    this.context = context;
    ((DaggerAppComponent) BrowserApp.requireAppComponent()).injectImageDownloadDialog(this);
    setContentView(R.layout.bh);
    ButterKnife.bind(this);
    setCanceledOnTouchOutside(true);
    setOnDismissListener(this);
  }

  public void show(Stream stream, String fileName, String url,String thumbUrl,int duration,long bitrate) {
    this.url = url;
    this.fileLength = bitrate;
    //file type
    if (fileName != null) {
      int index = fileName.lastIndexOf(".");
      if (index >= 0) {
        // Keeps the dot, and the last dot wins: "clip.final.webm" gives ".webm". A name with no
        // dot leaves the field unchanged here.
        fileExtension = fileName.substring(index, fileName.length());
      }
    }
    //classify media type
    if (TextUtils.isEmpty(fileExtension) && stream != null) {
      try{
        // Without an extension in the name, kind 2 takes the extension mapped from the stream's
        // media type, so "video/webm" gives ".webm". Other kinds, an unmapped type or any thrown
        // error fall back to ".mp4".
        if (stream.getKind() == 2) {
          fileExtension = ".mp4";
          String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(stream.getMediaType());
          if (!TextUtils.isEmpty(extension)) {
            fileExtension = "." + extension;
          }
        } else {
          fileExtension = ".mp4";
        }

      }catch (Throwable throwable){
        throwable.printStackTrace();
        fileExtension = ".mp4";
      }

    }
    //filter special characters
    Pattern pattern = Pattern.compile(
                "[\t\\\\/:\\*\\?\\\"<>\\|]");
    // Replaces tab, backslash, slash, colon, asterisk, question mark, double quote, angle brackets
    // and pipe with "_", so "a:b?.mp4" becomes "a_b_.mp4". HTML entities are then decoded, turning
    // "&amp;" into "&".
    Matcher matcher = pattern.matcher(fileName);
    fileName = matcher.replaceAll("_");
    fileTitle = Html.fromHtml(fileName).toString();
    mVideoTitle.setText(fileTitle);
    // Duration is in seconds. Formatting it as a date in GMT keeps the time zone from shifting the
    // hours, so 125 shows "02:05" and 3725 shows "01:02:05". From 86400 on, HH shows only the hour
    // of day. A zero duration hides the label.
    if (duration != 0) {
      Date d = new Date(duration * 1000L);
      String timePattern = (duration >= 3600) ? "HH:mm:ss" : "mm:ss";
      SimpleDateFormat df = new SimpleDateFormat(timePattern);
      df.setTimeZone(TimeZone.getTimeZone("GMT"));
      String timeStr = df.format(d);
      mVideoTime.setText(timeStr);
    } else {
      mVideoTime.setVisibility(View.GONE);
    }
    //load video thumbnail
    if(TextUtils.isEmpty(thumbUrl)){
      mThumbContainer.setVisibility(View.GONE);
      mFileIconContainer.setVisibility(View.VISIBLE);
      ImageView imageView = mFileIcon;
      String extension = MimeTypeMap.getFileExtensionFromUrl(url);
      String mimeType = MimeTypeMap.getSingleton()
              .getMimeTypeFromExtension(extension);
      String mediaCategory = MimeUtils.getMediaCategory(mimeType);
      String logMessage = "JJJJ ext: " + extension + " mimeType: " + mimeType + " mMediaType: " + fileExtension;
      if ("other".equals(mediaCategory) && !TextUtils.isEmpty(fileExtension)){
        mediaCategory = MimeUtils.getCategoryByExtension(fileExtension);
      }
      int res;
      switch (mediaCategory) {
        case "apk":
          res = R.drawable.bs;
          break;
        case "doc":
          res = R.drawable.c5;
          break;
        case "audio":
          res = R.drawable.d6;
          break;
        case "pic":
          res = R.drawable.cy;
          break;
        case "video":
          res = R.drawable.cu;
          break;
        default:
          res = R.drawable.d3;

      }
      imageView.setImageResource(res);
    }else {
      mFileIconContainer.setVisibility(View.GONE);
      mThumbContainer.setVisibility(View.VISIBLE);
      Context appContext = BrowserApp.getAppContext();
      // Glide is bound to the application context, so the load follows the app's lifecycle rather
      // than this dialog's.
      Glide.with(appContext).load(thumbUrl).into(mThumbImage);
    }
    //set bitrate to file length view
    if(fileLength<=0){
      VideoUtils.fetchHeadInfoAsync(this.url)
              .subscribeOn(subscribeScheduler)
              .observeOn(observeScheduler)
              .subscribe((file) -> {
                String length = Formatter.formatFileSize(context,file.contentLength);
                mLengthView.setText(length);
              });
    }else {
      String length = Formatter.formatFileSize(context,fileLength);
      mLengthView.setText(length);
    }


  }

  /**
   * Entering rename mode strips the last extension from the shown title ("movie.mp4" becomes
   * "movie"; a dot at index 0 is kept), swaps the rename controls for OK and cancel, and opens the
   * keyboard. Leaving it appends fileExtension to whatever is in the field, so callers must leave
   * only a base name there before passing false.
   */
  private void setRenameMode(Boolean selected) {
    if (selected) {
      mVideoTitle.setEnabled(true);
      mVideoTitle.setSelection(mVideoTitle.getText().length());
      if(fileTitle!=null){
        int index = fileTitle.lastIndexOf(".");
        if (index > 0) {
          mVideoTitle.setText(fileTitle.substring(0,index));
        }
      }
      mLengthView.setVisibility(View.INVISIBLE);
      mRenameButton.setVisibility(View.GONE);
      mRenameIcon.setVisibility(View.GONE);
      mRenameOKButton.setVisibility(View.VISIBLE);
      mRenameCancelButton.setVisibility(View.VISIBLE);
      mVideoTitle.setFocusable(true);
      mVideoTitle.setFocusableInTouchMode(true);
      mVideoTitle.requestFocus();
      InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
      imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    } else {
      mVideoTitle.setEnabled(false);
      if(mVideoTitle.getText()!=null && fileExtension!=null) {
        mVideoTitle.setText(mVideoTitle.getText().toString() + fileExtension);
      }
      mLengthView.setVisibility(View.VISIBLE);
      mRenameButton.setVisibility(View.VISIBLE);
      mRenameIcon.setVisibility(View.VISIBLE);
      mRenameOKButton.setVisibility(View.GONE);
      mRenameCancelButton.setVisibility(View.GONE);
    }
  }

  public void setListener(DownloadListener listener) {
    this.listener = listener;
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.ls:
        setRenameMode(true);
        break;
      case R.id.lt:
        // Cancel puts back the base name of the stored title, so that leaving rename mode
        // re-appends the extension and shows the old title again.
        if(fileTitle!=null){
          int index = fileTitle.lastIndexOf(".");
          if (index > 0) {
            mVideoTitle.setText(fileTitle.substring(0,index));
          }else{
            mVideoTitle.setText(fileTitle);
          }
        }
        setRenameMode(false);
        break;
      case R.id.lv:
        // An empty name shows a toast and stays in rename mode. Otherwise the extension is
        // appended first and fileTitle takes the result, so "song" with ".mp3" becomes "song.mp3".
        if (mVideoTitle.getText().toString().isEmpty()){
          ToastUtils.show(mVideoTitle.getContext(),R.string.id);
          return;
        }
        setRenameMode(false);
        fileTitle =  mVideoTitle.getText().toString();
        break;
      case R.id.ek:
        // The title and length go to the listener before the dialog closes through the
        // fall-through below.
        if (listener != null) {
          listener.onDownload(fileTitle,fileLength);
        }
        setRenameMode(false);
        // falls through: the dialog closes after a download
      case R.id.d5:
        dismiss();
        break;
    }
  }

  @Override
  public void onDismiss(DialogInterface dialog) {
    if (listener != null) {
      listener.onDismiss();
    }
  }

}
