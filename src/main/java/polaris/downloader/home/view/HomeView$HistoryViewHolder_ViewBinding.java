/*
 * Binds the rows of HomeView.HistoryViewHolder in the Butter Knife style. The constructor finds
 * the title, subtitle, logo and more views in the row view and assigns them to the holder's
 * fields, and unbind sets those fields back to null. findRequiredViewAsType throws when a view is
 * missing or has another type, and names the field in its message.
 */
package polaris.downloader.home.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import nova.all.video.downloader.R;

public class HomeView$HistoryViewHolder_ViewBinding implements Unbinder {
    private HomeView.HistoryViewHolder target;

    /**
     * holder receives the fields and target is the inflated row view. Only the holder is kept, for
     * unbind.
     */
    public HomeView$HistoryViewHolder_ViewBinding(HomeView.HistoryViewHolder holder,
                                                  View target) {
        this.target = holder;
        // All four ids come from the app's R class.
        holder.titleView = Utils.findRequiredViewAsType(target, R.id.title, "field 'titleView'", TextView.class);
        holder.subtitleView = Utils.findRequiredViewAsType(target, nova.all.video.downloader.R.id.o1,
                "field 'subtitleView'", TextView.class);
        holder.logoView = Utils.findRequiredViewAsType(target, nova.all.video.downloader.R.id.id,
                "field 'logoView'", ImageView.class);
        holder.moreView = Utils.findRequiredViewAsType(target, nova.all.video.downloader.R.id.ji,
                "field 'moreView'", ImageView.class);
    }

    @Override
    public void unbind() {
        HomeView.HistoryViewHolder target = this.target;
        // Only one unbind is allowed, because the first call sets target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.titleView = null;
        target.subtitleView = null;
        target.logoView = null;
        target.moreView = null;
    }
}
