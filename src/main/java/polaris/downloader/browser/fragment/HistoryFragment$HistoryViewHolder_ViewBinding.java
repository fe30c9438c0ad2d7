/*
 * Binds the four child views of one history row onto a HistoryFragment.HistoryViewHolder and
 * clears them again on unbind.
 */
package polaris.downloader.browser.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nova.all.video.downloader.R;

public class HistoryFragment$HistoryViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder whose fields are filled; set in the constructor and nulled by unbind, so it also
     * records whether unbind has already run.
     */
    private HistoryFragment.HistoryViewHolder target;

    /**
     * Every lookup throws if its view is missing from the row. All four ids come from the
     * app's own R class.
     */
    public HistoryFragment$HistoryViewHolder_ViewBinding(HistoryFragment.HistoryViewHolder holder, View view) {
        this.target = holder;
        holder.titleView = Utils.findRequiredViewAsType(view, R.id.title, "field 'titleView'", TextView.class);
        holder.subtitleView = Utils.findRequiredViewAsType(view, nova.all.video.downloader.R.id.o1, "field 'subtitleView'", TextView.class);
        holder.logoView = Utils.findRequiredViewAsType(view, nova.all.video.downloader.R.id.id, "field 'logoView'", ImageView.class);
        holder.moreView = Utils.findRequiredViewAsType(view, nova.all.video.downloader.R.id.ji, "field 'moreView'", ImageView.class);
    }

    /**
     * Clears the holder's view fields so the holder no longer keeps the row's views once unbound.
     */
    @Override
    public void unbind() {
        HistoryFragment.HistoryViewHolder target = this.target;
        // A second unbind finds target already null and fails here instead of clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The reference is dropped before the fields are cleared, so any later unbind call hits
        // the check above.
        this.target = null;

        target.titleView = null;
        target.subtitleView = null;
        target.logoView = null;
        target.moreView = null;
    }
}
