/*
 * Row holder for the files list: the constructor looks up the row's views once, namely name, size,
 * time, thumbnail, icon and its container, overflow icon, checkbox, a frame and the duration text,
 * so adapter binding and FormatDurationTask can update them without searching the row again.
 */
package polaris.downloader.filesmanager.sub;

import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import nova.all.video.downloader.R;

class FilesListViewHolder extends RecyclerView.ViewHolder {
    TextView fileNameView;
    TextView fileSizeView;
    TextView fileTimeView;
    ImageView videoThumbView;
    View fileIconContainer;
    ImageView fileIconView;
    ImageView moreView;
    CheckBox checkBoxView;
    FrameLayout perioldView;
    TextView time_duration;

    public FilesListViewHolder(View view) {
        super(view);
        // findViewById returns null for an id that the row layout lacks, so any such field stays
        // null.
        this.fileNameView = (TextView) view.findViewById(R.id.g6);
        this.fileSizeView = (TextView) view.findViewById(R.id.g7);
        this.fileTimeView = (TextView) view.findViewById(R.id.g8);
        this.videoThumbView = (ImageView) view.findViewById(R.id.q8);
        this.fileIconContainer = view.findViewById(R.id.g4);
        this.fileIconView = (ImageView) view.findViewById(R.id.g3);
        this.moreView = (ImageView) view.findViewById(R.id.ji);
        this.checkBoxView = (CheckBox) view.findViewById(R.id.de);
        this.perioldView = (FrameLayout) view.findViewById(R.id.l_);
        // The duration text uses the app id R.id.time; FormatDurationTask
        // writes into it.
        this.time_duration = (TextView) view.findViewById(R.id.time);
    }
}
