/*
 * Hosts one fragment in the layout's container, picked by the int extra "extra_enter_type".
 */
package cn.branonex.dratetia.module.baojia;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;

/**
 * 容器页，按 extra_enter_type 加载对应的 Fragment
 */
public class ContainerActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_container;
    }

    @Override
    protected void initViews() {
        int type = getIntent().getIntExtra("extra_enter_type", -1);
        // Without the extra, the default -1 closes the activity at once and skips the fragment
        // transaction.
        if(type == -1) {
            finish();
            return;
        }
        Fragment fragment = null;
        // Only the car-series type is mapped here: it sets the title and passes the
        // "extra_string_series_id" extra to FragmentHelpChoose.
        if(type == FragmentHelpChoose.ENTER_TYPE_CAR_SERIES) {
            setTitle("帮选车");
            fragment = FragmentHelpChoose.newInstance(getIntent().getStringExtra("extra_string_series_id"));
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace drops any fragment already in R.id.container before adding the new one.
        transaction.replace(R.id.container, fragment);
        transaction.commit();
    }

    @Override
    public void onClick(View view) {

    }

}
