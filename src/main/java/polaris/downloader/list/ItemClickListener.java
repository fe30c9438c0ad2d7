/*
 * Forwards a row tap to the adapter's click callback with the item captured at bind time; the
 * callback is looked up at tap time, and a null callback makes the tap do nothing.
 */
package polaris.downloader.list;

import android.view.View;

import kotlin.jvm.functions.Function1;

final class ItemClickListener implements View.OnClickListener {
    final ItemAdapter adapter;
    final Object item;

    ItemClickListener(ItemAdapter adapter, Object item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        Function1 clickListener = this.adapter.getClickListener();
        if (clickListener != null) {
            clickListener.invoke(this.item);
        }
    }
}
