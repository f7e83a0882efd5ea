/*
 * Shows the detailed configuration of one car, chosen by the car_type_id extra. initViews binds
 * the drawer, the parameter list and the two-column group grid, then loadIntentData either shows
 * the empty message or fetches parameter titles through ConfigDetailCallback. loadDetail fetches
 * that car's parameters through ConfigColorCallback, and parseColors turns a JSON colour array
 * into colour ints. The fields colorList, paramGroups and paramValues are package-visible and are
 * not written by the code here.
 */
package cn.branonex.dratetia.module.cartype.ui.config;

import android.graphics.Color;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.config.CarParamsTitleModel;
import cn.branonex.dratetia.module.cartype.widget.CarSelectListener;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.widget.PageAlertView;

import com.dratetia.support.clutils.helper.ViewFinder;
import com.dodola.rocoo.Hack;

import api.CarTypeApi;
import adapter.CompareTitleAdapter;
import adapter.ConfigAdapter;
import cache.CacheStrategy;
import android.util.Pair;
import recycler.AdapterItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarConfigActivity extends BaseActivity {

    DrawerLayout drawerLayout;

    PageAlertView alertView;
    ConfigAdapter configAdapter;
    RecyclerView paramList;
    View loadingView;
    CompareTitleAdapter titleAdapter;
    List<Integer> colorList = new ArrayList<>();
    List<Pair<Pair<String, String>, List<CarParamsTitleModel>>> paramGroups = new ArrayList<>();
    Map<String, String> paramValues = new HashMap<>();
    private RecyclerView titleList;
    private CarSelectListener carSelectListener = new CarConfigSelectListener(this);

    static {
        // Boolean.FALSE unboxes to false, so the print never runs; the block only references the
        // Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_ct_activity_singlecar_config;
    }

    @Override
    protected void initViews() {
        ViewFinder finder = new ViewFinder(this);
        // Views must be bound first, because loadIntentData immediately uses loadingView and
        // alertView.
        bindViews(finder);
        loadIntentData();
    }

    private void bindViews(ViewFinder finder) {
        initTitle();

        alertView = (PageAlertView) finder.a(R.id.alert_view);
        loadingView = finder.a(R.id.dratetia_loading_view);
        drawerLayout = (DrawerLayout) finder.a(R.id.drawer_layout);
        // ARGB black with alpha 0x44 dims the content while the drawer is open; the drawer is
        // locked closed against swiping.
        drawerLayout.setScrimColor(0x44000000);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new ConfigDrawerListener(this));

        paramList = (RecyclerView) finder.a(R.id.m_ct_compare_main_listview);
        configAdapter = new ConfigAdapter(this);
        AdapterItemDecoration decoration = new AdapterItemDecoration(configAdapter);
        paramList.setLayoutManager(new LinearLayoutManager(this));
        paramList.setAdapter(configAdapter);
        paramList.addItemDecoration(decoration);

        configAdapter.setOnHeaderChangeListener(new ConfigAdapterListener(this, decoration));

        titleList = (RecyclerView) finder.a(R.id.m_ct_title_head_list);
        titleList.setLayoutManager(new GridLayoutManager(this, 2));
        titleAdapter = new CompareTitleAdapter(this);
        titleAdapter.setCarSelectListener(carSelectListener);
        titleList.setAdapter(titleAdapter);

    }


    private void initTitleBar() {
        initBaseTitle();
    }

    private void initTitle() {
        initTitleBar();
        getTitleBar().setTitle("详细配置");
    }

    final void initMenu() {
        // Adds category item id 1 with its click listener.
        getTitleBar().getMenu().add(0, 1, 0, "分类").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        getTitleBar().setOnMenuItemClickListener(new ConfigMenuClickListener(this));
    }

    private void loadIntentData() {
        loadingView.setVisibility(View.VISIBLE);
        String carIds = super.getIntent().getStringExtra("car_type_id");
        if (TextUtils.isEmpty(carIds)) {
            loadingView.setVisibility(View.GONE);
            alertView.showWithMessage("请选择车型", R.drawable.m_ct_nodata_icon);
        } else {
            // The car id string is handed to ConfigDetailCallback along with the title request.
            CarTypeApi.loadParamTitles(CacheStrategy.NETWORK_ONLY, new ConfigDetailCallback(this, carIds));
        }
    }

    void loadDetail(final String carIds) {
        // Series id and year are sent as empty strings, unlike the compare screen, which sends its
        // intent values.
        CarTypeApi.loadCarParams(carIds, "", "", CacheStrategy.NETWORK_ONLY, new ConfigColorCallback(this));
    }

    /**
     * Reads the color field of each object into a new list, not the colorList field. Parsing stops
     * at the first bad entry and returns what was read so far: [{"color":"#FF0000"},{"color":"x"}]
     * yields one colour.
     */
    List<Integer> parseColors(String json) {
        List<Integer> colorList = new ArrayList<>();
        try {
            JSONArray jSONArray = new JSONArray(json);
            for (int i = 0; i < jSONArray.length(); i++) {
                JSONObject jSONObject = (JSONObject) jSONArray.get(i);
                String colorStr = jSONObject.optString("color");
                colorList.add(Color.parseColor(colorStr));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return colorList;
    }

    @Override
    public void onClick(View arg0) {

    }

}
