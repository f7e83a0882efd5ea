/*
 * Opens register step one from the login screen's menu and passes 10000 as extra_type.
 */
package cn.branonex.dratetia.ui.login;

import android.content.Intent;
import android.view.MenuItem;

/** The login screen's "注册" item: the register flow's first step. */
class RegisterMenuItemListener implements MenuItem.OnMenuItemClickListener {

    private final LoginActivity activity;

    RegisterMenuItemListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        Intent intent = new Intent(activity, RegisterStepOneActivity.class);
        intent.putExtra("extra_type", 10000);
        activity.startActivity(intent);
        // Returning true marks the menu click as consumed.
        return true;
    }
}
