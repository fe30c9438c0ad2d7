package polaris.downloader;

import k.r.c.i_2;
import k.r.c.s;
import k.u.d_2;

import polaris.downloader.database.bookmark.BookmarkStore;
import polaris.downloader.database.bookmark.BookmarkStoreImpl;

/**
 * Wraps count() of the given store so the import chain can read the bookmark total. invoke casts
 * the store to BookmarkStoreImpl.
 */
final class BookmarkCountFunction extends i_2 implements k.r.b.a {
   public Object invoke() {
      return ((BookmarkStoreImpl)this.e).count();
   }

   BookmarkCountFunction(BookmarkStore store) {
      super(0, store);
   }

   public final String d() {
      return "count";
   }

   public final d_2 e() {
      return s.a(BookmarkStore.class);
   }

   public final String f() {
      // JVM signature: count takes no arguments and returns a long (J).
      return "count()J";
   }
}
