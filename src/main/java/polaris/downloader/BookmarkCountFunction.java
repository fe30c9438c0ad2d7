/*
 * Kotlin function reference to BookmarkStore.count, used as a zero-argument function whose
 * receiver is the store given to the constructor.
 */
package polaris.downloader;

import kotlin.jvm.internal.FunctionReference;
import kotlin.jvm.internal.Reflection;
import kotlin.reflect.KDeclarationContainer;

import polaris.downloader.database.bookmark.BookmarkStore;
import polaris.downloader.database.bookmark.BookmarkStoreImpl;

final class BookmarkCountFunction extends FunctionReference implements kotlin.jvm.functions.Function0 {
   public Object invoke() {
      // The receiver must be a BookmarkStoreImpl or the cast fails. The result is the store's
      // count, boxed.
      return ((BookmarkStoreImpl)this.receiver).count();
   }

   BookmarkCountFunction(BookmarkStore store) {
      super(0, store);
   }

   public final String getName() {
      return "count";
   }

   public final KDeclarationContainer getOwner() {
      return Reflection.getOrCreateKotlinClass(BookmarkStore.class);
   }

   public final String getSignature() {
      // JVM signature: no parameters and a long result.
      return "count()J";
   }
}
