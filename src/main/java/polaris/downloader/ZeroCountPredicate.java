package polaris.downloader;

import i.a.b0.d_2;

final class ZeroCountPredicate<T> implements d_2 {
   public static final ZeroCountPredicate INSTANCE = new ZeroCountPredicate();

   /**
    * True only for a count of zero, so bundled bookmarks go only into an empty store. The value
    * must be a non-null Long.
    */
   public final boolean b(Object value) {
      Long it = (Long)value;
      return it == 0L;
   }
}
