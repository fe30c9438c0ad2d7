/*
 * Adapts an ItemCallbackHolder to an RxJava Action: each run() passes the holder's item to the
 * holder's consumer.
 */
package polaris.downloader.dialog;

final class ActionRunnable implements io.reactivex.functions.Action {
    final ItemCallbackHolder holder;

    ActionRunnable(ItemCallbackHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void run() {
        holder.consumer.accept(holder.item);
    }
}
