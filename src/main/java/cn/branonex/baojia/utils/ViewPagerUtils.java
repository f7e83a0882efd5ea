package cn.branonex.baojia.utils;

import androidx.viewpager.widget.ViewPager;

/** Lets a pager go when its screen closes: its listeners and its pages, with their pictures. */
public class ViewPagerUtils {

    public static void release(ViewPager viewPager) {
        if (viewPager == null) {
            return;
        }
        viewPager.clearOnPageChangeListeners();
        viewPager.setAdapter(null);
    }
}
