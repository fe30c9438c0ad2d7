package polaris.downloader.download;

import polaris.downloader.bus.event.ActionMessage;

/**
 * Casts each item to ActionMessage and hands it with the fragment to handleDownloadEvent; any
 * other type throws ClassCastException.
 */
final class DownloadEventHandler<T> implements i.a.b0.b {
    final DownloadingListFragment fragment;

    DownloadEventHandler(DownloadingListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(Object o) {
        ActionMessage event = (ActionMessage) o;
        DownloadingListFragment.handleDownloadEvent(fragment, event);
    }
}
