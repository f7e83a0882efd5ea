/*
 * Abstract base that sets the subclass layout, looks up the toolbar, then runs initViews and after
 * it initData, so initData can rely on views already found.
 */
package cn.branonex.dratetia.ui.profile;

import android.os.Bundle;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.NoStatusBarActivity;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;

public abstract class ProfileBaseActivity extends NoStatusBarActivity {

    private ClToolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        toolbar = findViewById(R.id.information_toolbar);
        initViews();
        initData();
    }

    public abstract int getLayoutId();
    public abstract void initViews();
    public abstract void initData();
}
