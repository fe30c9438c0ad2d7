/*
 * Loads per-category file summaries for the downloading screen and opens a file list when a
 * category tab is tapped. attachView stores the view and hands it this presenter. start then
 * requests the "pic", "video" and "other" summaries from FileRepository, and each result arrives
 * on the main thread, where showSummary routes it to the matching DownloadingListFragment update.
 * Summary subscriptions share one CompositeDisposable, which is null after dispose, so later loads
 * do nothing. Event bus subscriptions are keyed by this presenter and released by unregister.
 */
package polaris.downloader.downloadlist;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import nova.all.video.downloader.R;

import polaris.downloader.BrowserApp;
import polaris.downloader.eventbus.EventBus;
import polaris.downloader.component.AppComponent;
import polaris.downloader.download.DownloadingListFragment;
import polaris.downloader.filesmanager.sub.FilesListActivity;
import polaris.downloader.preference.UserPreferences;
import polaris.downloader.downloadlist.model.FileRepository;
import polaris.downloader.downloadlist.model.FileSummary;

public class DownloadingPresenter implements DownloadListPresenter {

    /**
     * Set by DownloadingPresenterInjector while the constructor runs.
     */
    UserPreferences settings;
    /**
     * Used as the starting context when FilesListActivity is launched.
     */
    private Context context;
    private DownloadListView view;
    /**
     * Becomes null after dispose; loadCategory checks it to refuse new work.
     */
    private CompositeDisposable disposables;

    public DownloadingPresenter(Context context) {
        this.context = context;
        disposables = new CompositeDisposable();
        ((AppComponent) BrowserApp.requireAppComponent()).inject(this);
    }

    /**
     * The view must be a DownloadingListFragment, because every branch casts it. Any category
     * other than "video" or "pic" goes to updateOthersCategory.
     */
    private void showSummary(String category, final FileSummary result) {
        if (TextUtils.equals(category, "video")) {
            ((DownloadingListFragment)view).updateVideosCategory(result);
        } else if (TextUtils.equals(category, "pic")) {
            ((DownloadingListFragment)view).updateImagesCategory(result);
        } else {
            TextUtils.equals(category, "other");
            ((DownloadingListFragment)view).updateOthersCategory(result);
        }
    }

    private Disposable loadSummary(final String category) {
        // The repository scans files on the io scheduler; observeOn moves delivery to the main
        // thread before the view is touched.
        return FileRepository.getInstance().getSummary(category).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<FileSummary>() {
            @Override
            public void accept(FileSummary result) throws Exception {
                // The view may be detached while the scan runs, so a null view drops the result.
                if (result != null && view != null) {
                    showSummary(category, result);
                }
            }
        });
    }

    private void openFilesList(String category) {
        Bundle bundle = new Bundle();
        // FilesListActivity receives the category string under "file_category_index".
        bundle.putString("file_category_index", category);
        Intent intent = new Intent(context, FilesListActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    public void start() {
        // An empty category makes loadCategory request all three summaries.
        loadCategory("");
    }

    @Override
    public void dispose() {
        if (disposables != null) {
            // clear disposes every pending summary subscription; setting the field to null then
            // blocks new ones.
            disposables.clear();
            disposables = null;
        }
    }

    @Override
    public void detachView() {
        view = null;
    }

    public void attachView(DownloadListView view) {
        this.view = view;
        // attach lets the view call back into this presenter.
        this.view.attach(this);
    }

    public void loadCategory(String category) {
        if (disposables == null) {
            return;
        }

        // Example: "video" subscribes one summary; "" or null subscribes "pic", "video" and
        // "other", each updating its own category when it completes.
        if (!TextUtils.isEmpty(category)) {
            disposables.add(loadSummary(category));
        } else {
            disposables.add(loadSummary("pic"));
            disposables.add(loadSummary("video"));
            disposables.add(loadSummary("other"));
        }
    }

    public void onCategory(String category) {
    }

    public void onViewReady() {
    }

    public void onTabClicked(int id) {
        switch (id) {
            // R.id.qa opens "video", R.id.hk opens "pic", and R.id.l0 or any other id opens
            // "other".
            case R.id.qa:
                openFilesList("video");
                break;
            case R.id.hk:
                openFilesList("pic");
                break;
            case R.id.l0:
            default:
                openFilesList("other");
                break;
        }
    }

    public <E> void subscribeEvent(Class<E> cls, Consumer<E> onNext) {
        Disposable disposable = EventBus.getInstance().subscribe(cls, onNext, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                // errors are ignored
            }
        });
        // The subscription is registered under this presenter, the same key that unregister
        // passes.
        EventBus.getInstance().register(this, disposable);
    }

    public void unregister() {
        EventBus.getInstance().unregister(this);
    }
}
