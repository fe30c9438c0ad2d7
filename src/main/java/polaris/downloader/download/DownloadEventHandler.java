/*
 * Passes every ActionMessage the RxJava stream delivers, unchanged, to the fragment's
 * handleTaskEvent.
 */
package polaris.downloader.download;

import polaris.downloader.eventbus.message.ActionMessage;

final class DownloadEventHandler implements io.reactivex.functions.Consumer<ActionMessage> {
    final DownloadingListFragment fragment;

    DownloadEventHandler(DownloadingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void accept(ActionMessage event) {
        fragment.handleTaskEvent(event);
    }
}
