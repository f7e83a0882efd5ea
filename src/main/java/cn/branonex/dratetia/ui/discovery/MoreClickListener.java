package cn.branonex.dratetia.ui.discovery;

import android.view.View;

/**
 * A tap on the hot activities' footer loads the next page.
 */
class MoreClickListener implements View.OnClickListener {

    private final HotActivity activity;

    MoreClickListener(HotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadPage(activity.page + 1);
    }
}
