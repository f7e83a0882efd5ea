package cn.branonex.dratetia.module.cartype.ui.config;

import android.support.v7.widget.RecyclerView;

/** Rows that scroll into the table take the car strip's sideways offset. */
class MainScrollListener extends RecyclerView.OnScrollListener {

    private final CarCompareActivity activity;

    MainScrollListener(CarCompareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        activity.scrollAllTo(activity.topScrollView.getScrollX());
    }
}
