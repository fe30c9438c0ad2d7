/*
 * Shared no-op Function0: invoking the single INSTANCE does nothing and returns Unit.
 */
package polaris.downloader.browser.activity;

import kotlin.Unit;

final class EmptyAction extends kotlin.jvm.internal.Lambda implements kotlin.jvm.functions.Function0 {
  public static final EmptyAction INSTANCE = new EmptyAction();

  EmptyAction() {
    super(0);
  }

  @Override
  public Object invoke() {
    return Unit.INSTANCE;
  }
}
