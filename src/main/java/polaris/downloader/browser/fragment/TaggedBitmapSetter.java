package polaris.downloader.browser.fragment;

import android.graphics.Bitmap;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class TaggedBitmapSetter extends Lambda implements Function1 {
    final BookmarkViewModel model;
    final BookmarkListFragment.BookmarkListViewHolder viewHolder;
    final String tag;

    /**
     * The bitmap is always stored on the model, even when the holder now shows another item.
     */
    public Object invoke(Object obj) {
        Bitmap bitmap = (Bitmap) obj;

        this.model.setBitmap(bitmap);

        // Only set the bitmap if the holder still shows the same url
        if (Intrinsics.areEqual(this.viewHolder.getImageView().getTag(), Integer.valueOf(this.tag.hashCode()))) {
            this.viewHolder.getImageView().setImageBitmap(bitmap);
        }

        return Unit.INSTANCE;
    }

    /**
     * The holder's image view must be tagged with Integer tag.hashCode() for the image to be
     * applied. listAdapter is not kept.
     */
    TaggedBitmapSetter(String tag, BookmarkListFragment.BookmarkListAdapter listAdapter, BookmarkListFragment.BookmarkListViewHolder listViewHolder, BookmarkViewModel model) {
        super(1);
        this.tag = tag;
        this.viewHolder = listViewHolder;
        this.model = model;
    }
}
