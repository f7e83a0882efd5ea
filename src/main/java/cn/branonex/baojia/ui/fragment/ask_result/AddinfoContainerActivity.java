/*
 * Hosts one of two supplement-information fragments in a container activity. Each launch helper
 * puts an integer page type in the intent under the key shown, and showFragment reads it back with
 * a default of 1. A value of 1 shows FragmentAddExtraTag, 2 shows FragmentAddExtraName, and any
 * other value leaves the container empty.
 */
package cn.branonex.baojia.ui.fragment.ask_result;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.fragment.ask_result.addinfo.FragmentAddExtraName;
import cn.branonex.baojia.ui.fragment.ask_result.addinfo.FragmentAddExtraTag;

/**
 * 补充车款， 补充车系
 */
public class AddinfoContainerActivity extends BaseActionBarActivity {

    private int pageType;

    public static void launchName(Context context){
        Intent intent = new Intent(context, AddinfoContainerActivity.class);
        intent.putExtra("extra_string_car_price", 2);
        context.startActivity(intent);
    }

    public static void launchTag(Context context){
        Intent intent = new Intent(context, AddinfoContainerActivity.class);
        intent.putExtra("extra_string_car_price", 1);
        context.startActivity(intent);
    }

    private void showFragment() {
       int pageType = getIntent().getIntExtra("extra_string_car_price",1);
        this.pageType = pageType;
        Fragment fragment = null;
        switch (pageType) {
            case 1:
                //补充车款
                fragment = FragmentAddExtraTag.newInstance();
                break;
            case 2:
                //补充车系
                fragment = FragmentAddExtraName.newInstance();
                break;
        }

        // The fragment replaces whatever is in the container, and allowing state loss keeps the
        // commit from throwing if the activity state has already been saved.
        if (fragment != null) {
            fragment.setUserVisibleHint(true);
            fragment.setMenuVisibility(true);
            getSupportFragmentManager().beginTransaction().replace(R.id.clwelfare_main_container,fragment).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before showFragment, since the transaction targets a
        // container inside this layout.
        setContentView(R.layout.bj_activity_container);
        showFragment();
    }
}
