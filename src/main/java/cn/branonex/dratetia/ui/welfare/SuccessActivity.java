/*
 * Confirmation screen whose toolbar back arrow calls iSee. When the launch intent's type extra is
 * 1, iSee forwards the data id to AwardActivity with comeFrom 1 and closes this screen. For any
 * other type, tapping the arrow does nothing.
 */
package cn.branonex.dratetia.ui.welfare;

import android.content.Intent;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;

public class SuccessActivity extends BaseActivity {
    @Override
    protected int getLayoutId() {
        return R.layout.activity_success_apply_rebate;
    }

    @Override
    protected void initViews() {
        setupToolbar();
    }

    private void setupToolbar() {
        toolbar.setNavigationIcon(R.drawable.selector_generic_back_btn);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iSee(v);
            }
        });
        getToolbar2().setTitle(getString(R.string.wish));
    }

    @Override
    public void onClick(View view) {

    }

    public void iSee(View view) {
        // type defaults to 0 when absent, and data defaults to 0; only type 1 leaves this screen
        // from the toolbar.
        if(getIntent().getIntExtra("type", 0x00) == 0x01){
            Intent intent = new Intent(SuccessActivity.this, AwardActivity.class);
            intent.putExtra("data", getIntent().getLongExtra("data", 0));
            intent.putExtra("comeFrom", 0x01);
            startActivity(intent);
            finish();
        }
    }
}
