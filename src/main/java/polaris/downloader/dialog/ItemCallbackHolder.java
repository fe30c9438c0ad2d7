/*
 * Plain mutable pair with package-level fields and no methods; both fields are null until set.
 */
package polaris.downloader.dialog;

import androidx.core.util.Consumer;

/**
 * An item and the consumer that ActionRunnable hands it to.
 */
final class ItemCallbackHolder {
    Object item;
    Consumer<Object> consumer;
}
