/*
 * Disposable that unregisters a broadcast receiver from its context. The atomic flag makes dispose
 * idempotent: only the first call unregisters, even when calls race, since Android throws when a
 * receiver that is no longer registered is unregistered.
 */
package polaris.downloader.rx;

import android.content.BroadcastReceiver;
import android.content.Context;

import io.reactivex.disposables.Disposable;

import java.util.concurrent.atomic.AtomicBoolean;

public final class ReceiverDisposable implements Disposable {

    private final Context context;
    private final BroadcastReceiver receiver;
    private final AtomicBoolean disposed;

    @Override
    public boolean isDisposed() {
        return this.disposed.get();
    }

    @Override
    public void dispose() {
        if (!this.disposed.getAndSet(true)) {
            this.context.unregisterReceiver(this.receiver);
        }

    }

    public ReceiverDisposable(Context context, BroadcastReceiver broadcastReceiver) {
        this.context = context;
        this.receiver = broadcastReceiver;
        this.disposed = new AtomicBoolean(false);
    }
}
