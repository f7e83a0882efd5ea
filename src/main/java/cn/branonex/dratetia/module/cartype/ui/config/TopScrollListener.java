package cn.branonex.dratetia.module.cartype.ui.config;

import cn.branonex.dratetia.module.cartype.ui.config.widget.ComparisonScrollView;

/** The car strip on top scrolled sideways: every row of the table follows. */
class TopScrollListener implements ComparisonScrollView.OnScrollListener {

    private final CarCompareActivity activity;

    TopScrollListener(CarCompareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollChanged2(ComparisonScrollView scrollView, int x, int y, int oldX, int oldY) {
        activity.scrollAllTo(x);
    }
}
