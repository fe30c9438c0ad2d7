/*
 * RecyclerView holder for one download row, whose annotated view fields are all filled while it is
 * constructed.
 */
package polaris.downloader.download;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import nova.all.video.downloader.R;

class DownloadingListViewHolder extends RecyclerView.ViewHolder {
    @BindView(R.id.ke)
    TextView name;
    @BindView(R.id.n3)
    TextView size;
    @BindView(R.id.np)
    TextView status;
    @BindView(R.id.lc)
    ProgressBar progressBar;
    @BindView(R.id.nr)
    ImageView statusIcon;
    @BindView(R.id.icon)
    ImageView icon;
    @BindView(R.id.ji)
    ImageView more;
    @BindView(R.id.de)
    CheckBox checkBox;

    public DownloadingListViewHolder(View itemView) {
        super(itemView);

        // ButterKnife.bind finds DownloadingListViewHolder_ViewBinding for this class and runs it,
        // so every annotated field is set before the constructor returns. An id missing from
        // itemView makes it throw.
        ButterKnife.bind(this, itemView);
    }
}
