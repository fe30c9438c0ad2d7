// Stand-in for ViewPagerHelper's PageBean (the library is not served by any registry): the pages'
// items and the indicator, for GlideViewPager.setPageListener.
package com.zhengsr.viewpagerlib.bean;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PageBean {
    public final List<?> datas;
    public final View indicator;

    PageBean(List<?> datas, View indicator) {
        this.datas = datas;
        this.indicator = indicator;
    }

    public static class Builder<T> {
        private List<T> datas = new ArrayList<>();
        private View indicator;

        public Builder<T> setDataObjects(List<T> datas) {
            this.datas = datas;
            return this;
        }

        public Builder<T> setIndicator(View indicator) {
            this.indicator = indicator;
            return this;
        }

        public PageBean builder() {
            return new PageBean(datas, indicator);
        }
    }
}
