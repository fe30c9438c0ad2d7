/*
 * Feeds DiffUtil a comparison between a snapshot of rows taken before a change and the adapter's
 * live items list. DiffUtil then works out the smallest set of row updates for the adapter.
 */
package polaris.downloader.download;

import androidx.recyclerview.widget.DiffUtil;

import java.util.List;

/**
 * Compares the adapter's rows before a change (oldItems) with its rows now, by task id.
 */
final class DownloadDiffCallback extends DiffUtil.Callback {
    final DownloadingListAdapter adapter;
    /**
     * Must be a list of its own, apart from adapter.items; if both were the same list, the old and
     * new sizes and rows would always match and no change would be found.
     */
    final List<DownloadEntry> oldItems;

    DownloadDiffCallback(DownloadingListAdapter adapter, List<DownloadEntry> oldItems) {
        this.adapter = adapter;
        this.oldItems = oldItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems.size();
    }

    @Override
    public int getNewListSize() {
        return adapter.items.size();
    }

    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        return oldItems.get(oldItemPosition).id == adapter.items.get(newItemPosition).id;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        // This is reference equality. A row counts as unchanged only when the very same
        // DownloadEntry object sits in both lists, so a row updated by changing fields on the old
        // object is not redrawn.
        return oldItems.get(oldItemPosition) == adapter.items.get(newItemPosition);
    }
}
