/*
 * Hosts a SearchHandleFragment inside a FrameLayout built in code, and finishes when the
 * cat_type_selected broadcast arrives. getLayoutId does the content setup itself: it adds the
 * fragment with the type from the search_handle_type extra, defaulting to 1, and records the
 * launch time. onDestroy logs an analytics event when the screen closes within four seconds of
 * launch.
 */
package cn.branonex.dratetia.module.cartype.ui.search;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import api.CarTypeApi;

import cn.branonex.dratetia.app.Analytics;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;

import com.dodola.rocoo.Hack;

public class SearchCarActivity extends BaseActivity {

    SearchHandleFragment searchFragment;

    long launchTime;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        FrameLayout frameLayout = new FrameLayout(this);
        frameLayout.setId(R.id.tmp01);
        setContentView(frameLayout);

        int type = getIntent().getIntExtra("search_handle_type", 1);
        searchFragment = SearchHandleFragment.newInstance(type);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.tmp01,searchFragment);
        ft.commit();

        launchTime = SystemClock.uptimeMillis();

        return 0;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected boolean addFilterActions(IntentFilter filter) {
        filter.addAction("cat_type_selected");
        return true;
    }

    @Override
    protected void onReceiveBroadcast(Intent intent) {
        String action = intent.getAction();
        if ("cat_type_selected".equals(action)) {
            finish();
        }
    }

    @Override
    public void onClick(View v) {

    }



    @Override
    protected void onDestroy() {
        CarTypeApi.cancelRequests();

        // uptimeMillis does not jump with wall-clock changes. For example, a launch at 1000 and a
        // destroy at 3500 give 2500, which is under 4000 and logs the quick-return event.
        long period  = SystemClock.uptimeMillis()-launchTime;
        if(period<4000) {
            Analytics.onEvent(this, "573_cartype_main_back", "4秒内就返回");
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The fragment gets the back press first. The activity handles it only when there is no
        // fragment or the fragment's onBackPressed returns false.
        if (searchFragment == null || !searchFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
