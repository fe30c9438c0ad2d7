package polaris.downloader.dialog;

/**
 * Forwards the held entry to the held consumer only when the received result is true.
 */
final class SuccessConsumer<T> implements io.reactivex.functions.Consumer {
    final ItemResultHolder owner;

    @Override
    public void accept(Object obj) {
        Boolean success = (Boolean) obj;
        if (success.booleanValue()) {
            owner.val$f.accept((polaris.downloader.database.bookmark.Bookmark) owner.val$e);
        }
    }

    SuccessConsumer(ItemResultHolder owner) {
        this.owner = owner;
    }
}
