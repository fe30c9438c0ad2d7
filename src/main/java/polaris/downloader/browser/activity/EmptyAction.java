package polaris.downloader.browser.activity;

import k.m_2;

/**
 * Shared action that does nothing.
 */
final class EmptyAction extends k.r.c.k_2 implements k.r.b.a {
  public static final EmptyAction INSTANCE = new EmptyAction();

  EmptyAction() {
    super(0);
  }

  @Override
  public Object invoke() {
    return m_2.a;
  }
}
