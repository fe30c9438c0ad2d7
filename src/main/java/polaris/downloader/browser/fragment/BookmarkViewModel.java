/*
 * Pairs a bookmark with its icon bitmap, which may arrive after construction through setBitmap.
 * Equality, hashing and the text form use the bookmark alone.
 */
package polaris.downloader.browser.fragment;

import android.graphics.Bitmap;

import kotlin.jvm.internal.Intrinsics;

import polaris.downloader.database.bookmark.Bookmark;

final class BookmarkViewModel {
    private final Bookmark bookmark;
    /**
     * Mutable and nullable. TaggedBitmapSetter fills it when an image load completes.
     */
    private Bitmap bitmap;

    public final Bookmark getBookmark() {
        return this.bookmark;
    }

    public final void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public final Bitmap getBitmap() {
        return this.bitmap;
    }

    /**
     * When bit 2 is set in mask, bitmap counts as omitted and the bitmap starts as null, whatever
     * was passed.
     */
    public BookmarkViewModel(Bookmark bookmark, Bitmap bitmap, int mask) {
        Intrinsics.checkParameterIsNotNull(bookmark, "bookmark");
        this.bookmark = bookmark;
        this.bitmap = (mask & 2) != 0 ? null : bitmap;
    }

    public boolean equals(Object obj) {
        // Two models with the same bookmark are equal whatever their bitmaps, so setting a bitmap
        // never changes equality or the hash.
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
