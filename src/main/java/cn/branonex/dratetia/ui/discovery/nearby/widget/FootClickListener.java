package cn.branonex.dratetia.ui.discovery.nearby.widget;

import android.view.View;

/**
 * A tap on a {@link YFootView} that offers more loads the next page.
 */
class FootClickListener implements View.OnClickListener {

    private final YFootView footView;

    FootClickListener(YFootView footView) {
        this.footView = footView;
    }

    @Override
    public void onClick(View v) {
        if (footView.hasMore && !footView.loading) {
            loadMore(footView);
        }
    }

    /** Shows the footer loading and asks its listener for the next page. */
    static void loadMore(YFootView footView) {
        if (footView.moreListener == null) {
            return;
        }
        footView.showLoading();
        footView.moreListener.onMore();
    }
}
