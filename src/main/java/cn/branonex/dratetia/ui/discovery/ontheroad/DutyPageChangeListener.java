/*
 * Mirrors ViewPager swipes onto the rank screen's tab strip by setting its current index to the
 * selected page; scroll progress and scroll-state changes are ignored.
 */
package cn.branonex.dratetia.ui.discovery.ontheroad;

import androidx.viewpager.widget.ViewPager;

/**
 * Keeps the rank screen's tab strip on the page swiped to.
 */
class DutyPageChangeListener implements ViewPager.OnPageChangeListener {

    private final DutyRankActivity activity;

    DutyPageChangeListener(DutyRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.tabView.setCurrentIndex(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
