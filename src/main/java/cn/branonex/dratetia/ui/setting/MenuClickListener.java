package cn.branonex.dratetia.ui.setting;

import android.view.MenuItem;

import android.support.v7.widget.Toolbar;

/** The bind step's "跳过" (shown when the phone is not required): the screen closes unbound. */
class MenuClickListener implements Toolbar.OnMenuItemClickListener {

    private final SecurityGetCodeActivity activity;

    MenuClickListener(SecurityGetCodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        activity.finish();
        return true;
    }
}
