package polaris.downloader.settings.fragment;

import android.app.Activity;
import android.widget.Toast;

import io.reactivex.functions.Action;

import kotlin.jvm.internal.Intrinsics;

import nova.all.video.downloader.R;

import polaris.downloader.view.Toaster;

/**
 * Completion callback for the history-clearing task. It runs on the main scheduler.
 */
final class HistoryToastAction implements Action {
    final HistoryActionLambda outer;

    HistoryToastAction(HistoryActionLambda lambda) {
        super();
        outer = lambda;
    }

    @Override
    public final void run() {
        Activity activity = outer.fragment.getActivity();
        // A fragment that has left its screen by the time the task completes shows no toast.
        if (activity == null) {
            return;
        }
        Intrinsics.checkExpressionValueIsNotNull(activity, "activity");
        Toaster.makeText(activity, R.string.hk, Toast.LENGTH_SHORT).show();
    }
}
