package polaris.downloader.view;

import io.reactivex.functions.Consumer;
import kotlin.jvm.functions.Function1;

/** Lets a Kotlin function be passed where an Rx consumer is expected. */
final class ConsumerAdapter implements Consumer {
    private final Function1 function;

    ConsumerAdapter(Function1 function) {
        this.function = function;
    }

    /**
     * The function's return value is discarded; only its side effect reaches the consumer.
     */
    @Override
    public final void accept(Object p1) {
        function.invoke(p1);
    }
}
