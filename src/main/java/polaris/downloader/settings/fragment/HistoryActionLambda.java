/*
 * Clears history in the background when invoked, then shows a confirmation toast. The task that
 * NewSettingsFragment.clearHistoryTask builds for the fragment is subscribed, and
 * HistoryToastAction shows the toast once it completes.
 */
package polaris.downloader.settings.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class HistoryActionLambda extends Lambda implements Function0 {
    final NewSettingsFragment fragment;

    HistoryActionLambda(NewSettingsFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public  Object invoke() {
        // The work is subscribed on the database scheduler and its completion observed on the main
        // scheduler, so HistoryToastAction runs where it can show a toast.
        NewSettingsFragment.clearHistoryTask(fragment).subscribeOn(fragment.getDatabaseScheduler()).observeOn(fragment.getMainScheduler()).subscribe(new HistoryToastAction(this));
        return Unit.INSTANCE;
    }
}
