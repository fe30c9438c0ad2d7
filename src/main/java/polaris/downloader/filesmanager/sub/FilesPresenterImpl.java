/*
 * Loads, renames and deletes files of one category through FileRepository and reports results to
 * the attached FilesView on the Android main thread. Each operation keeps its latest subscription
 * in its own field and in the shared CompositeDisposable. The previous one is removed first, and
 * removal disposes it, so a newer load, rename or delete cancels an older one still running. view
 * is null between detachView and attachView, and each callback checks it. dispose ends every
 * tracked subscription.
 */
package polaris.downloader.filesmanager.sub;

import polaris.downloader.downloadlist.model.FileRepository;
import polaris.downloader.eventbus.EventBus;
import polaris.downloader.eventbus.message.ActionMessage;

public class FilesPresenterImpl implements FilesPresenter {
    private io.reactivex.disposables.Disposable deleteDisposable;
    /**
     * Defaults to "other", but the constructor always replaces it. It is also sent with delete
     * messages.
     */
    private String fileType = "other";
    private io.reactivex.disposables.Disposable loadDisposable;
    private io.reactivex.disposables.CompositeDisposable mDisposable;
    private io.reactivex.disposables.Disposable renameDisposable;
    FilesView view;

    @Override // polaris.downloader.downloadlist.presenter.BasePresenter
    public void start() {
        if (this.loadDisposable != null && this.mDisposable != null) {
            this.mDisposable.remove(this.loadDisposable);
        }
        this.loadDisposable = FileRepository.getInstance().listFiles(this.fileType).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new FilesListConsumer(this));
        if (this.mDisposable != null) {
            this.mDisposable.add(this.loadDisposable);
        }
    }

    public FilesPresenterImpl(String fileType) {
        this.fileType = fileType;
        this.mDisposable = new io.reactivex.disposables.CompositeDisposable();
    }

    /**
     * Subscribes consumer to events of eventClass with errors ignored. The subscription is
     * registered under this presenter, the same key unregisterEvents later passes to
     * EventBus.unregister.
     */
    public <E> void subscribeEvent(Class<E> eventClass, io.reactivex.functions.Consumer<E> consumer) {
        io.reactivex.disposables.Disposable subscription = EventBus.getInstance().subscribe(eventClass, consumer, new io.reactivex.functions.Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // errors are ignored
            }
        });
        EventBus.getInstance().register(this, subscription);
    }

    public void renameFile(final String src, final String dest) {
        if (this.renameDisposable != null && this.mDisposable != null) {
            this.mDisposable.remove(this.renameDisposable);
        }
        this.renameDisposable = FileRepository.getInstance().renameFileAsync(src, dest).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new io.reactivex.functions.Consumer<Boolean>() {
            @Override
            public void accept(Boolean result) {
                // The view hears of the rename only when the repository reports success and a view
                // is attached.
                if (result.booleanValue() && FilesPresenterImpl.this.view != null) {
                    FilesPresenterImpl.this.view.onItemRenamed(src, dest);
                }
            }
        });
        if (this.mDisposable != null) {
            this.mDisposable.add(this.renameDisposable);
        }
    }

    public void attachView(FilesView view) {
        this.view = view;
        view.attach(this);
    }

    public void deleteFiles(final String... paths) {
        if (this.deleteDisposable != null && this.mDisposable != null) {
            this.mDisposable.remove(this.deleteDisposable);
        }
        // Emitted items are ignored, and only completion matters. The attached view is told first,
        // then an ActionMessage with the paths and this category is posted for other EventBus
        // subscribers.
        this.deleteDisposable = FileRepository.getInstance().deleteFiles(paths).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(io.reactivex.internal.functions.Functions.emptyConsumer(), io.reactivex.internal.functions.Functions.ON_ERROR_MISSING, new io.reactivex.functions.Action() {
            @Override
            public void run() {
                if (FilesPresenterImpl.this.view != null) {
                    FilesPresenterImpl.this.view.onItemsDeleted(paths);
                }
                ActionMessage message = new ActionMessage(2, paths, FilesPresenterImpl.this.fileType);
                EventBus.getInstance().post(message);
            }
        });
        if (this.mDisposable != null) {
            this.mDisposable.add(this.deleteDisposable);
        }
    }

    @Override // polaris.downloader.downloadlist.presenter.BasePresenter
    public void detachView() {
        this.view = null;
    }

    @Override // polaris.downloader.downloadlist.presenter.BasePresenter
    public void dispose() {
        // After this the field is null, and the null checks elsewhere keep later calls from
        // touching a container.
        io.reactivex.disposables.CompositeDisposable disposables = this.mDisposable;
        if (disposables != null) {
            disposables.dispose();
            this.mDisposable = null;
        }
    }

    public void unregisterEvents() {
        EventBus.getInstance().unregister(this);
    }
}
