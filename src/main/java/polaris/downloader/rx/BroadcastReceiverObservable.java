/*
 * Turns broadcasts of one action into an Observable of Intents. Each subscription registers its
 * own receiver on the application, filtered to that action, and hands the observer a
 * ReceiverDisposable, so disposing unregisters that receiver. The stream never completes or errors
 * by itself; it runs until disposed.
 */
package polaris.downloader.rx;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import io.reactivex.Observable;
import io.reactivex.Observer;

import kotlin.jvm.internal.Intrinsics;

public final class BroadcastReceiverObservable extends Observable<Intent> {

    private final String action;
    private final Application application;

    public BroadcastReceiverObservable(String action, Application application) {
        this.action = action;
        this.application = application;
    }

    @Override
    protected void subscribeActual(final Observer<? super Intent> observer) {
        BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                // This null-safe comparison checks the action again before emitting, in addition
                // to the filter's match.
                if (Intrinsics.areEqual(intent.getAction(), action)) {
                    observer.onNext(intent);
                }
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction(action);
        application.registerReceiver(broadcastReceiver, filter);
        observer.onSubscribe(new ReceiverDisposable(application, broadcastReceiver));
    }
}
