package cn.branonex.dratetia.ui.login;

import android.view.MenuItem;

/** The fill-info screen's 完成 item: submits once every field is valid. */
class CompleteMenuClickListener implements MenuItem.OnMenuItemClickListener {

    private final FillUserInfoActivity activity;

    CompleteMenuClickListener(FillUserInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (activity.validateInput()) {
            activity.submit();
        }
        return true;
    }
}
