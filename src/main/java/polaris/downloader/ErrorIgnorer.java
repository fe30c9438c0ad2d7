package polaris.downloader;

/**
 * Error consumer that discards everything it receives. It is installed globally in
 * BrowserApp.onCreate.
 */
final class ErrorIgnorer<T> implements io.reactivex.functions.Consumer {
   public static final ErrorIgnorer INSTANCE = new ErrorIgnorer();

   // errors passed to the global handler are ignored
   @Override
   public final void accept(Object error) {
   }
}
