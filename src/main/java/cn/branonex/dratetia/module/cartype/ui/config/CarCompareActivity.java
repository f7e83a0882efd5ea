/*
 * Shows a side-by-side comparison of car parameters, or the parameter configuration of a series,
 * depending on the compare_carparams_type extra. Startup reads the intent and fetches parameter
 * titles. fillParamValues then appends the loaded cars to carList, adds one value per car to each
 * entry of paramValues and calls refreshCompareView. refreshCompareView splits the parameters into
 * a shown set and a differing set with their groups. It then rebuilds every view, appends one car
 * column or removes one, so the header strip, the parameter list adapter and the title grid all
 * read the same collections. addCarFromList and removeCar change the car set after the first load,
 * and scrollAllTo keeps every horizontal scroll view at one offset.
 */
package cn.branonex.dratetia.module.cartype.ui.config;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.res.Configuration;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.module.cartype.model.CarTypeModel;
import cn.branonex.dratetia.module.cartype.model.ForumCarModel;
import cn.branonex.dratetia.module.cartype.model.config.CarParamsDetailModel;
import cn.branonex.dratetia.module.cartype.model.config.CarParamsTitleModel;
import cn.branonex.dratetia.module.cartype.model.config.JsonConfigDetailModel;
import cn.branonex.dratetia.module.cartype.ui.config.widget.AttentionButton;
import cn.branonex.dratetia.module.cartype.ui.config.widget.ComparisonScrollView;
import cn.branonex.dratetia.module.cartype.widget.CarSelectListener;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.PageAlertView;

import com.dratetia.support.clutils.helper.ViewFinder;
import com.dodola.rocoo.Hack;

