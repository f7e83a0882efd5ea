/*
 * Shows the first step of creating an activity, a grid of activity types for the user to pick
 * from. On start it reads the fid extra for the adapter. It then either starts a location fix
 * through LocationHelper, when the saved fix is stale, or calls loadLocation at once, which is the
 * entry to type loading. Types are shown from a local cache first and then requested from the
 * network, and every list passed to showTypes is padded before it reaches the adapter. A
 * create-success broadcast closes the screen.
 */
package cn.branonex.dratetia.ui.activity;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.cache.CacheManager;
import cn.branonex.dratetia.api.NetworkApi;
import cn.branonex.dratetia.model.activity.ActivityCreateTypeModel;
import cn.branonex.dratetia.model.activity.JsonActivityCreateTypeModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.activity.adapter.ActivityTypeAdapter;
import cn.branonex.dratetia.utils.LocationHelper;
import cn.branonex.dratetia.utils.prefs.LocationPrefs;
import cn.branonex.dratetia.widget.PageAlertView;
import com.client.http.cache.CacheResult;
import com.dratetia.support.clutils.helper.ViewFinder;

import java.util.ArrayList;
import java.util.List;

public class ActivityCreateStepOneActivity extends BaseActivity {

    /**
     * Value of the extar_fid extra, handed to ActivityTypeAdapter as is; null when the extra is
     * absent.
     */
    private String fid;

    private GridView gridView;
    Button relocationButton;
    PageAlertView alertView;

    private ActivityTypeAdapter adapter;
    /**
     * Created once in initData, registered with the location helper only when a new fix is needed,
     * and removed again in onDestroy.
     */
    private LocationHelper.LocationListener locationListener;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_activity_create_step_one;
    }

    @Override
    protected boolean addFilters(IntentFilter filter) {
        // Subscribes to the create-success action so onReceive can finish this screen.
        filter.addAction("action_activity_create_success");
        return true;
    }

    @Override
    protected void onReceive(Intent intent) {
        if ("action_activity_create_success".equals(intent.getAction())) {
            finish();
        }
    }

    @Override
    protected void initData() {
        fid = getIntent().getStringExtra("extar_fid");

        // Built before initContent runs, because initContent may register it with LocationHelper.
        locationListener = new LocationHandler(this);

        initTitleBar();
        bindViews(new ViewFinder(this));
        initContent();
    }

    private void initTitleBar() {
        initBaseTitle();
        getTitleBar().setTitle("发起活动");
    }

    private void bindViews(ViewFinder finder) {
        gridView = (GridView) finder.findViewById(R.id.gridview);
        relocationButton = (Button) finder.findViewById(R.id.activity_create_relocation_btn);
        alertView = (PageAlertView) finder.findViewById(R.id.alert);
        alertView.showMessage("定位失败，你是否已经关闭了定位服务，请去设置中开启",  R.drawable.alert_location);
    }

    private void initContent() {
        relocationButton.setOnClickListener(this);
        adapter = new ActivityTypeAdapter(this, fid);
        gridView.setAdapter(adapter);
        // Locate again only when the last known location is older than 30 minutes
        long lastLocateTime = LocationPrefs.getLocateTime(this);
        // Example: a fix saved 20 minutes ago gives an age of 1,200,000 ms, under the 1,800,000 ms
        // limit, so loadLocation runs now; at 45 minutes a new fix starts instead and loadLocation
        // is not called here.
        if ((System.currentTimeMillis() - lastLocateTime) > (30 * 60 * 1000)) {
            LocationHelper locationManager = LocationHelper.getInstance(this);
            locationManager.addListener(locationListener);
            toaster.show("正在定位");
            locationManager.start();
        } else {
            loadLocation();
        }
    }

    /**
     * Entry point for loading types once location is settled; package-private so the
     * LocationHandler built with this activity can reach it.
     */
    final void loadLocation() {
        loadCachedTypes();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_create_relocation_btn:
                toaster.show("正在定位");
                // Hides the retry button and the alert while the new fix runs.
                relocationButton.setVisibility(View.GONE);
                alertView.hide();
                LocationHelper.getInstance(this).start();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener from the helper obtained through getInstance so it stops calling
        // into this finished activity.
        LocationHelper.getInstance(this).removeListener(locationListener);
        super.onDestroy();
    }

    private void loadCachedTypes() {
        CacheResult cache = CacheManager.getCache(JsonActivityCreateTypeModel.class, "cache_key_activit_type_list");
        // Cached types are shown only when present; requestTypes then runs in every case, so a
        // fresh list is fetched even after a cache hit.
        if (cache.hasData()) {
            showTypes(((JsonActivityCreateTypeModel) cache.getData()).getData());
        }
        requestTypes();
    }

    private void requestTypes() {
        NetworkApi.getActivityTypes(new TypesCallback(this));
    }

    /**
     * Null becomes an empty list so padding still adds entries. Example: 4 types leave remain 1,
     * so 2 entries are added, the first being the "other idea" item with its drawable icon and the
     * second blank, giving 6 cells; 6 types leave remain 0 and get 3 more, a full extra row. The
     * list passed in is modified in place.
     */
    void showTypes(List<ActivityCreateTypeModel> data) {
        if (data == null) {
            data = new ArrayList<>();
        }
        // Fill up the grid with placeholder items; the first one is the "other idea" entry
        int remain = data.size() % 3;
        for (int i = 0; i < 3 - remain; i++) {
            ActivityCreateTypeModel model = new ActivityCreateTypeModel();
            if (i == 0) {
                model.setTitle("我有其他想法");
                model.setIcon("drawable://" + R.drawable.activity_create_icon);
            }
            data.add(model);
        }
        adapter.setData(data);
    }

}
