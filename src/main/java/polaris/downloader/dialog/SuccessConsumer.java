/*
 * Consumes a Boolean result and passes the holder's bookmark to the holder's consumer only when
 * the result is true.
 */
package polaris.downloader.dialog;

final class SuccessConsumer implements io.reactivex.functions.Consumer<Boolean> {
    final ItemResultHolder owner;

    @Override
    public void accept(Boolean success) {
        if (success.booleanValue()) {
            owner.consumer.accept(owner.bookmark);
        }
    }

    SuccessConsumer(ItemResultHolder owner) {
        this.owner = owner;
    }
}
