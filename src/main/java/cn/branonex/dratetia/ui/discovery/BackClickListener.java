package cn.branonex.dratetia.ui.discovery;

import android.view.View;

/**
 * The back button in the hot activities' title closes the page.
 */
class BackClickListener implements View.OnClickListener {

    private final HotActivity activity;

    BackClickListener(HotActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
