/*
 * Lists the activity types a user can create, but only after a recent enough location fix.
 * setupTypeList reuses a fix younger than 30 minutes or starts LocationHelper with
 * locationListener. The listener moves each outcome to the UI thread, where onLocated hides the
 * alert and shows cached types before fetching fresh ones. A failed fix shows the relocation
 * button, and its click starts locating again. A create-success broadcast closes the screen, and
 * onDestroy detaches the listener from the shared LocationHelper.
 */
package cn.branonex.dratetia.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ActivityApi;
import cn.branonex.dratetia.model.activity.ActivityCreateTypeModel;
import cn.branonex.dratetia.model.activity.JsonActivityCreateTypeModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.activity.adapter.ActivityTypeAdapter;
import cn.branonex.dratetia.utils.LocationHelper;
import cn.branonex.dratetia.utils.prefs.PrefUtils;

import com.amap.api.location.AMapLocation;
import cn.branonex.dratetia.widget.PageAlertView;
import com.client.http.cache.CacheResult;
import com.dratetia.support.clutils.helper.ViewFinder;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.ArrayList;
import java.util.List;

public class ActivityTypeListActivity extends BaseActivity {
    private GridView gridView;
    private Button relocationBtn;
    private PageAlertView alertView;

    private ActivityTypeAdapter typeAdapter;

    private LocationHelper.LocationListener locationListener;

    private String cityName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activity_create_step_one;
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        // Subscribes to the create-success broadcast so this screen closes once an activity has
        // been created.
        filter.addAction("action_activity_create_success");
        return true;
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        if ("action_activity_create_success".equals(intent.getAction())) {
            finish();
        }
    }

    @Override
    protected void initView() {
        // The callbacks can arrive off the main thread, so each one posts its view work through
        // runOnUiThread.
        locationListener = new LocationHelper.LocationListener() {
            @Override
            public void onLocated(AMapLocation aMapLocation) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ActivityTypeListActivity.this.onLocated();
                    }
                });
            }

            @Override
            public void onLocateFailed() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadingTips.dismiss();
                        relocationBtn.setVisibility(View.VISIBLE);
                        alertView.show("定位失败，你是否已经关闭了定位服务，请去设置中开启",
                                R.drawable.alert_location);
                    }
                });
            }
        };

        initToolbar();
        bindViews(new ViewFinder(this));
        setupTypeList();
    }

    private void initToolbar() {
        initBaseTitle();
        getToolbar().setTitle("发起活动");
    }

    private void bindViews(ViewFinder finder) {
        gridView = (GridView) finder.findView(R.id.gridview);

        relocationBtn = (Button) finder.findView(R.id.activity_create_relocation_btn);
        alertView = (PageAlertView) finder.findView(R.id.alert);

        // The alert starts out visible and stays there until onLocated hides it.
        alertView.showMessage("定位失败，你是否已经关闭了定位服务，请去设置中开启",
                R.drawable.alert_location);
    }

    private void setupTypeList() {
        relocationBtn.setOnClickListener(this);

        // cityName is passed as it stands. This class never assigns it.
        typeAdapter = new ActivityTypeAdapter(this, cityName);
        gridView.setAdapter(typeAdapter);
        long lastLocateTime = PrefUtils.getLastLocateTime(this);
        long time = System.currentTimeMillis();
        // 30min
        if (time - lastLocateTime > 1000 * 60 * 30) {
            LocationHelper helper = LocationHelper.getInstance(this);
            helper.addListener(locationListener);
            loadingTips.show("正在定位");
            helper.start();
        } else {
            onLocated();
        }
    }

    private void onLocated() {
        alertView.hide();
        loadCachedTypes();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_create_relocation_btn:
                loadingTips.show("正在定位");
                relocationBtn.setVisibility(View.GONE);
                alertView.showLoading();
                // Reuses the shared helper, and the result reaches this screen through the
                // listener added in setupTypeList.
                LocationHelper.getInstance(this).start();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The helper is shared, so the listener is removed before teardown to stop callbacks into
        // a destroyed screen.
        LocationHelper.getInstance(this).removeListener(locationListener);
        super.onDestroy();
    }

    private void loadCachedTypes() {
        CacheResult entry = ActivityApi.loadCache(JsonActivityCreateTypeModel.class,
                "cache_key_activit_type_list", 0L);
        // Cached types are shown at once when present, and the network request always follows to
        // refresh them.
        if (entry.hasData()) {
            List<ActivityCreateTypeModel> types = ((JsonActivityCreateTypeModel) entry.getData()).getData();
            showTypes(types);
        }
        requestTypes();
    }

    private void requestTypes() {
            ActivityApi.getActivityTypes(new JsonHttpCallback<JsonActivityCreateTypeModel>() {
                @Override
                public void onSuccess(JsonActivityCreateTypeModel response) {
                    handleResponse(response);
                }

                public void handleResponse(JsonActivityCreateTypeModel response) {
                    List<ActivityCreateTypeModel> types = response.getData();
                    showTypes(types);
                }

                @Override
                public void onFinish() {
                    // The location loading tip is dismissed when the types request finishes,
                    // whatever its outcome.
                    loadingTips.dismiss();
                }
            });
    }

    private void showTypes(List<ActivityCreateTypeModel> types) {
        // A null list becomes an empty one, so the adapter always receives a list.
        if (types == null) {
           types = new ArrayList<>();
        }
        typeAdapter.setTypes(types);
    }
}
