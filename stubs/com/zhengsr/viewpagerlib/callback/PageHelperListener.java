// Stand-in for ViewPagerHelper's PageHelperListener (the library is not served by any registry):
// fills the view made for one page from that page's item.
package com.zhengsr.viewpagerlib.callback;

import android.view.View;

public interface PageHelperListener {
    void getItemView(View view, Object data);
}
