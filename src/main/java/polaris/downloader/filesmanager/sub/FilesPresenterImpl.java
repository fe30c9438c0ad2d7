package polaris.downloader.filesmanager.sub;

import polaris.downloader.downloadlist.model.FileRepository;
import polaris.downloader.eventbus.EventBus;
import polaris.downloader.eventbus.message.ActionMessage;

/**
 * Loads, renames and deletes the files of one category, handing each subscription to mDisposable
 * until dispose.
 */
public class FilesPresenterImpl implements FilesPresenter {
    private i.a.z.b deleteDisposable;
    private String fileType = "other";
    private i.a.z.b loadDisposable;
    private i.a.z.a mDisposable;
    private i.a.z.b renameDisposable;
    FilesView view;

    @Override // polaris.downloader.downloadlist.presenter.BasePresenter
    public void loadData() {
        // The previous load subscription is handed to mDisposable before being replaced. After
        // dispose, mDisposable is null and new subscriptions are not handed over.
        if (this.loadDisposable != null && this.mDisposable != null) {
            this.mDisposable.a(this.loadDisposable);
        }
        this.loadDisposable = FileRepository.getInstance().getFiles(this.fileType).a(i.a.y.b.a.a()).c(new FilesListConsumer(this));
        if (this.mDisposable != null) {
            this.mDisposable.b(this.loadDisposable);
        }
    }

    public FilesPresenterImpl(String fileType) {
        this.fileType = fileType;
        this.mDisposable = new i.a.z.a();
    }

    /**
     * The subscription is registered under this presenter, so unregisterEvents releases it. Errors
     * go to an empty handler.
     */
    public <E> void subscribeEvent(Class<E> eventClass, i.a.b0.b<E> consumer) {
        i.a.z.b subscription = EventBus.getInstance().subscribe(eventClass, consumer, new i.a.b0.b<Throwable>() {
            @Override
            public void a(Throwable throwable) {
                // errors are ignored
            }
        });
        EventBus.getInstance().register(this, subscription);
    }

    public void renameFile(final String src, final String dest) {
        if (this.renameDisposable != null && this.mDisposable != null) {
            this.mDisposable.a(this.renameDisposable);
        }
        this.renameDisposable = FileRepository.getInstance().renameFile(src, dest).a(i.a.y.b.a.a()).b(new i.a.b0.b<Boolean>() {
            @Override
            public void a(Boolean result) {
                // The view hears only of successful renames, and only while one is attached.
                if (result.booleanValue() && FilesPresenterImpl.this.view != null) {
                    FilesPresenterImpl.this.view.onItemRenamed(src, dest);
                }
            }
        });
        if (this.mDisposable != null) {
            this.mDisposable.b(this.renameDisposable);
        }
    }

    public void attachView(FilesView view) {
        this.view = view;
        view.attach(this);
    }

    public void deleteFiles(final String... paths) {
        if (this.deleteDisposable != null && this.mDisposable != null) {
            this.mDisposable.a(this.deleteDisposable);
        }
        // On completion, an attached view is told first. The ActionMessage is posted whether or
        // not a view is attached.
        this.deleteDisposable = FileRepository.getInstance().deleteFiles(paths).a(i.a.y.b.a.a()).a(i.a.c0.b.a.b(), i.a.c0.b.a.e, new i.a.b0.a() {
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
            this.mDisposable.b(this.deleteDisposable);
        }
    }

    @Override // polaris.downloader.downloadlist.presenter.BasePresenter
    public void detachView() {
        // Only drops the view. Callbacks check for null, so work that finishes later skips the
        // view.
        this.view = null;
    }

    @Override // polaris.downloader.downloadlist.presenter.BasePresenter
    public void dispose() {
        i.a.z.a disposables = this.mDisposable;
        if (disposables != null) {
            // After this, mDisposable is null, so later load, rename and delete calls skip handing
            // over their subscriptions.
            disposables.c();
            this.mDisposable = null;
        }
    }

    public void unregisterEvents() {
        EventBus.getInstance().unregister(this);
    }
}
