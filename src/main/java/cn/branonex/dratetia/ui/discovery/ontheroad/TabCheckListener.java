package cn.branonex.dratetia.ui.discovery.ontheroad;

import cn.branonex.dratetia.widget.CustomTabAnimView;

/**
 * A tab picked on the rank screen's strip shows its page.
 */
class TabCheckListener implements CustomTabAnimView.OnTabSelectedListener {

    private final DutyRankActivity activity;

    TabCheckListener(DutyRankActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTabSelected(int index) {
        activity.viewPager.setCurrentItem(index);
    }
}
