package cn.branonex.dratetia.ui.welfare;

import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;

/**
 * 秒杀首页
 */
public class SpikeHomeActivity extends BaseActivity {


    @Override
    protected int getLayoutId() {
        return R.layout.activity_spike_home;
    }

    @Override
    protected void initViews() {
        // initBaseTitle sets up the toolbar before getToolbar() is used to set the title.
        initBaseTitle();
        getToolbar().setTitle(getString(R.string.free_spike));
    }

    @Override
    public void onClick(View v) {

    }
}
