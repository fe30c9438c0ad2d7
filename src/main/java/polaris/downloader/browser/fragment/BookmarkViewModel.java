package polaris.downloader.browser.fragment;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

import polaris.downloader.database.bookmark.Bookmark;

/**
 * Pairs a bookmark with its loaded icon. Equality and hashCode use only the bookmark, so a model
 * stays equal to others after its bitmap is set.
 */
final class BookmarkViewModel {
    private final Bookmark bookmark;
    private Bitmap bitmap;

    public final Bookmark getBookmark() {
        return this.bookmark;
    }

    public final void setBitmap(Bitmap bitmap2) {
        this.bitmap = bitmap2;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * When bit 2 is set in i, bitmap2 counts as omitted and the bitmap starts as null, whatever
     * was passed.
     */
    public BookmarkViewModel(Bookmark bookmark2, Bitmap bitmap2, int i) {
        Intrinsics.checkParameterIsNotNull(bookmark2, "bookmark");
        Bitmap bitmap3 = (i & 2) != 0 ? null : bitmap2;
        this.bookmark = bookmark2;
        this.bitmap = bitmap3;
    }

    public boolean equals(Object obj) {
        return (obj instanceof BookmarkViewModel) ? Intrinsics.areEqual(this.bookmark, ((BookmarkViewModel) obj).bookmark) : super.equals(obj);
    }

    public int hashCode() {
        return this.bookmark.hashCode();
    }

    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("BookmarkViewModel(bookmark=");
        sb.append(this.bookmark);
        sb.append(")");
        return sb.toString();
    }
}
