/*
 * Holds one list row and its title TextView, found once when the holder is created so each bind
 * can set text without searching the row again.
 */
package polaris.downloader.list;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.jvm.internal.Intrinsics;

import nova.all.video.downloader.R;

public final class ItemViewHolder extends RecyclerView.ViewHolder {
    private final TextView titleView;

    public ItemViewHolder(View view) {
        super(view);
        Intrinsics.checkParameterIsNotNull(view, "view");
        // The cast below fails if the view with id p3 is not a TextView.
        View findViewById = view.findViewById(R.id.p3);
        Intrinsics.checkExpressionValueIsNotNull(findViewById, "view.findViewById(R.id.title_text)");
        this.titleView = (TextView) findViewById;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }
}
