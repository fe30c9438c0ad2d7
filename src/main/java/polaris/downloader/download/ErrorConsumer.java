/*
 * RxJava consumer that drops whatever it receives; INSTANCE is shared and stateless.
 */
package polaris.downloader.download;

final class ErrorConsumer<T> implements io.reactivex.functions.Consumer {

    public static final ErrorConsumer INSTANCE = new ErrorConsumer<>();

    @Override
    public void accept(Object obj) {
        // errors are ignored
    }
}
