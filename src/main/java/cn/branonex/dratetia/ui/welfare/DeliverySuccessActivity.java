/*
 * Confirmation screen after a delivery submit; iSee opens OrderListActivity and finishes this
 * screen, so back from the list skips it.
 */
package cn.branonex.dratetia.ui.welfare;

import android.content.Intent;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;

public class DeliverySuccessActivity extends BaseActivity {
    
    @Override
    protected int getLayoutId() {
        return R.layout.activity_delivery_success;
    }
    
    @Override
    protected void initViews() {
        initToolbar();
    }
    
    private void initToolbar() {
        setBackNavigation();
        getToolbar2().setTitle("提交成功");
    }
    
    /**
     * Takes a View so it can serve as a click handler; the argument is unused.
     */
    public void iSee(View v) {
        startActivity(new Intent(this, OrderListActivity.class));
        finish();
    }
    
    @Override
    public void onClick(View v) {
        
    }
}
