/*
 * Shows a list of arbitrary items in a RecyclerView as single lines of text, turning each item
 * into its label with the converter given at construction. onCreateViewHolder inflates one row
 * layout and wraps it in an ItemViewHolder. onBindViewHolder writes the converted label into that
 * holder and attaches an ItemClickListener bound to the row's item. The click callback is stored
 * here and read only when a row is tapped, so it can be set or replaced after rows are bound.
 */
package polaris.downloader.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import nova.all.video.downloader.R;

public final class ItemAdapter<T> extends RecyclerView.Adapter {
    private Function1<? super T, Unit> clickListener;
    private final List<T> items;
    private final Function1<T, String> converter;


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The cast holds because RecyclerView makes this adapter's holders only through
        // onCreateViewHolder, which always returns an ItemViewHolder.
        ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
        Intrinsics.checkParameterIsNotNull(itemViewHolder, "holder");
        T t = this.items.get(position);
        itemViewHolder.getTitleView().setText(this.converter.invoke(t));
        // A new listener is made on each bind so a recycled row reports the item it shows now, not
        // the one it showed before.
        itemViewHolder.itemView.setOnClickListener((new ItemClickListener(this, t)));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        Intrinsics.checkParameterIsNotNull(parent, "parent");
        Context context = parent.getContext();
        Intrinsics.checkExpressionValueIsNotNull(context, "parent.context");
        LayoutInflater inflater = LayoutInflater.from(context);
        Intrinsics.checkExpressionValueIsNotNull(inflater, "LayoutInflater.from(this)");
        // attachToRoot is false because the parent only supplies layout parameters; RecyclerView
        // adds the row itself.
        View inflate = inflater.inflate(R.layout.dj, parent, false);
        Intrinsics.checkExpressionValueIsNotNull(inflate, "parent.context.inflater.…list_item, parent, false)");
        return new ItemViewHolder(inflate);
    }


    public ItemAdapter(List<? extends T> listItems, Function1<? super T, String> convertToString) {
        super();
        Intrinsics.checkParameterIsNotNull(listItems, "listItems");
        Intrinsics.checkParameterIsNotNull(convertToString, "convertToString");
        this.items = (List<T>) listItems;
        this.converter = (Function1<T, String>) convertToString;
    }

    public final Function1<T, Unit> getClickListener() {
        return (Function1<T, Unit>) this.clickListener;
    }

    public final void setClickListener(Function1<? super T, Unit> function1) {
        this.clickListener = function1;
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }
}
