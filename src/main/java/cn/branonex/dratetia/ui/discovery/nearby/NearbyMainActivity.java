/*
 * Hosts a new NearbyFragment in the container view. A replace transaction removes any fragment
 * already in the container and is committed each time initViews runs.
 */
package cn.branonex.dratetia.ui.discovery.nearby;

import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;

public class NearbyMainActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nearby_main;
    }

    @Override
    protected void initViews() {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.container, NearbyFragment.newInstance());
        fragmentTransaction.commit();
    }

    @Override
    public void onClick(View v) {

    }
}
