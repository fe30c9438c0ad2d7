/*
 * View holder type with no fields whose only constructor is protected and passes null as the item
 * view.
 */
package polaris.downloader.filesmanager.sub;

import androidx.recyclerview.widget.RecyclerView;

public class PicGridViewHolder extends RecyclerView.ViewHolder {
    protected PicGridViewHolder() {
        super(null);
    }
}
