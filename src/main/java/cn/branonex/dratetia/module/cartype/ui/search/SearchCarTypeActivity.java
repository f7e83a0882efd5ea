/*
 * Lists the car types of one series named by the series_id and series_name extras, and closes at
 * once with a toast when the id is empty. Otherwise it binds views, sets up a RecyclerView with
 * SearchCarTypeAdapter and an item decoration driven by that adapter, and asks CarTypeApi for the
 * types, with CarTypeListCallback receiving the result. addCategoryTabs and flattenSubData are
 * package-visible helpers: the first builds one radio tab per category, and the second flattens
 * the nested entries into a single list.
 */
package cn.branonex.dratetia.module.cartype.ui.search;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import api.CarTypeApi;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.CarTypeModel;
import cn.branonex.dratetia.module.cartype.model.detail.JsonCarTypeListModel;
import cn.branonex.dratetia.module.cartype.ui.search.adapter.SearchCarTypeAdapter;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.widget.PageAlertView;

import com.dratetia.support.clutils.helper.ViewFinder;
import com.dodola.rocoo.Hack;

import recycler.AdapterItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class SearchCarTypeActivity extends BaseActivity {

    String seriesId;
    String seriesName;
    RecyclerView carTypeList;
    PageAlertView alertView;
    View loadingView;
    RadioGroup categoryGroup;
    SearchCarTypeAdapter carTypeAdapter;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_ct_activit_search_car_type;
    }

    @Override
    protected void initData() {
        seriesId = getIntent().getStringExtra("series_id");
        seriesName = getIntent().getStringExtra("series_name");
        // An empty or missing series id ends the activity before any view is bound or any request
        // is made.
        if (TextUtils.isEmpty(seriesId)) {
            finish();
            Toast.makeText(this, "不存在此车系", Toast.LENGTH_SHORT).show();
        } else {
            initToolbar();
            bindViews(new ViewFinder(this));
            LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                    LinearLayoutManager.VERTICAL, false);
            carTypeList.setLayoutManager(layoutManager);
            carTypeAdapter = new SearchCarTypeAdapter(this);
            carTypeList.setAdapter(carTypeAdapter);
            AdapterItemDecoration itemDecoration = new AdapterItemDecoration(carTypeAdapter);
            carTypeList.addItemDecoration(itemDecoration);

            loadCarTypes();
        }
    }

    private void bindViews(ViewFinder v) {
        carTypeList = (RecyclerView) v.find(R.id.recyclerview);
        alertView = (PageAlertView) v.find(R.id.alert_view);
        categoryGroup = (RadioGroup) v.find(R.id.type_category);
        loadingView = v.find(R.id.dratetia_loading_view);
    }

    private void initToolbar() {
        initBaseTitle();
        // Without a series name, the toolbar keeps the title that initBaseTitle set.
        if (!TextUtils.isEmpty(seriesName)) {
            getToolbar().setTitle(seriesName);
        }
    }

    @Override
    public void onClick(View v) {
    }

    private void loadCarTypes() {
        loadingView.setVisibility(View.VISIBLE);
        CarTypeApi.getCarTypes(seriesId, new CarTypeListCallback(this));
    }

    /**
     * Each category becomes a radio button whose id is its index plus 100; for example, the third
     * category gets id 102. The first button is checked before the listener is attached, so that
     * initial check does not reach CategoryCheckListener.
     */
    void addCategoryTabs(List<JsonCarTypeListModel> list) {
        for (int i = 0; i < list.size(); i++) {
            JsonCarTypeListModel model = list.get(i);
            RadioButton radioButton = (RadioButton) View.inflate(this, R.layout.m_ct_series_tool_radio, null);
            radioButton.setText(model.getName());
            radioButton.setId(i + 100);
            categoryGroup.addView(radioButton);
        }
        if (categoryGroup.getChildCount() > 0) {
            categoryGroup.check(categoryGroup.getChildAt(0).getId());
        }
        categoryGroup.setOnCheckedChangeListener(new CategoryCheckListener(this,list));
    }

    /**
     * Joins every entry's sub_data in order, skipping entries whose sub_data is null or empty. A
     * null or empty input gives an empty list, never null. For example, entries with 2, none and 3
     * sub items give 5 models.
     */
    List<CarTypeModel> flattenSubData(List<JsonCarTypeListModel.DataEntity> list) {
        ArrayList<CarTypeModel> result = new ArrayList<>();
        if (list == null || list.isEmpty()) {
            return result;
        }

        for (int i = 0; i < list.size(); i++) {
            JsonCarTypeListModel.DataEntity model = list.get(i);
            List<CarTypeModel> subList = model.getSub_data();
            if (subList == null || subList.size() <= 0) {
                continue;
            }
            for (int j = 0; j < subList.size(); j++) {
                result.add(subList.get(j));
            }
        }
        return result;
    }

    /**
     * Cancels outstanding CarTypeApi requests after the base teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        CarTypeApi.cancelRequests();
    }
}
