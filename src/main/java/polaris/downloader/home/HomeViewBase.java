/*
 * Abstract RelativeLayout base whose three constructors only pass their arguments up, so
 * subclasses get the standard view constructors used from code and from XML inflation.
 */
package polaris.downloader.home;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class HomeViewBase extends RelativeLayout {
    public HomeViewBase(Context context) {
        super(context);
    }

    public HomeViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HomeViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
