/*
 * Shows the deletion-complete screen. Whenever it is destroyed, by back or otherwise, it starts
 * MainActivity with FLAG_ACTIVITY_CLEAR_TOP and the "main" select tag, so leaving it returns to
 * the main screen.
 */
package cn.branonex.dratetia.ui.setting;

import android.content.Intent;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.MainActivity;

public class DeleteSuccessfulActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_delete_successful;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Intent intent = new Intent(DeleteSuccessfulActivity.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("extra_select_tag", "main");
        startActivity(intent);
        finish();
    }

    @Override
    protected void initViews() {
        getToolbar2().setMiddleTitle("注销账号");
    }

    @Override
    public void onClick(View view) {

    }
}
