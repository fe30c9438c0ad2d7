/*
 * Predicate that passes a Long count only when it equals zero. Any other value type fails the
 * cast.
 */
package polaris.downloader;

import io.reactivex.functions.Predicate;

final class ZeroCountPredicate<T> implements Predicate {
   public static final ZeroCountPredicate INSTANCE = new ZeroCountPredicate();

   public final boolean test(Object value) {
      Long it = (Long)value;
      return it == 0L;
   }
}
