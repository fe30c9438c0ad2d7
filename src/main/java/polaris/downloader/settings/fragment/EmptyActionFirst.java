package polaris.downloader.settings.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Kotlin no-argument callback. Its two shared instances differ only in kind, and both return Unit.
 */
public final class EmptyActionFirst extends Lambda implements Function0 {
    public static final polaris.downloader.settings.fragment.EmptyActionFirst FIRST = new polaris.downloader.settings.fragment.EmptyActionFirst(0);

    public static final polaris.downloader.settings.fragment.EmptyActionFirst SECOND = new polaris.downloader.settings.fragment.EmptyActionFirst(1);

    public final int kind;

    public EmptyActionFirst(int kind) {
        super(0);
        this.kind=kind;
    }

    // Both instances are no-op callbacks.
    @java.lang.Override()
    public final java.lang.Object invoke() {
        // Only kinds 0 and 1 are handled. Any other kind reaches throw null, which raises
        // NullPointerException.
        switch(kind) {
            case 0:
                return Unit.INSTANCE;
            case 1:
                return Unit.INSTANCE;
        }
        throw null;
    }
}