import api.CarTypeApi;
import adapter.CompareAdapter;
import adapter.CompareTitleAdapter;
import forum.ForumOpener;
import cache.CacheStrategy;
import android.util.Pair;
import recycler.AdapterItemDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CarCompareActivity extends BaseActivity {

    /**
     * Locked closed in bindViews and made visible only by showCompareCars.
     */
    DrawerLayout drawerLayout;

    PageAlertView alertView;

    CompareTitleAdapter titleAdapter;

    CompareAdapter compareAdapter;

    private RecyclerView titleList;

    RecyclerView paramList;

    private ImageView helpChooseBtn;

    private ImageView showSwitchImg;

    private TextView showSwitchText;

    ComparisonScrollView topScrollView;
    View loadingView;
    /**
     * Cars in comparison order; fillParamValues appends to the end, removeCar deletes by id, and
     * addCarFromList refuses to grow it past 10 entries.
     */
    private List<JsonConfigDetailModel> carList = new ArrayList<JsonConfigDetailModel>();

    // 所有参数分类
    List<Pair<Pair<String, String>, List<CarParamsTitleModel>>> allParamGroups = new ArrayList<Pair<Pair<String, String>, List<CarParamsTitleModel>>>();

    // 需要显示的所有参数分类的标题
    List<Pair<Pair<String, String>, List<CarParamsTitleModel>>> showParamGroups = new ArrayList<Pair<Pair<String, String>, List<CarParamsTitleModel>>>();

    // 含有参数值不同的参数的分类
    List<Pair<Pair<String, String>, List<CarParamsTitleModel>>> diffParamGroups = new ArrayList<Pair<Pair<String, String>, List<CarParamsTitleModel>>>();

    // 各参数及各车型的参数值
    Map<CarParamsTitleModel, Pair<String, List<Pair<String, String>>>> paramValues = new HashMap<CarParamsTitleModel, Pair<String, List<Pair<String, String>>>>();

    // 需要显示的所有参数
    private Map<CarParamsTitleModel, Pair<String, List<Pair<String, String>>>> showParams = new HashMap<CarParamsTitleModel, Pair<String, List<Pair<String, String>>>>();

    // 参数值不同的参数
    private Map<CarParamsTitleModel, Pair<String, List<Pair<String, String>>>> diffParams = new HashMap<CarParamsTitleModel, Pair<String, List<Pair<String, String>>>>();
    /**
     * Set false when the last car is removed and true again when a car is added to an empty list;
     * menu item 1 is renamed at the same moments.
     */
    boolean categoryEnabled = true;
    /**
     * True shows every non-empty parameter, false only the differing ones; only changeShowSwitch
     * flips it, together with both adapters.
     */
    private boolean showAll = true;
    /**
     * Set only for compare type 0 with car ids; passed to the header strip and the parameter
     * adapter.
     */
    private boolean compareMode = false;
    private String seriesId;
    private String year;

    /**
     * 0 compares the given car ids, 1 shows a series configuration, 2 shows the given car ids
     * without compare mode; read from the intent in loadIntentData.
     */
    private int compareType = 0;

    /**
     * Registered in initViews for the action cat_type_selected and unregistered in onDestroy, so
     * both calls use this one instance.
     */
    private BroadcastReceiver carSelectReceiver = new CarSelectReceiver(this);
    private CarSelectListener carSelectListener = new CarSelectListenerImpl(this);
    private View addButtonView;

    static {
        // Boolean.FALSE unboxes to false, so the print never runs; the block only references the
        // Hack class.
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.m_ct_compare_activity_config;
    }

    @Override
    protected void initViews() {
        // Views must be bound before loadIntentData, because that method immediately uses
        // loadingView, alertView and helpChooseBtn.
        ViewFinder finder = new ViewFinder(this);
        bindViews(finder);
        loadIntentData();
        // 注册对比车型
        IntentFilter filterCompare = new IntentFilter();
        filterCompare.addAction("cat_type_selected");
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(carSelectReceiver, filterCompare);
    }

    private void initTitleBar() {
        initBaseTitle();
    }

    private void initTitle() {
        initTitleBar();
        getTitleBar().setTitle("车型对比");
    }

    private void initMenu() {
        // Item id 1 is the one refreshCompareView renames when the car count drops to zero or
        // returns to one.
        getTitleBar().getMenu().add(0, 1, 0, "分类").setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        getTitleBar().setOnMenuItemClickListener(new CategoryMenuClickListener(this));
    }

    private void bindViews(ViewFinder finder) {
        // The title bar is set up before any view lookup; loadIntentData may retitle it for
        // compare type 1.
        initTitle();
        alertView = (PageAlertView) finder.a(R.id.alert_view);
        loadingView = finder.a(R.id.dratetia_loading_view);

        drawerLayout = (DrawerLayout) finder.a(R.id.drawer_layout);
        // 0x44000000 is ARGB black with alpha 0x44, a light dimming over the content while the
        // drawer is open.
        drawerLayout.setScrimColor(0x44000000);
        // Locked closed so the user cannot swipe the drawer open.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        drawerLayout.setDrawerListener(new CompareDrawerListener(this));
        showSwitchImg = (ImageView) finder.a(R.id.m_ct_compare_show_img);
        showSwitchText = (TextView) finder.a(R.id.m_ct_compare_show_text);
        topScrollView = (ComparisonScrollView) finder.a(R.id.m_ct_compare_top_scrollView);

        paramList = (RecyclerView) finder.a(R.id.m_ct_compare_main_listview);
        compareAdapter = new CompareAdapter(this);
        // The decoration wraps the same adapter and is also handed to CompareAdapterListener
        // below.
        AdapterItemDecoration decoration = new AdapterItemDecoration(compareAdapter);
        topScrollView.setOnScrollListener(new TopScrollListener(this));
        paramList.setLayoutManager(new LinearLayoutManager(this));
        paramList.setAdapter(compareAdapter);
        paramList.addItemDecoration(decoration);
        paramList.setOnScrollListener(new MainScrollListener(this));

        compareAdapter.setOnHeaderChangeListener(new CompareAdapterListener(this, decoration));
        compareAdapter.setOnScrollSyncListener(new CompareAdapterCallback(this));

        titleList = (RecyclerView) finder.a(R.id.m_ct_title_head_list);
        // Group titles are laid out in two columns.
        titleList.setLayoutManager(new GridLayoutManager(this, 2));
        titleAdapter = new CompareTitleAdapter(this);
        titleAdapter.setCarSelectListener(carSelectListener);
        titleList.setAdapter(titleAdapter);

        helpChooseBtn = (ImageView) finder.a(R.id.m_ct_help_choose_btn);
        helpChooseBtn.setOnClickListener(new HelpChooseClickListener(this));

        // Inflated once without a parent and reused for every setItems and addItem call on the
        // header strip.
        addButtonView = LayoutInflater.from(this).inflate(R.layout.m_ct_compare_view_top_add_button, null, false);
        addButtonView.setOnClickListener(new AddButtonClickListener(this));


    }

    @Override
    public void onClick(View arg0) {

    }



    /**
     * Moves the header strip and every car and parameter row holder to the same horizontal offset
     * x, with y fixed at 0, so the columns stay aligned.
     */
    void scrollAllTo(int x) {
        topScrollView.scrollTo(x, 0);
        for (CompareAdapter.CompareCarHolder h : compareAdapter.getCarHolders()) {
            h.scrollView.scrollTo(x, 0);
        }

        for (CompareAdapter.CompareParamHolder h : compareAdapter.getParamHolders()) {
            h.scrollView.scrollTo(x, 0);
        }
    }

    /**
     * 显示开关
     */
    public void changeShowSwitch(View v) {

        // With fewer than two cars every parameter counts as identical, so only showing all is allowed.
        if (carList.size() >= 2 || !showAll) {
            // Hiding identical parameters needs at least two cars, but switching back to show-all
            // is always allowed; label, icon and both adapters change together.
            if (showAll) {
                showAll = false;
                compareAdapter.setShowAll(false);
                titleAdapter.setShowAll(false);

                showSwitchText.setText("显示全部");
                showSwitchImg.setBackgroundResource(R.drawable.m_ct_compare_show_different);

            } else {
                showAll = true;
                compareAdapter.setShowAll(true);
                titleAdapter.setShowAll(true);
                showSwitchText.setText("隐藏相同");
                showSwitchImg.setBackgroundResource(R.drawable.m_ct_compare_show_all);
            }
        }


    }

    private void loadIntentData() {
        // Loading shows first; a branch that lacks ids or a series hides it again and shows the
        // empty message instead.
        loadingView.setVisibility(View.VISIBLE);
        compareType = super.getIntent().getIntExtra("compare_carparams_type", 0);
        year = super.getIntent().getStringExtra("extra_string_compare_year");
        seriesId = super.getIntent().getStringExtra("series_id");
        ArrayList<String> arrayList = super.getIntent().getStringArrayListExtra("car_type_ids");
        switch (compareType) {
            case 0:
                if (arrayList == null || arrayList.size() == 0) {
                    loadingView.setVisibility(View.GONE);
                    alertView.showWithMessage("请选择对比车型", R.drawable.m_ct_nodata_icon);
                } else {
                    loadCarDetail(joinIds(arrayList));
                    // compareMode is set only here, for type 0 with ids; types 1 and 2 leave it
                    // false.
                    compareMode = true;
                }
                break;
            case 1:
                getTitleBar().setTitle("参数配置");
                if (TextUtils.isEmpty(seriesId)) {
                    loadingView.setVisibility(View.GONE);
                    alertView.showWithMessage("请选择对比车型", R.drawable.m_ct_nodata_icon);
                } else {
                    // Type 1 passes a null car id string; loadCompareData sends seriesId and year
                    // with every request.
                    loadCarDetail(null);
                    helpChooseBtn.setVisibility(View.GONE);
                }
                break;
            case 2:
                if (arrayList == null || arrayList.size() == 0) {
                    loadingView.setVisibility(View.GONE);
                    alertView.showWithMessage("请选择对比车型", R.drawable.m_ct_nodata_icon);
                } else {
                    loadCarDetail(joinIds(arrayList));
                    helpChooseBtn.setVisibility(View.GONE);
                }
                break;
        }
    }

    private void loadCarDetail(final String carId) {

        // Only parameter titles are fetched here, network only, and the car id string is handed to
        // CarDetailCallback; the tag is the one onDestroy cancels.
        CarTypeApi.loadParamTitles(CacheStrategy.NETWORK_ONLY, new CarDetailCallback(this, carId))
                .setTag(this.getClass().getSimpleName());
    }

    /**
     * Joins ids with commas, for example [12, 34, 56] gives "12,34,56". The check is on the
     * accumulated string, so leading empty entries add no comma: ["", 7] gives "7", and an empty
     * list gives "".
     */
    private String joinIds(List<String> arrayList) {
        String allCarTypeIds = "";
        for (String s : arrayList) {
            if (!TextUtils.isEmpty(allCarTypeIds)) {
                s = allCarTypeIds + "," + s;
            }
            allCarTypeIds = s;
        }
        return allCarTypeIds;
    }

    /**
     * 加载数据
     *
     * @param allCarTypeIds 要加载对比的所有车型
     * @param action        执行哪个动作 （1）显示全部车型 （2）添加车型
     * @param carTypeId     操作的车型id<br> action == 1 时为-1
     */
    private void loadCompareData(String allCarTypeIds, final int action, final int carTypeId) {

        // seriesId and year go with every request and are null when the intent did not supply
        // them; the callback is given action and carTypeId.
        CarTypeApi.loadCarParams(allCarTypeIds, seriesId, year, CacheStrategy.NETWORK_ONLY, new CompareDataCallback(this, action, carTypeId))
                .setTag(this.getClass().getSimpleName());

    }

    /**
     * 填充参数值
     */
    void fillParamValues(List<JsonConfigDetailModel> carInfo, int action, int carTypeId) {
        // New cars go to the end of carList before values are filled, and refreshCompareView's
        // action 2 relies on the newest car being last.
        for (JsonConfigDetailModel obj : carInfo) {
            carList.add(obj);
        }

        // Each parameter's value list is extended in place, one (car id, value) pair per new car
        // in carInfo order.
        for (Map.Entry<CarParamsTitleModel, Pair<String, List<Pair<String, String>>>> entry : paramValues.entrySet()) {
            // entry.getKey()：参数；entry.getValue().second：list<pair<车id，具体参数值>>

            String paramValueId = entry.getKey().getId();
            String code = entry.getKey().getCode();
            List<Pair<String, String>> values = entry.getValue().second;
            for (JsonConfigDetailModel carParams : carInfo) {
                String paramValue = "";
                // Prices come from dedicated car fields instead of the params list, and body
                // colours always get an empty value here.
                switch (code) {
                    case "param_official_refer_price":
                        paramValue = carParams.getOffice_price();
                        values.add(Pair.create(carParams.getId(), paramValue));
                        break;
                    case "param_show_dealer_price":
                        paramValue = carParams.getDealer_price();
                        values.add(Pair.create(carParams.getId(), paramValue));
                        break;
                    case "group_car_body_colors":
                        // 外观颜色单独处理
                        paramValue = "";
                        values.add(Pair.create(carParams.getId(), paramValue));
                        break;
                    default:
                        // Otherwise the car's params are searched for a matching param_id; the
                        // value stays empty when params is null or nothing matches. Example: id 88
                        // against params [(87, "A"), (88, "B")] yields "B".
                        if (carParams.getParams() != null) {
                            for (CarParamsDetailModel param : carParams.getParams()) {
                                if (param.getParam_id().equals(paramValueId)) {
                                    paramValue = param.getParam_val();
                                    break;
                                }
                            }
                        }
                        values.add(Pair.create(carParams.getId(), paramValue));
                        break;
                }

            }
        }

        refreshCompareView(action, carTypeId);
    }


    /**
     * 根据action刷新对比视图
     */
    private void refreshCompareView(int action, int carTypeId) {

        // 更新对比数据
        if (carList.size() > 0) {

            // The maps are rebuilt from paramValues on every call and share its value lists; only
            // identical parameters get a new pair.
            showParams.clear();
            diffParams.clear();
            List<CarParamsTitleModel> showDiffInfo = new ArrayList<>();
            List<CarParamsTitleModel> allInfo = new ArrayList<>();

            for (Map.Entry<CarParamsTitleModel, Pair<String, List<Pair<String, String>>>> entry : paramValues.entrySet()) {
                CarParamsTitleModel title = entry.getKey();
                Pair<String, List<Pair<String, String>>> pair = entry.getValue();
                // A parameter is identical when every car's value equals the first car's: values
                // A, A are identical, A, B differ, and with one car every parameter is identical.
                boolean hasSameParam = true;
                for (Pair<String, String> data : pair.second) {
                    if (!TextUtils.equals(data.second, pair.second.get(0).second)) {
                        hasSameParam = false;
                        break;
                    }
                }
                // Identical parameters whose first value is empty, such as "", "", are left out of
                // both maps and both title lists.
                boolean isDefaultParam = TextUtils.isEmpty(pair.second.get(0).second);
                // Differing parameters go into both maps and both title lists.
                if (!hasSameParam) {
                    diffParams.put(entry.getKey(), entry.getValue());
                    showParams.put(entry.getKey(), entry.getValue());
                    showDiffInfo.add(title);
                    allInfo.add(title);
                } else if (!isDefaultParam) {
                    // Identical non-empty parameters go only into the show set; their pair's first
                    // element becomes "1" while the value list is still shared.
                    Pair<String, List<Pair<String, String>>> pa = Pair.create("1", entry.getValue().second);
                    showParams.put(entry.getKey(), pa);
                    showDiffInfo.add(title);
                }
            }

            showParamGroups.clear();
            diffParamGroups.clear();
            // Groups keep allParamGroups' order and their own parameter order; a group with no
            // parameter left for a list is omitted from that list.
            for (Pair<Pair<String, String>, List<CarParamsTitleModel>> list : allParamGroups) {
                Pair<String, String> title = list.first;
                List<CarParamsTitleModel> models = list.second;

                List<CarParamsTitleModel> titleModels1 = new ArrayList<>();
                List<CarParamsTitleModel> titleModels2 = new ArrayList<>();
                for (CarParamsTitleModel model : models) {
                    if (showDiffInfo.contains(model)) {
                        titleModels1.add(model);
                    }
                    if (allInfo.contains(model)) {
                        titleModels2.add(model);
                    }
                }

                if (titleModels1.size() != 0) {
                    showParamGroups.add(Pair.create(title, titleModels1));
                }

                if (titleModels2.size() != 0) {
                    diffParamGroups.add(Pair.create(title, titleModels2));
                }
            }
        } else {
            showParamGroups.clear();
        }


        // Action 1 rebuilds all views, 2 appends the newest car's column, 3 removes the column for
        // carTypeId.
        switch (action) {
            case 1:
                showCompareCars();
                break;
            case 2:
                int index = carList.size() - 1;
                CarTypeModel model2 = carList.get(index);
                // The parsed id also becomes the header view's id; a non-numeric id makes
                // Integer.parseInt throw.
                int modelId = Integer.parseInt(model2.getId());
                int focusStatus = model2.getConcern();

                View linearLayout = LayoutInflater.from(this).inflate(R.layout.m_ct_compare_view_top_carlist, null, false);
                TextView carName = (TextView) linearLayout.findViewById(R.id.m_ct_carname_textview);
                AttentionButton focusTextView = (AttentionButton) linearLayout.findViewById(R.id.m_ct_add_focus_layout);
                Button deleteCarBtn = (Button) linearLayout.findViewById(R.id.m_ct_delete_car_item_button);
                linearLayout.setId(modelId);
                focusTextView.setAttentionStatus(focusStatus);
                focusTextView.setOnClickListener(new AttentionClickListener(this, model2));

                deleteCarBtn.setOnClickListener(new RemoveCarClickListener(this, modelId));
                if (compareType == 1) {
                    carName.setText(carList.get(index).getFull_name());
                } else {
                    carName.setText(String.format("%s %s", carList.get(index).getSeries_name(), carList.get(index).getFull_name()));
                }

                // The header strip keys the new column by the carTypeId the caller requested, not
                // by the loaded model's id.
                topScrollView.addItem(linearLayout, addButtonView, compareMode, "" + carTypeId);

                titleAdapter.setData(showParamGroups, diffParamGroups);
                compareAdapter.addCar(carTypeId);
                // When the first car arrives after an empty list, the parameter list, help button
                // and category menu come back.
                if (carList.size() == 1) {
                    paramList.setVisibility(View.VISIBLE);
                    helpChooseBtn.setVisibility(View.VISIBLE);
                    getTitleBar().getMenu().findItem(1).setTitle("分类");
                    categoryEnabled = true;
                }
                break;
            case 3:
                // removeCar has already taken the car out of carList, so the size check below sees
                // the new count.
                topScrollView.removeItem(carTypeId);
                titleAdapter.setData(showParamGroups, diffParamGroups);
                compareAdapter.removeCar(carTypeId);
                // With no cars left the list is hidden but keeps its space, the menu item is
                // renamed and categories are disabled.
                if (carList.size() == 0) {
                    paramList.setVisibility(View.INVISIBLE);
                    helpChooseBtn.setVisibility(View.GONE);
                    getTitleBar().getMenu().findItem(1).setTitle("参数导航");
                    categoryEnabled = false;
                }
                break;
        }
    }

    /**
     * 显示对比车型
     */
    private void showCompareCars() {
        // Builds one header view per car in carList order, keyed by its id string, then swaps the
        // loading view for content and feeds the header strip and both adapters.
        List<Pair<String, View>> pairCommons = new ArrayList<>();
        for (int i = 0; i < carList.size(); i++) {
            CarTypeModel model = carList.get(i);
            int modelId = Integer.parseInt(model.getId());
            int focusStatus = model.getConcern();
            View linearLayout = LayoutInflater.from(this).inflate(R.layout.m_ct_compare_view_top_carlist, null, false);

            TextView carName = (TextView) linearLayout.findViewById(R.id.m_ct_carname_textview);
            AttentionButton focusTextView = (AttentionButton) linearLayout.findViewById(R.id.m_ct_add_focus_layout);
            Button deleteCarBtn = (Button) linearLayout.findViewById(R.id.m_ct_delete_car_item_button);
            linearLayout.setId(modelId);
            focusTextView.setAttentionStatus(focusStatus);
            // A full rebuild uses the Comparison listeners; columns appended in refreshCompareView
            // use AttentionClickListener and RemoveCarClickListener.
            focusTextView.setOnClickListener(new ComparisonAttentionClickListener(this, model));

            deleteCarBtn.setOnClickListener(new ComparisonRemoveClickListener(this, modelId));
            // A series configuration shows only the full name; other types prefix the series name
            // with a space between.
            if (compareType == 1) {
                carName.setText(carList.get(i).getFull_name());
            } else {
                carName.setText(String.format("%s %s", carList.get(i).getSeries_name(), carList.get(i).getFull_name()));
            }
            pairCommons.add(Pair.create("" + modelId, linearLayout));
        }
        drawerLayout.setVisibility(View.VISIBLE);
        // The help button comes back only for type 0, since types 1 and 2 hid it in
        // loadIntentData.
        if (compareType == 0) {
            helpChooseBtn.setVisibility(View.VISIBLE);
        }
        // The category menu is added only here, once data has arrived.
        initMenu();

        loadingView.setVisibility(View.GONE);
        alertView.hide();

        // 显示顶部车型
        topScrollView.setItems(pairCommons, addButtonView, compareMode);

        compareAdapter.setCompareMode(compareMode);
        // 显示主页面
        compareAdapter.setData(showParamGroups, diffParamGroups, showParams, diffParams);

        titleAdapter.setData(showParamGroups, diffParamGroups);

        Toast toast = Toast.makeText(getApplicationContext(), "快试试横屏，看的更多哦", Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * 加载并显示指定车型
     */
    void addCarById(String carTypeId) {
        // Loads one id or a comma list with action 1, the full-rebuild action of
        // refreshCompareView; -1 stands for no single car.
        loadCompareData(carTypeId, 1, -1);
    }

    /**
     * 根据车型id删除车型
     */
    void removeCar(int carTypeId) {

        // Finds the first car whose id string equals carTypeId, removes it and rebuilds
        // paramValues with that car's pairs filtered out of every list, keeping each pair's first
        // element.
        for (int i = 0; i < carList.size(); i++) {
            String id = carList.get(i).getId();
            if (id.equals(carTypeId + "")) {

                // 删除车型参数
                carList.remove(i);

                // 删除该车型的参数值
                Map<CarParamsTitleModel, Pair<String, List<Pair<String, String>>>> newTemp = new HashMap<CarParamsTitleModel, Pair<String, List<Pair<String, String>>>>();
                for (Map.Entry<CarParamsTitleModel, Pair<String, List<Pair<String, String>>>> entry : paramValues.entrySet()) {
                    List<Pair<String, String>> values = new ArrayList<>();
                    for (Pair<String, String> value : entry.getValue().second) {
                        if (!value.first.equals(carTypeId + "")) {
                            values.add(Pair.create(value.first, value.second));
                        }
                    }
                    Pair<String, List<Pair<String, String>>> pa = Pair.create(entry.getValue().first, values);
                    newTemp.put(entry.getKey(), pa);

                }
                paramValues.clear();
                paramValues.putAll(newTemp);
                break;
            }
        }

        // Outside compare type 0, removing the last car closes the screen; refreshCompareView
        // still runs with action 3 afterwards.
        if (carList.size() == 0 && compareType != 0) {
            finish();
        }
        refreshCompareView(3, carTypeId);
    }

    @Override
    protected void onDestroy() {
        // Cancels requests carrying this class's simple name, the tag both loaders set, before the
        // holder lists are cleared and the receiver from initViews is unregistered.
        CarTypeApi.cancel(getClass().getSimpleName());
        super.onDestroy();
        compareAdapter.getCarHolders().clear();
        compareAdapter.getParamHolders().clear();
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(carSelectReceiver);
        carSelectListener = null;
    }

    /**
     * Rejects an id that is already compared and stops at 10 cars; otherwise fetches that one car
     * with action 2, so it is appended as a new column.
     */
    final void addCarFromList(int carId) {
        int thisSize = carList.size();
        for (int i = 0; i < thisSize; i++) {
            String id = carList.get(i).getId();
            if (TextUtils.equals("" + carId, id)) {
                ToastUtils.show(getApplicationContext(), "该车型已在对比列表中");
                return;
            }
        }
        if (carList.size() >= 10) {
            ToastUtils.show(getApplicationContext(), "最多只能对比10个车型");
        } else {
            loadCompareData(String.format("%d", carId), 2, carId);
        }
    }

    final void openForum() {
        // Copies the series logo, series name, full name and id of each compared car, in carList
        // order, into forum models.
        ArrayList<ForumCarModel> fs = new ArrayList<>();
        for (JsonConfigDetailModel s : carList) {
            ForumCarModel model = new ForumCarModel();
            model.setSeries_logo(s.getSeries_logo());
            model.setCar_series(s.getSeries_name());
            model.setCar_name(s.getFull_name());
            model.setCar_id(s.getId());
            fs.add(model);
        }
        ForumOpener.open(this, fs);
    }

    void onAttentionClick(final CarTypeModel carTypeModel, View v) {
        final AttentionButton txt = (AttentionButton) v;
        // The button is put into its loading state before the request is sent.
        txt.showLoading();

        int status = txt.getAttentionStatus();
        final int nextStatus;
        String eventKey;
        // Status 0 becomes 1 with event key car_attention_done; any other status becomes 0 with
        // car_attention_cancel.
        if (status == 0) {
            nextStatus = 1;
            eventKey = "car_attention_done";
        } else {
            nextStatus = 0;
            eventKey = "car_attention_cancel";
        }

        // The callback is given the button, the new and previous status, the event key and the
        // model.
        CarTypeApi.changeAttention("" + carTypeModel.getId(), 2, nextStatus, new AttentionResultCallback(this, txt, nextStatus, eventKey, carTypeModel, status));
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Exceptions from the superclass or from the adapter's notifyConfigurationChanged are
        // caught and ignored.
        try {
            super.onConfigurationChanged(newConfig);
            compareAdapter.notifyConfigurationChanged();
        } catch (Exception e) {
        }
    }
}
