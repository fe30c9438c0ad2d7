package polaris.downloader.download;

/**
 * Shared stateless instance that discards every error passed to it.
 */
final class ErrorConsumer<T> implements i.a.b0.b {

    public static final ErrorConsumer INSTANCE = new ErrorConsumer<>();

    @Override
    public void a(Object obj) {
        // errors are ignored
    }
}
