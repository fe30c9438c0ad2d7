// Stand-in for ViewPagerHelper's TransIndicator (the library is not served by any registry). The
// callers only hand it to PageBean.Builder, so it is a plain view.
package com.zhengsr.viewpagerlib.indicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Draws nothing, whereas the library's indicator marks the current page.
 */
public class TransIndicator extends View {
    public TransIndicator(Context context) {
        super(context);
    }

    public TransIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
