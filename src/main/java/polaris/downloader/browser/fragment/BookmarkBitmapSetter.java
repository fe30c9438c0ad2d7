/*
 * Stores a loaded bitmap on one bookmark item. It then shows the bitmap only if the holder's image
 * view is still tagged with the hash of the tag string given at construction.
 */
package polaris.downloader.browser.fragment;

import android.graphics.Bitmap;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BookmarkBitmapSetter extends Lambda implements Function1 {
    final String tag;
    final BookmarkFragment.BookmarkViewHolder viewHolder;
    final BookmarkFragment.BookmarkItem target;

    public Object invoke(Object obj) {
        Bitmap bitmap = (Bitmap) obj;
        this.target.setBitmap(bitmap);
        // A view retagged for another item in the meantime keeps its current image, but the item
        // still holds the bitmap. The adapter passed to the constructor is not kept.
        if (Intrinsics.areEqual(this.viewHolder.getImageView().getTag(), Integer.valueOf(this.tag.hashCode()))) {
            this.viewHolder.getImageView().setImageBitmap(bitmap);
        }
        return Unit.INSTANCE;
    }

    BookmarkBitmapSetter(String tag, BookmarkFragment.BookmarkAdapter adapter, BookmarkFragment.BookmarkViewHolder bookmarkViewHolder, BookmarkFragment.BookmarkItem item) {
        super(1);
        this.tag = tag;
        this.viewHolder = bookmarkViewHolder;
        this.target = item;
    }
}
