/*
 * A Dagger factory whose shared instance returns a new DownloadHandler, which injects itself, on
 * every get call.
 */
package polaris.downloader.download.handler;

public final class DownloadHandlerFactory implements dagger.internal.Factory {
  private static final DownloadHandlerFactory INSTANCE = new DownloadHandlerFactory();

  @Override public Object get() {
    return new DownloadHandler();
  }

  public static DownloadHandlerFactory getInstance() {
    return INSTANCE;
  }
}
