package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * ViewPagerIndicator's indicator for endless pagers (the library isn't served as a jar): the
 * adapter implements c, whose a() is the real page count; pager position p shows icon p % a().
 * a() rebuilds the icons.
 */
public class InfiniteIconPageIndicator extends IconPageIndicator {

    public InfiniteIconPageIndicator(Context context) {
        super(context);
    }

    public InfiniteIconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void a() {
        notifyIfBound();
    }

    @Override
    int iconCount() {
        Object adapter = link.getAdapter();
        return adapter instanceof c ? ((c) adapter).a() : super.iconCount();
    }

    @Override
    int iconRes(int index) {
        Object adapter = link.getAdapter();
        return adapter instanceof c ? ((c) adapter).a(index) : super.iconRes(index);
    }

    @Override
    int iconIndex(int pagerPosition) {
        int count = iconCount();
        return count <= 0 ? 0 : pagerPosition % count;
    }
}
