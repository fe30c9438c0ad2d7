/*
 * Two shared instances, NO_OP and DISMISS, differ only in index, and both return Unit. The clear
 * dialog uses them for its cancel button and its final callback.
 */
package polaris.downloader.browser.fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

// Dialog callbacks that do nothing
public final class UnitFunction extends Lambda implements Function0 {
    public static final UnitFunction NO_OP = new UnitFunction(0);
    public static final UnitFunction DISMISS = new UnitFunction(1);
    public final int index;

    public final Object invoke() {
        int i = this.index;
        if (i != 0) {
            if (i != 1) {
                // An index other than 0 or 1 reaches throw null, which throws a
                // NullPointerException.
                throw null;
            }
            return Unit.INSTANCE;
        }
        return Unit.INSTANCE;
    }

    public UnitFunction(int i) {
        super(0);
        this.index = i;
    }
}
