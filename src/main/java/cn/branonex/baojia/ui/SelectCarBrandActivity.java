/*
 * Shows a two-step car picker: a brand list, then the series of the tapped brand in a right-hand
 * drawer. onCreate reads the intent extras and builds the views. setupHotCars then requests the
 * master brand list and a hot-car list, which fill a sectioned, letter-indexed brand list with a
 * grid of hot cars near its top. Tapping a brand either posts a CarTypeHolder on EventBus and
 * finishes (pickType 2), or records masterId, brandName and brandLogo and loads that brand's
 * series. Tapping a series either posts it (pickType 4) or opens SelectCarTypeActivity with a
 * CarSeriesModel built from those recorded fields.
 */
package cn.branonex.baojia.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import cn.branonex.baojia.AppGlobals;
import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.params.CarTypeHolder;
import cn.branonex.baojia.model.CarSeriesModel;
import cn.branonex.baojia.model.CarTypeModel;
import cn.branonex.baojia.model.CarTypeSubModel;
import cn.branonex.baojia.model.City;
import cn.branonex.baojia.model.JsonAdHotCarModel;
import cn.branonex.baojia.model.JsonCarTypeList;
import cn.branonex.baojia.model.JsonCarTypeSubModel;
import cn.branonex.baojia.ui.adapter.CarTypeSubAdapter;
import cn.branonex.dratetia.widget.PageAlertView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.libraries.clui.sidebar.CLSideBarView;
import com.dratetia.libraries.clui.sidebar.SideBarIndex;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.hb.views.PinnedSectionListView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SelectCarBrandActivity extends BaseActionBarActivity {
    private String enterFrom;
    private String showAll;

    private PinnedSectionListView carListView;
    private ListView subListView;
    private CLSideBarView sideBar;
    private DrawerLayout drawerLayout;
    private RelativeLayout rightDrawerLayout;

    private BrandListAdapter brandAdapter;
    private CarTypeSubAdapter subAdapter;

    private long masterId;
    private String brandName, brandLogo;
    private int selectedIndex;

    private PageAlertView alertView, subAlertView;
    private View loadingView, headerView;
    private int screenWidth;
    private GridView hotGridView;
    private HotCarAdapter hotAdapter;
    private RequestManager imageLoader;
    private String serialId;
    private int pickType = 8;

    /**
     * Caches the image and name views of one hot-car grid cell so a recycled cell skips
     * findViewById.
     */
    public static class GridViewHolder {
        ImageView carImg;
        TextView carName;
    }

    /**
     * Adapter for the hot-car grid inside headerView; its list is replaced wholesale by setData
     * and emptied by clear.
     */
    class HotCarAdapter extends BaseAdapter {

        private List<CarTypeModel> data = new ArrayList<>();
        private LayoutInflater inflater;

        public HotCarAdapter(Context context) {
            super();
            inflater = LayoutInflater.from(context);
        }

        public void clear() {
            data.clear();
        }

        public List<CarTypeModel> getData() {
            return data;
        }

        @Override
        public int getCount() {
            // Caps the grid at 12 cells even if the server sends more; for example, 15 items show
            // 12.
            return data.size() <= 12 ? data.size() : 12;
        }

        @Override
        public CarTypeModel getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder viewHolder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.bj_row_grid_cartype, null);
                viewHolder = new GridViewHolder();
                viewHolder.carImg = convertView
                        .findViewById(R.id.car_img);
                viewHolder.carName = convertView
                        .findViewById(R.id.car_name);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (GridViewHolder) convertView.getTag();
            }

            CarTypeModel item = data.get(position);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) viewHolder.carImg
                    .getLayoutParams();
            // Sizes the image so five fit across the screen after 105dp of padding; at 1080px wide
            // and density 3 this gives (1080 - 315) / 5 = 153px.
            layoutParams.width = (screenWidth - DensityUtils.dp2px(105f)) / 5;
            viewHolder.carImg.setLayoutParams(layoutParams);

            // Cover URLs carry a "{0}" placeholder; this grid substitutes "3", while brand rows
            // substitute "1".
            imageLoader.load(
                    item.getCoverPhoto().replace("{0}", "3"))
                    .into(viewHolder.carImg);

            viewHolder.carName.setText(item.getName());
            return convertView;
        }

        /**
         * Copies the entries into the adapter's own list, so later changes to the caller's list do
         * not reach the grid.
         */
        public void setData(List<CarTypeModel> hotCarList) {
            this.data.clear();
            this.data.addAll(hotCarList);
            this.notifyDataSetChanged();
        }

    }

    /**
     * One service proxy per activity instance, shared by the brand, hot-car and series requests.
     */
    BaojiaService baojiaService = DataFactory.create(BaojiaService.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without the extra, pickType keeps 8, which matches neither 2 nor 4, so both click
        // handlers take their drawer and next-screen paths.
        pickType = getIntent().getIntExtra("type_show_select", 8);
        serialId = getIntent().getStringExtra("serialid");
        enterFrom = getIntent().getStringExtra("extra_enter_from");
        // A missing or empty extra_show_all becomes "0"; this value is passed on unchanged to
        // SelectCarTypeActivity.
        showAll = TextUtils.isEmpty(getIntent().getStringExtra("extra_show_all")) ? "0" : getIntent().getStringExtra("extra_show_all");
        setContentView(R.layout.bj_activity_select_car_brand);
        setTitle("选择车型");

        // The image request manager must exist before any adapter binds a row, because both
        // adapters load cover images through it.
        imageLoader = Glide.with(this);

        setupHotCars();
        loadingView.setVisibility(View.VISIBLE);
    }

    /**
     * Order matters here: screenWidth must be set before initViews, which sizes the drawer from
     * it. The brand request is queued before headerView exists; BrandListAdapter reads headerView
     * only once that response has filled its sections.
     */
    private void setupHotCars() {
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        initViews();
        loadBrandList(context);
        // The inflated hot-car block is not added as a list header; BrandListAdapter.getView
        // returns it as the row at position 1.
        headerView = ((Activity) context).getLayoutInflater().inflate(R.layout.bj_row_hot_car_list, null);
        hotGridView = headerView.findViewById(R.id.gridview);
        hotAdapter = new HotCarAdapter(context);
        hotGridView.setAdapter(hotAdapter);
        loadHotCarList();
    }

    /**
     * Despite its name, this also installs the grid's click handler before requesting at most 12
     * hot cars for the current city.
     */
    private void loadHotCarList() {
        hotGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In pick mode 2 the hot car itself is the result: it is posted with a null
                // sub-model and the screen closes.
                if (pickType == 2) {
                    org.greenrobot.eventbus.EventBus.getDefault()
                            .post(new CarTypeHolder(
                                    hotAdapter.getData().get(position),
                                    null));
                    finish();
                    return;
                }
                // The drawer was locked closed in initViews; it is unlocked only once a brand is
                // chosen, so it can then be swiped shut.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                drawerLayout.openDrawer(rightDrawerLayout);
                // Clears the previous brand's series before the new request, so the drawer never
                // shows another brand's rows while loading.
                subAdapter.clear();
                subAdapter.notifyDataSetChanged();

                // masterId must be stored before loadSubBrands, because its callbacks drop any
                // response whose id no longer matches this field.
                masterId = hotAdapter.getData().get(position).getMasterID();
                brandName = hotAdapter.getData().get(position).getName();
                brandLogo = hotAdapter.getData().get(position)
                        .getCoverPhoto();
                loadSubBrands(masterId, hotAdapter.getData().get(position).getName());
                selectedIndex = position;
                subAdapter.notifyDataSetChanged();
            }
        });
        // With no current city, or a city with an empty name, an empty city name is sent.
        City city = AppGlobals.city;
        String cityName = "";
        if (city != null && !TextUtils.isEmpty(city.getCityName())) {
            cityName = AppGlobals.city.getCityName();
        }
        baojiaService.getHotCarList(12, cityName)
                .enqueue(new Callback<JsonAdHotCarModel>() {

                    private void showHotCars(List<CarTypeModel> data) {
                        if (data == null) {
                            hotAdapter.clear();
                        } else {
                            hotAdapter.setData(data);
                        }
                    }

                    @Override
                    public void onResponse(Call<JsonAdHotCarModel> call, Response<JsonAdHotCarModel> response) {
                        // Responses that arrive once isActivityDead() is true are ignored, so no
                        // view is updated.
                        if(isActivityDead()){
                            return;
                        }
                        JsonAdHotCarModel Entity = response.body();
                        // Only code 1 with a non-empty list fills the grid; any other body,
                        // including a null one, empties it.
                        if (Entity != null && Entity.getCode() == 1 && Entity.getData() != null && Entity.getData().size() > 0) {
                            showHotCars(Entity.getData());
                        } else {
                            showHotCars(null);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonAdHotCarModel> call, Throwable t) {
                        showHotCars(null);
                    }
                });
    }

    /**
     * Letters shown on the sidebar. getPositionForLetter compares each one against the first
     * character of a section title, ignoring case, and returns -1 when no section starts with it.
     */
    private char[] sideLetters = new char[]{'$', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H',
            'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U',
            'V', 'W', 'X', 'Y', 'Z', '#'};

    /**
     * Binds both lists, the drawer and the alert views. It must run after setContentView and after
     * screenWidth is set.
     */
    private void initViews() {

        sideBar = findViewById(R.id.sidebar);
        rightDrawerLayout = findViewById(R.id.right_drawer_layout);
        ViewGroup.LayoutParams layoutParams = rightDrawerLayout.getLayoutParams();
        // The drawer spans the screen width minus a dimension margin, which leaves a strip of the
        // brand list visible.
        layoutParams.width = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.bj_brand_sublist_margin);
        rightDrawerLayout.setLayoutParams(layoutParams);
        alertView = findViewById(R.id.bj_alert);
        subAlertView = findViewById(R.id.subAlert);
        loadingView = findViewById(R.id.bj_loading_view);
        drawerLayout = findViewById(R.id.drawer_layout);
        // A fully transparent scrim, so the brand list is not dimmed while the drawer is open.
        drawerLayout.setScrimColor(0x00000000);
        // Keeps the drawer closed until a brand row or hot car is tapped.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        carListView = findViewById(R.id.car_listView);
        carListView.setShadowVisible(false);

        brandAdapter = new BrandListAdapter();
        carListView.setAdapter(brandAdapter);

        // The sidebar is given the list and the letters; a tapped letter is resolved through
        // BrandListAdapter's SideBarIndex method.
        sideBar.bindListView(carListView);
        sideBar.setLetters(sideLetters);

        // sub ListView
        subListView = findViewById(R.id.car_sub_list);
        subAdapter = new CarTypeSubAdapter(context, false);
        subListView.setAdapter(subAdapter);

        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count any list header views, so they are subtracted before the
                // adapter is indexed.
                int headCount = subListView.getHeaderViewsCount();
                CarTypeSubModel selCar = subAdapter
                        .getItem(position - headCount);

                // In pick mode 4 the chosen series is the result; it is posted with a null brand
                // model.
                if (pickType == 4) {
                    org.greenrobot.eventbus.EventBus.getDefault()
                            .post(new CarTypeHolder(null,
                                    selCar));
                    finish();
                    return;
                }
                // Builds the series model from the tapped row plus the brand fields recorded when
                // the brand was tapped, so the drawer always reflects the latest brand choice.
                CarSeriesModel model = new CarSeriesModel();
                model.setSerialID(selCar.getSerialID());
                model.setAliasName(selCar.getAliasName());
                model.setPicture(selCar.getPicture());
                model.setBrandName(brandName);
                model.setBrandLogo(brandLogo);
                CarSeriesModel.BrandBean brandBean = new CarSeriesModel.BrandBean();
                // Concatenation turns the long masterId into the String that BrandBean takes.
                brandBean.setMasterID(masterId + "");
                model.setBrand(brandBean);
                // The picker then finishes, so going back from the type screen does not land on it
                // again.
                SelectCarTypeActivity.start(view.getContext(), enterFrom, model, showAll);

                finish();
            }
        });
    }


    /**
     * Shows the loading view and requests the full master brand list. Success hides the alert and
     * hands the body to fillBrandList; a code other than 1 shows the server message.
     */
    private void loadBrandList(final Context context) {
        loadingView.setVisibility(View.VISIBLE);
        baojiaService.getMasterBrandList().enqueue(new Callback<JsonCarTypeList>() {
            @Override
            public void onResponse(Call<JsonCarTypeList> call, Response<JsonCarTypeList> response) {
                if (isActivityDead()) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                JsonCarTypeList body = response.body();
                // Retrofit gives a null body for non-2xx responses; in that case only the loading
                // view is hidden.
                if (body != null) {
                    if (body.getCode() == 1) {
                        alertView.hide();
                        fillBrandList(body);
                    } else {
                        alertView.show(body.getMsg(),
                                R.drawable.bj_icon_network_error);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonCarTypeList> call, Throwable t) {
                if (isActivityDead()) {
                    return;
                }
                // On failure the network alert appears only if no brands were loaded before;
                // otherwise the existing list stays visible.
                if (brandAdapter.getCount() == 0) {
                    alertView.show("网络异常",
                            R.drawable.bj_icon_network_error);
                } else {
                    alertView.hide();
                }
                loadingView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Opens the picker in a given pick mode; 2 and 4 return results by EventBus instead of opening
     * the type screen.
     */
    public static void startWithPickType(Context context, final int pickType) {
        Intent intent = new Intent(context, SelectCarBrandActivity.class);
        intent.putExtra("type_show_select", pickType);
        context.startActivity(intent);
    }

    /**
     * Opens the picker with no extras, so pickType is 8 and showAll is "0".
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, SelectCarBrandActivity.class);
        context.startActivity(intent);
    }

    /**
     * Opens the picker in the default pick mode with a showAll value to pass on to the type
     * screen.
     */
    public static void startWithShowAll(Context context, String showAll) {
        Intent intent = new Intent(context, SelectCarBrandActivity.class);
        intent.putExtra("extra_show_all", showAll);
        context.startActivity(intent);
    }

    /**
     * The masterId parameter shadows the field on purpose. If brand A is tapped and then brand B,
     * A's late response carries A's id, which no longer equals the field (now B), so it is dropped
     * in both callbacks.
     */
    private void loadSubBrands(final long masterId, final String brandName) {
        loadingView.setVisibility(View.VISIBLE);
        baojiaService.getMakeListByMasterBrand(masterId).enqueue(new Callback<JsonCarTypeSubModel>() {
            @Override
            public void onResponse(Call<JsonCarTypeSubModel> call, Response<JsonCarTypeSubModel> response) {
                if(isActivityDead() || masterId != SelectCarBrandActivity.this.masterId){
                    return;
                }
                hideLoading();
                JsonCarTypeSubModel body = response.body();
                if (body != null && body.getCode() == 1) {
                    if (body.getData() != null && !body.getData().isEmpty()) {
                        List<CarTypeSubModel> carList = new ArrayList<>();
                        // Flattens the grouped response into one list; groups that are null or
                        // empty add nothing.
                        for (JsonCarTypeSubModel.GroupBean carGroup : body.getData()) {
                            List<CarTypeSubModel> groupList = carGroup.GroupList;
                            if (groupList != null && groupList.size() > 0) {
                                for (CarTypeSubModel carType : carGroup.GroupList) {
                                    // Each series is stamped with its group's name in its
                                    // brand-name field before it is added.
                                    carType.setBrandName(carGroup.GroupName);
                                    carList.add(carType);
                                }
                            }
                        }
                        // When every group turns out to be empty, neither the list nor the alert
                        // is changed.
                        if (carList.size() > 0) {
                            subAdapter.setCars(carList);
                            subAdapter.notifyDataSetChanged();

                            if (subAdapter.getCount() > 0) {
                                // Scrolls back to the top so a new brand's series start at their
                                // first row.
                                subListView.setSelection(0);
                            }
                            if (subAdapter.getCount() == 0) {
                                subAlertView.show(
                                        "暂无报价车型", R.drawable.bj_alert_history);
                            } else {
                                subAlertView.hide();
                            }
                        }
                    } else {
                        subAlertView.show(
                                "暂无报价车型", R.drawable.bj_alert_history);
                    }
                } else {
                    subAlertView.show("暂无报价车型", R.drawable.bj_alert_history);
                }
            }

            @Override
            public void onFailure(Call<JsonCarTypeSubModel> call, Throwable t) {
                if(isActivityDead() || masterId != SelectCarBrandActivity.this.masterId){
                    return;
                }
                hideLoading();
                // The series list was cleared when the brand was tapped, so a failure normally
                // shows the network alert.
                if (subAdapter.getCount() == 0) {
                    subAlertView.show("网络异常",
                            R.drawable.bj_icon_network_error);
                } else {
                    subAlertView.hide();
                }
            }

            public void hideLoading() {
                loadingView.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Buckets brands by the first character of their spelling. TreeMap keeps the keys in String
     * order, so "Audi", "BMW" and "Aston" yield A:[Audi, Aston] and then B:[BMW], each bucket in
     * response order.
     */
    private void fillBrandList(JsonCarTypeList body) {
        List<CarTypeModel> list = body.getData();
        if (list == null || list.size() <= 0) {
            return;
        }
        TreeMap<String, List<CarTypeModel>> map = new TreeMap<>();
        for (int i = 0; i < list.size(); i++) {
            CarTypeModel dept = list.get(i);
            // Assumes every spelling has at least one character; substring(0, 1) throws on an
            // empty string.
            String firstLetter = dept.getSpelling().substring(0, 1);
            if (!map.containsKey(firstLetter)) {
                map.put(firstLetter, new ArrayList<CarTypeModel>());
            }
            List<CarTypeModel> partList = map.get(firstLetter);
            partList.add(dept);
        }
        // The first section holds a single placeholder model. Its row lands at flat position 1,
        // where getView shows the hot-car grid in its place.
        List<CarTypeModel> hotList = new ArrayList<>();
        CarTypeModel Car = new CarTypeModel();
        Car.setCoverPhoto("热销品牌");
        hotList.add(Car);
        // Sections are appended to whatever the adapter already holds; this method does not reset
        // them.
        brandAdapter.sections.add(new Pair<>("热销品牌", hotList));
        for (String code : map.keySet()) {
            List<CarTypeModel> subList = map.get(code);
            Pair<String, List<CarTypeModel>> pair = new Pair<>(code,
                    subList);
            brandAdapter.sections.add(pair);
        }
        brandAdapter.notifyDataSetChanged();
    }

    /**
     * Flattens the sections into one list in which each section takes one header row followed by
     * its items. With section sizes [1, 2, 1], headers sit at 0, 2 and 5, items at 1, 3, 4 and 6,
     * and the count is 7.
     */
    class BrandListAdapter extends BaseAdapter implements SectionIndexer,
            SideBarIndex, PinnedSectionListView.PinnedSectionListAdapter {
        /**
         * Ordered pairs of a section title and its brands; the indexing methods below all walk
         * this list with the same arithmetic.
         */
        List<Pair<String, List<CarTypeModel>>> sections = new ArrayList<>();

        @Override
        public int getCount() {
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                count += sections.get(i).second.size();
            }
            count = count + sections.size();
            return count;
        }

        @Override
        public CarTypeModel getItem(int position) {
            // Header positions fall through to null; a brand position is mapped into its section.
            if (getItemViewType(position) == 0) {
                int count = 0;
                for (int i = 0; i < sections.size(); i++) {
                    // Section i covers positions count+i through count+i+size, where count is the
                    // number of items before it. Position 4 with sizes [1, 2, 1] matches i=1 with
                    // count=1 and returns index 4-1-1-1 = 1, the second A brand.
                    if (position >= count + i && position <= count + i + sections.get(i).second.size()) {
                        return sections.get(i).second.get(position - count - i - 1);
                    } else {
                        count += sections.get(i).second.size();
                    }
                }
            }
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        // 1 marks a section header, 0 a brand row
        @Override
        public int getItemViewType(int position) {
            // A position is a header exactly when it equals count+i; for sizes [1, 2, 1] that is
            // 0, 1+1 = 2 and 3+2 = 5.
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position == count + i) {
                    return 1;
                } else {
                    count += sections.get(i).second.size();
                }
            }
            return 0;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            // Only section headers stay pinned at the top while scrolling.
            return viewType == 1;
        }

        /**
         * Binds a header row with its section's title, reusing the holder stored on a recycled
         * view.
         */
        public View getHeaderView(int position, View convertView,
                                  ViewGroup parent) {

            HeaderViewHolder holder;
            if (convertView == null) {
                holder = new HeaderViewHolder();
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.bj_view_city_header, parent, false);
                holder.headerText = convertView.findViewById(R.id.header);
                convertView.setTag(holder);
            } else {
                holder = (HeaderViewHolder) convertView.getTag();
            }

            // Relies on the position being a header, so getSectionForPosition returns a valid
            // section rather than -1.
            String title = sections.get(getSectionForPosition(position)).first;
            holder.headerText.setText(title);
            return convertView;
        }

        @Override
        public View getView(int position, View contentView, ViewGroup parent) {

            int viewType = getItemViewType(position);
            if (viewType == 1) {
                return getHeaderView(position, contentView, parent);
            } else {
                // Position 1 is the hot section's placeholder row; while headerView is visible the
                // hot-car grid is returned in its place.
                if (position == 1
                        && headerView.getVisibility() == View.VISIBLE) {
                    return headerView;
                } else if (contentView == null || contentView == headerView) {
                    LayoutInflater layoutInflater = ((Activity) context).getLayoutInflater();
                    contentView = layoutInflater.inflate(
                            R.layout.bj_row_brand_item, null);
                    BrandViewHolder holder = new BrandViewHolder();
                    holder.bindViews(contentView);
                    contentView.setTag(holder);
                }
                final CarTypeModel model = getItem(position);
                BrandViewHolder holder = (BrandViewHolder) contentView.getTag();
                // A new listener is set on every bind so it captures this row's model and
                // position, not those of the row the view last showed.
                holder.row.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (pickType == 2) {
                            org.greenrobot.eventbus.EventBus.getDefault()
                                    .post(new CarTypeHolder(model,
                                            null));
                            finish();
                            return;
                        }
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                        drawerLayout.openDrawer(rightDrawerLayout);
                        subAdapter.clear();
                        subAdapter.notifyDataSetChanged();

                        masterId = model.getMasterID();
                        brandName = model.getName();
                        brandLogo = model.getCoverPhoto();
                        loadSubBrands(masterId, model.getName());
                        selectedIndex = position;
                        notifyDataSetChanged();
                    }
                });

                holder.brandName.setText(model.getName());
                // A "全部车型" cover value hides the logo; a null cover leaves the image view as the
                // recycled row had it.
                if ("全部车型".equals(model.getCoverPhoto())) {
                    holder.brandImg.setVisibility(View.GONE);
                } else if (model.getCoverPhoto() != null) {
                    holder.brandImg.setVisibility(View.VISIBLE);
                    // Brand logos substitute "1" for the "{0}" placeholder in the cover URL.
                    String imgUrl = model.getCoverPhoto().replace(
                            "{0}", "1");
                    imageLoader.load(imgUrl)
                            .into(holder.brandImg);
                }
                return contentView;
            }
        }

        /**
         * Holds the views of one brand row; bindViews always hides the red point.
         */
        private class BrandViewHolder {

            View row;
            ImageView brandImg;
            ImageView redPointView;
            TextView brandName = null;

            protected BrandViewHolder bindViews(View view) {

                row = view.findViewById(R.id.row);
                brandImg = view.findViewById(R.id.brand_img);
                brandName = view.findViewById(R.id.brand_name);
                redPointView = view.findViewById(R.id.redPointView);
                // The red point is hidden once at bind time and never shown again by this adapter.
                redPointView.setVisibility(View.GONE);
                return this;
            }

        }

        private class HeaderViewHolder {
            TextView headerText;
        }

        @Override
        public int getPositionForSection(int section) {
            // Clamps the section into range. With no sections the loop never runs and 0 is
            // returned.
            if (section < 0) {
                section = 0;
            }

            if (section >= sections.size()) {
                section = sections.size() - 1;
            }

            int count = 0;
            // A section's header position is the items before it plus its own index; section 2
            // with sizes [1, 2, 1] gives 3 + 2 = 5.
            for (int i = 0; i < sections.size(); i++) {
                if (section == i) {
                    return count + i;
                } else {
                    count += sections.get(i).second.size();
                }
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            // Uses the same ranges as getItem, so a header and its items share one section;
            // positions past the end return -1.
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= count + i && position <= count + i + sections.get(i).second.size()) {
                    return i;
                } else {
                    count += sections.get(i).second.size();
                }
            }
            return -1;
        }

        @Override
        public String[] getSections() {
            // Returns the section titles in list order, the first being the hot-brands title.
            String[] section = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++) {
                section[i] = sections.get(i).first;
            }
            return section;
        }

        @Override
        public int getPositionForLetter(char ch) {
            // Adds the list's header view count, because the sidebar scrolls the ListView
            // directly. With sizes [1, 2, 1], no header views and titles hot, "A", "B", letter 'b'
            // gives 3 + 0 + 2 = 5.
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (("" + ch).equalsIgnoreCase("" + sections.get(i).first.charAt(0))) {
                    return count + carListView.getHeaderViewsCount() + i;
                } else {
                    count += sections.get(i).second.size();
                }
            }
            return -1;
        }
    }
}
