package cn.branonex.dratetia.module.cartype.ui.garage;

import androidx.viewpager.widget.ViewPager;

/** A page swiped to in the garage highlights its tab. */
class CarbarnPageChangeListener extends ViewPager.SimpleOnPageChangeListener {

    private final CarbarnActivity activity;

    CarbarnPageChangeListener(CarbarnActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        activity.selectTab(position);
    }
}
