/*
 * Supplies two shared zero-argument callbacks, FIRST and SECOND, that do nothing and return Unit,
 * for callers that need a Function0 but no action.
 */
package polaris.downloader.settings.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class EmptyActionSecond extends Lambda implements Function0 {
    public static final EmptyActionSecond FIRST = new EmptyActionSecond(0);

    public static final EmptyActionSecond SECOND = new EmptyActionSecond(1);

    public final int kind;

    public EmptyActionSecond(int kind) {
        super(0);
        this.kind=kind;
    }

    // Both instances are no-op callbacks.
    @Override
    public final Object invoke() {
        switch(kind) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                return Unit.INSTANCE;
        }
        // A kind other than 0 or 1 can be created through the public constructor and ends here,
        // where throwing null raises a NullPointerException.
        throw null;
    }
}
