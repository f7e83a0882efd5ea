/*
 * Hosts the price-cut list for one car series. start packs the series id and name into the intent,
 * and onCreate reads them back under the same keys to build a FragmentDepreciate in the
 * depreciatelist_layout container.
 */
package cn.branonex.baojia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.ui.fragment.FragmentDepreciate;

/**
 * @description: 降价车列表
 */
public class DepreciateActivity extends BaseActionBarActivity {

    @Override
    protected void onStart() {
        super.onStart();
        // Set in onStart, so the title is reapplied each time the activity becomes visible.
        toolbar.setTitle("降价信息");
    }

    public static void start(Context context, String seriesId, String seriesName) {
        Intent intent = new Intent(context, DepreciateActivity.class);
        intent.putExtra("extra_string_series_id", seriesId);
        intent.putExtra("extra_string_series_name", seriesName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bj_activity_depreciate);
        // Only on first creation; after recreation the fragment manager restores the existing
        // fragment, so replacing it again would rebuild it needlessly.
        if (savedInstanceState == null) {
            Fragment fragment = FragmentDepreciate.newInstance(getIntent().getStringExtra("extra_string_series_id"),
                    getIntent().getStringExtra("extra_string_series_name"));
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.depreciatelist_layout, fragment);
            transaction.commit();
        }
    }
}
