/*
 * Represents a value that may be absent. FACTORY.of wraps a non-null value in Some and maps null
 * to the one shared None.instance. The private constructor limits subclasses to the nested Some
 * and None.
 */
package polaris.downloader.utils;

public abstract class Option<T> {
  public static final OptionFactory FACTORY = new OptionFactory();

  private Option() {
  }

  public static final class Some<T> extends Option<T> {
    private final T some;

    public Some(T some) {
      this.some = some;
    }

    public final T getValue() {
      return this.some;
    }

    @Override
    public boolean equals(Object other) {
      // Equal when the other object is also a Some holding an equal value; two null values count
      // as equal.
      return this == other || other instanceof Some
              && (this.some == null ? ((Some) other).some == null : this.some.equals(((Some) other).some));
    }

    @Override
    public int hashCode() {
      // A null value hashes to 0, which matches equals treating two nulls as equal.
      T value = this.some;
      return value != null ? value.hashCode() : 0;
    }

    @Override
    public String toString() {
      StringBuilder builder = new StringBuilder();
      builder.append("Some(some=");
      builder.append(this.some);
      builder.append(")");
      return builder.toString();
    }
  }

  public static final class None extends Option {
    /**
     * None has only this instance, so the default identity equals is enough to compare None
     * values.
     */
    public static final None instance = new None();

    private None() {
    }
  }

  public static final class OptionFactory {
    private OptionFactory() {
    }

    public <T> Option<T> of(T instance) {
      Option option;
      if (instance != null) {
        option = new Some<T>(instance);
      } else {
        option = None.instance;
      }
      return option;

    }
  }
}
