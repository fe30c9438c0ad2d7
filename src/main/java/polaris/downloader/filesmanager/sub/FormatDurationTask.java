/*
 * Runnable that reads a media file's duration, formats it as mm:ss, or hh:mm:ss when there are
 * hours, and posts the text to the row's duration view on the UI thread, using the adapter's
 * context as the Activity.
 */
package polaris.downloader.filesmanager.sub;

import android.app.Activity;

import polaris.downloader.downloadlist.model.DownloadedFile;
import polaris.downloader.utils.MimeUtils;

class FormatDurationTask implements Runnable {

  final FilesListAdapter adapter;
  final DownloadedFile fileItem;
  final FilesListViewHolder holder;

  @Override
  public void run() {
    // The duration is divided by 1000 into whole seconds. For example, 3725000 gives v = 3725,
    // hours 1, minutes 2, seconds 5, shown as 01:02:05, while 125000 gives 02:05.
    long v = MimeUtils.getDuration(fileItem.path) / 1000;
    long hours = v / 3600;
    int minutes = (int) (v % 3600) / 60;
    int seconds = (int) v % 60;

    String hs = String.valueOf(hours);
    String ms = String.valueOf(minutes);
    String ss = String.valueOf(seconds);

    if (hours < 10) {
      hs = "0" + hs;
    }
    if (minutes < 10) {
      ms = "0" + ms;
    }
    if (seconds < 10) {
      ss = "0" + ss;
    }

    String durationText = "";
    // The hour field is dropped only when it pads to exactly "00"; hours of 10 or more are shown
    // without padding.
    if("00".equals(hs)){
      durationText = ms + ":" + ss;
    }else{
      durationText = hs + ":" + ms + ":" + ss;
    }

    final String durationText2 = durationText;
    // The cast requires the adapter's context to be an Activity; the text is set through
    // runOnUiThread because this task may run off the UI thread.
    Activity activity = (Activity) adapter.context;
    activity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        holder.time_duration.setText(durationText2);
      }
    });
  }

  FormatDurationTask(FilesListAdapter adapter, DownloadedFile fileItem, FilesListViewHolder holder) {
    this.adapter = adapter;
    this.fileItem = fileItem;
    this.holder = holder;
  }
}
