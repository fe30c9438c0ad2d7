/*
 * Clears cookies in the background when invoked, then shows a confirmation toast. The task that
 * NewSettingsFragment.clearCookiesTask builds for the fragment is subscribed, and CacheToastAction
 * shows the toast once it completes.
 */
package polaris.downloader.settings.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

final class CacheActionLambda extends Lambda implements Function0 {
    final NewSettingsFragment fragment;

    CacheActionLambda(NewSettingsFragment fragment) {
        super(0);
        this.fragment = fragment;
    }

    @Override
    public  Object invoke() {
        // The work is subscribed on the fragment's database scheduler and its completion observed
        // on the main scheduler, so CacheToastAction can touch the activity and show its toast
        // there.
        NewSettingsFragment.clearCookiesTask(fragment).subscribeOn(fragment.getDatabaseScheduler()).observeOn(fragment.getMainScheduler()).subscribe(new CacheToastAction(this));
        return Unit.INSTANCE;
    }
}
