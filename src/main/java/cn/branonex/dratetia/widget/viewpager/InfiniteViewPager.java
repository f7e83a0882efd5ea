package cn.branonex.dratetia.widget.viewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * A pager that, given an {@link InfinitePagerAdapter}, opens on the first page far from both ends,
 * so that it can be swiped either way for good.
 */
public class InfiniteViewPager extends ViewPager {

    /** How many rounds of the real pages lie before the first one shown. */
    private static final int ROUNDS = 1000;

    public InfiniteViewPager(Context context) {
        super(context);
    }

    public InfiniteViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        super.setAdapter(adapter);
        if (adapter instanceof InfinitePagerAdapter) {
            setCurrentItem(((InfinitePagerAdapter) adapter).getRealCount() * ROUNDS, false);
        }
    }
}
