/*
 * Plain mutable pair with package-level fields and no methods; the bookmark and its consumer are
 * both null until set.
 */
package polaris.downloader.dialog;

import androidx.core.util.Consumer;

import polaris.downloader.database.bookmark.Bookmark;

/**
 * A bookmark and the consumer that SuccessConsumer hands it to on success.
 */
final class ItemResultHolder {
    Bookmark bookmark;
    Consumer<Bookmark> consumer;
}
