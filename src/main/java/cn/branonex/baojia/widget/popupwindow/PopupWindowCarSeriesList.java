/*
 * Shows a car picker popup: a brand list with pinned letter headers, a grid of hot cars embedded
 * as one of its rows, and a right-hand drawer listing the series of whichever brand or hot car is
 * tapped. Construction inflates the layout, binds the views, and enqueues two Retrofit requests
 * whose callbacks fill the brand adapter and the hot car grid. Each tap on a brand or hot car
 * unlocks and opens the drawer and enqueues a third request for that brand's series. Tapping a
 * series, or the all-models row, reports the choice through SelectionListener and dismisses the
 * popup, and every dismissal is forwarded to the listener's onDismiss.
 */
package cn.branonex.baojia.widget.popupwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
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
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;

import cn.branonex.baojia.AppGlobals;
import cn.branonex.baojia.BaseActionBarActivity;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.model.CarTypeModel;
import cn.branonex.baojia.model.CarTypeSubModel;
import cn.branonex.baojia.model.JsonAdHotCarModel;
import cn.branonex.baojia.model.JsonCarTypeList;
import cn.branonex.baojia.model.JsonCarTypeSubModel;
import cn.branonex.baojia.ui.adapter.CarTypeSubAdapter;
import cn.branonex.dratetia.widget.PageAlertView;
import cn.branonex.baojia.widget.StickyListSideBar;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.hb.views.PinnedSectionListView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * 汽车列表弹出选择层
 *
 */
public class PopupWindowCarSeriesList extends PopupWindow {
    /** 汽车品牌 */
    private int brandMode = 1000;

    /**
     * Must be an Activity, because the hot car row and the brand rows are inflated through a cast
     * to Activity; callbacks also cast it to BaseActionBarActivity, when it is one, to stop once
     * that activity is finishing.
     */
    private Context context;
    /**
     * Screen width in pixels, set in initHotCarView before initViews reads it to size the drawer
     * and before the hot car cells are sized from it.
     */
    private int screenWidth;
    private DrawerLayout drawerLayout;
    private CarBrandAdapter brandAdapter;
    private StickyListSideBar sideBar;
    private PageAlertView alertView;
    /**
     * loadingView is shared by the brand list request and the series request; hotCarView is the
     * inflated grid that CarBrandAdapter returns in place of the hot brands placeholder row.
     */
    private View loadingView, hotCarView;
    private PinnedSectionListView brandListView;
    private GridView hotCarGrid;
    private ListView subListView;
    private CarTypeSubAdapter subAdapter;
    private PageAlertView subAlertView;
    /**
     * Right drawer holding the series list; initViews sets its width.
     */
    private RelativeLayout rightDrawerLayout;
    private HotCarGridAdapter hotCarAdapter;

    /**
     * Grey placeholder that Glide shows while brand icons and hot car images load.
     */
    ColorDrawable placeholder = new ColorDrawable(0xFFE9E9E9);
    RequestManager requestManager;

    private SelectionListener listener;
    private View rootView;
    /**
     * Retrofit service used for all requests; each call is enqueued, so its results arrive in
     * callbacks after the caller has returned.
     */
    BaojiaService carApi = com.dratetia.support.cldata.DataFactory.a(BaojiaService.class);
    /**
     * Records the adapter position of the last brand or hot car whose series were requested.
     */
    private int selectedPosition;

    /**
     * Both constructors run the same init, so the popup is fully built, and its first requests are
     * enqueued, once constructed.
     */
    public PopupWindowCarSeriesList(Context context) {
        super(context);
        init(context);
    }

    public PopupWindowCarSeriesList(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Configures the window, then inflates the root layout and runs initHotCarView before
     * setContentView, so all views are found and both requests are enqueued before the content is
     * attached.
     */
    private void init(Context context) {
        this.context = context;
        requestManager = Glide.with(context);

        //setting pop window
        setFocusable(true);
        // Full screen width, with the height sized to the content.
        setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0x55000000));
        setTouchable(true);
        // Any dismissal, whether from a click handler here or from the window itself, reaches the
        // listener's onDismiss if a listener is set.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                if(listener != null) {
                    listener.onDismiss();
                }
            }
        });

        rootView = LayoutInflater.from(context).inflate(R.layout.bj_popupwindow_cartype_list_view, null);
        initHotCarView();
        setContentView(rootView);
        // Taps that land on the root view itself, rather than on a child that consumes them, close
        // the popup.
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PopupWindowCarSeriesList.this.isShowing()) {
                    PopupWindowCarSeriesList.this.dismiss();
                }
            }
        });
    }

    /**
     * 热门车款视图
     */
    private void initHotCarView() {
        // Must run before initViews, which sizes the drawer from screenWidth.
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;

        // initViews has to come first, because loadCarTypes shows loadingView and its callbacks
        // use alertView and brandAdapter, all of which are found there.
        initViews();

        loadCarTypes(context);

		/* 热门车款 */
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();
        // Inflated once and kept; CarBrandAdapter hands out this same view for the hot brands row
        // instead of building a brand row.
        hotCarView = inflater.inflate(R.layout.bj_row_hot_car_list, null);
        hotCarGrid = (GridView) hotCarView.findViewById(R.id.gridview);

        hotCarAdapter = new HotCarGridAdapter(context);
        hotCarGrid.setAdapter(hotCarAdapter);

        // The grid is attached before its data arrives; loadHotCars fills the adapter from a
        // callback.
        loadHotCars();

    }

    /**
     * Wires the grid's taps, then requests up to 12 hot cars for the current city, which matches
     * the 12-item cap in HotCarGridAdapter.getCount.
     */
    private void loadHotCars() {
        hotCarGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The drawer is locked closed by initViews until a brand or hot car is tapped, so
                // it has to be unlocked before it can open.
                PopupWindowCarSeriesList.this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                PopupWindowCarSeriesList.this.drawerLayout.openDrawer(PopupWindowCarSeriesList.this.rightDrawerLayout);
                // Old series are cleared at once, so the drawer does not show the previous brand
                // while the new request is in flight.
                PopupWindowCarSeriesList.this.subAdapter.clear();
                PopupWindowCarSeriesList.this.subAdapter.notifyDataSetChanged();
                // Loads the tapped car's series into the drawer using its master ID.
                loadSubModels(hotCarAdapter.getCars().get(position).getMasterID(), hotCarAdapter.getCars().get(position).getName());
                selectedPosition = position;
                subAdapter.notifyDataSetChanged();
            }
        });
        // Falls back to an empty city name when no city is set or its name is empty.
        String cityEnName = "";
        if(AppGlobals.city != null && !TextUtils.isEmpty(AppGlobals.city.getCityName())) {
            cityEnName = AppGlobals.city.getCityName();
        }
        Call<JsonAdHotCarModel> call = carApi.getHotCarList(12, cityEnName);
        call.enqueue(new Callback<JsonAdHotCarModel>() {
            @Override
            public void onResponse(Call<JsonAdHotCarModel> call, Response<JsonAdHotCarModel> response) {
                JsonAdHotCarModel model = response.body();
                // Only a body with code 1 and at least one car counts as data; anything else,
                // including a null body, clears the grid.
                if (model != null && model.getCode() == 1 && model.getData() != null && model.getData().size() > 0) {
                    showCars(model.getData());
                } else {
                    showCars(null);
                }
            }

            @Override
            public void onFailure(Call<JsonAdHotCarModel> call, Throwable t) {
                showCars(null);
            }

            // setCars copies the list and refreshes the grid; clear empties it.
            private void showCars(List<CarTypeModel> cars) {
                if (cars == null) {
                    hotCarAdapter.clear();
                } else {
                    hotCarAdapter.setCars(cars);
                }
            }
        });
    }

    /**
     * Shows the loading view and fetches the master brand list, which populateBrands turns into
     * adapter sections.
     */
    private void loadCarTypes(Context context) {
        loadingView.setVisibility(View.VISIBLE);
        Call<JsonCarTypeList> call = carApi.getMasterBrandList();
        call.enqueue(new Callback<JsonCarTypeList>() {
            @Override
            public void onResponse(Call<JsonCarTypeList> call, Response<JsonCarTypeList> response) {
                // Stops before touching any view when the hosting activity is finishing; the same
                // guard opens every callback of the brand and series requests.
                if(PopupWindowCarSeriesList.this.context instanceof BaseActionBarActivity) {
                    BaseActionBarActivity activity = (BaseActionBarActivity)PopupWindowCarSeriesList.this.context;
                    if(activity.isFinishedState()) {
                        return;
                    }
                }
                loadingView.setVisibility(View.GONE);
                JsonCarTypeList jsonCarTypeList = response.body();
                // A null body leaves the alert as it was; code 1 fills the list, and any other
                // code shows the server's message.
                if (jsonCarTypeList != null) {
                    if (jsonCarTypeList.getCode() == 1) {
                        alertView.hide();
                        populateBrands(jsonCarTypeList);
                    } else {
                        alertView.show(jsonCarTypeList.getMsg(), R.drawable.bj_icon_network_error);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonCarTypeList> call, Throwable t) {
                if(PopupWindowCarSeriesList.this.context instanceof BaseActionBarActivity) {
                    BaseActionBarActivity activity = (BaseActionBarActivity)PopupWindowCarSeriesList.this.context;
                    if(activity.isFinishedState()) {
                        return;
                    }
                }
                // The error page appears only when nothing is listed yet, so a failure after
                // brands have loaded keeps the existing list visible.
                if (brandAdapter.getCount() == 0) {
                    alertView.show("网络异常", R.drawable.bj_icon_network_error);
                } else {
                    alertView.hide();
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void initViews() {
        sideBar = (StickyListSideBar) rootView.findViewById(R.id.sidebar);
        rightDrawerLayout = (RelativeLayout) rootView.findViewById(R.id.right_drawer_layout);
        ViewGroup.LayoutParams params = rightDrawerLayout.getLayoutParams();
        // Drawer width leaves a margin for the brand list; for example, a 1080 px screen and a 200
        // px margin give an 880 px drawer.
        params.width = screenWidth - context.getResources().getDimensionPixelSize(R.dimen.bj_brand_sublist_margin);
        rightDrawerLayout.setLayoutParams(params);

        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        subAlertView = (PageAlertView) rootView.findViewById(R.id.subAlert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        drawerLayout = (DrawerLayout) rootView.findViewById(R.id.drawer_layout);
        // Transparent scrim, so the brand list behind the open drawer is not dimmed.
        drawerLayout.setScrimColor(0x00000000);
        // Locked closed so the drawer cannot be swiped open before a brand or hot car has been
        // chosen.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        brandListView = (PinnedSectionListView) rootView.findViewById(R.id.car_listView);
        brandListView.setShadowVisible(false);
        brandAdapter = new CarBrandAdapter();
        brandListView.setAdapter(brandAdapter);
        // The side bar scrolls brandListView using brandAdapter's section positions.
        sideBar.setListView(brandListView, brandAdapter);

        subListView = (ListView) rootView.findViewById(R.id.car_sub_list);
        subAdapter = new CarTypeSubAdapter(context, false);
        subListView.setAdapter(subAdapter);
        subListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The adapter index is the list position minus the header views, so headers added
                // to the list do not shift which series is picked.
                int headerCount = subListView.getHeaderViewsCount();
                CarTypeSubModel carTypeSubModel = subAdapter.getItem(i - headerCount);
                if (listener != null) {
                    // The serial ID is passed as a string together with the alias name, and the
                    // popup closes right after.
                    listener.onCarSelected("" + carTypeSubModel.getSerialID(), carTypeSubModel.getAliasName());
                }
                PopupWindowCarSeriesList.this.dismiss();
            }
        });

    }

    /**
     * 获取车型
     * @param masterId
     */
    private void loadSubModels(final long masterId, final String name) {
        // Fetches the series of one master brand into the drawer's list.
        Call<JsonCarTypeSubModel> call = carApi.getMakeListByMasterBrand(masterId);
        call.enqueue(new Callback<JsonCarTypeSubModel>() {
            @Override
            public void onResponse(Call<JsonCarTypeSubModel> call, Response<JsonCarTypeSubModel> response) {
                if(PopupWindowCarSeriesList.this.context instanceof BaseActionBarActivity) {
                    BaseActionBarActivity activity = (BaseActionBarActivity)PopupWindowCarSeriesList.this.context;
                    if(activity.isFinishedState()) {
                        return;
                    }
                }
                // Hides the shared loading view, which the brand request also uses.
                hideLoading();
                JsonCarTypeSubModel carTypeSubModel = response.body();
                // Accepts only code 1 with a non-empty group list; every other case shows the
                // no-models notice.
                if (carTypeSubModel != null && carTypeSubModel.getCode() == 1 && carTypeSubModel.getData() != null && !carTypeSubModel.getData().isEmpty()) {
                    List<CarTypeSubModel> subModuleList = new ArrayList<>();
                    // Flattens the groups into one list, stamping each series with its group name
                    // as its brand name; null or empty groups are skipped, so a reply whose groups
                    // are all empty also ends in the notice.
                    for (JsonCarTypeSubModel.GroupBean sub : carTypeSubModel.getData()) {
                        if(sub.GroupList != null && sub.GroupList.size() > 0){
                            for(CarTypeSubModel item : sub.GroupList){
                                item.setBrandName(sub.GroupName);
                                subModuleList.add(item);
                            }
                        }
                    }
                    if(subModuleList.size() > 0) {
                        // Replaces the previous contents and scrolls back to the top.
                        subAdapter.clear();
                        subAdapter.setCars(subModuleList);
                        subAdapter.notifyDataSetChanged();
                        if (subAdapter.getCount() > 0) {
                            subListView.setSelection(0);
                        }
                        if (subAdapter.getCount() == 0) {
                            subAlertView.show("暂无报价车型", R.drawable.bj_alert_history);
                        } else {
                            subAlertView.hide();
                        }
                    } else {
                        subAlertView.show("暂无报价车型", R.drawable.bj_alert_history);
                    }
                } else {
                    subAlertView.show("暂无报价车型", R.drawable.bj_alert_history);
                }
            }

            @Override
            public void onFailure(Call<JsonCarTypeSubModel> call, Throwable t) {
                if(PopupWindowCarSeriesList.this.context instanceof BaseActionBarActivity) {
                    BaseActionBarActivity activity = (BaseActionBarActivity)PopupWindowCarSeriesList.this.context;
                    if(activity.isFinishedState()) {
                        return;
                    }
                }
                hideLoading();
                // As with brands, the network error shows only when the drawer list is empty.
                if (subAdapter.getCount() == 0) {
                    subAlertView.show("网络异常", R.drawable.bj_icon_network_error);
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
     * Builds the adapter's sections. Each brand goes into a bucket keyed by the first character of
     * its spelling, which must be non-empty, or substring throws. TreeMap keeps the keys sorted,
     * so the letter sections follow the fixed sections in order.
     */
    private void populateBrands(JsonCarTypeList carTypeList) {
        List<CarTypeModel> brands = carTypeList.getData();
        if (brands == null || brands.size() <= 0) {
            // With a null or empty list no sections are added, and the list stays blank with the
            // loading view already hidden.
            return;
        }
        Map<String, List<CarTypeModel>> brandMap = new TreeMap<>();
        for (int x = 0; x < brands.size(); x++) {
            CarTypeModel model = brands.get(x);
            String index = model.getSpelling().substring(0, 1);
            if (!brandMap.containsKey(index)) {
                brandMap.put(index, new ArrayList<>());
            }
            brandMap.get(index).add(model);
        }
        List<CarTypeModel> hostMakes = new ArrayList<>();
        // In mode 1000 an all-models section comes first. It holds one row whose cover photo
        // carries the marker that getView uses to hide the icon, and that row lands at flat
        // position 1, which the click handler treats as selecting all models.
        if (brandMode == 1000) {
            CarTypeModel allType = new CarTypeModel();
            allType.setName("全部车型");
            allType.setCoverPhoto("全部车型");
            hostMakes.add(allType);
            brandAdapter.sections.add(new Pair<>("全部车型", hostMakes));
        }

        // The hot brands section holds one placeholder model; its row is the one CarBrandAdapter
        // swaps for hotCarView, at position 3 in mode 1000 and position 1 in mode 1001.
        List<CarTypeModel> subBrands = new ArrayList<>();
        CarTypeModel hotCarType = new CarTypeModel();
        hotCarType.setCoverPhoto("热销品牌");
        subBrands.add(hotCarType);
        brandAdapter.sections.add(new Pair<>("热销品牌", subBrands));

        // Letter sections follow the fixed ones in sorted key order.
        for (String key : brandMap.keySet()) {
            List<CarTypeModel> list = brandMap.get(key);
            Pair<String, List<CarTypeModel>> brandPair = new Pair<>(key, list);
            brandAdapter.sections.add(brandPair);
        }
        brandAdapter.notifyDataSetChanged();
    }

    /**
     * The listener may stay unset; every call site checks it for null.
     */
    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Caches a grid cell's views in its tag, so recycled cells skip findViewById.
     */
    public static class GridHolder {
        ImageView imageView;
        TextView nameView;
    }

    /**
     * 热门车款适配器
     *
     */
    class HotCarGridAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        /**
         * Owned by the adapter; setCars copies into it, so later changes to the caller's list do
         * not show up here.
         */
        private List<CarTypeModel> cars = new ArrayList<>();

        public HotCarGridAdapter(Context context) {
            super();
            this.context = context;
            inflater = LayoutInflater.from(context);
        }

        public void setCars(List<CarTypeModel> cars) {
            this.cars.clear();
            this.cars.addAll(cars);
            notifyDataSetChanged();
        }

        public void clear(){
            this.cars.clear();
        }

        /**
         * Returns the live list, which the grid click handler indexes by position.
         */
        public List<CarTypeModel> getCars() {
            return cars;
        }

        @Override
        public int getCount() {
            // Caps the grid at 12 cells even when more cars are set.
            return cars.size() <= 12 ? cars.size() : 12;
        }

        @Override
        public CarTypeModel getItem(int position) {
            return cars.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridHolder holder = null;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.bj_row_grid_cartype, null);
                holder = new GridHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.car_img);
                holder.nameView = (TextView) convertView.findViewById(R.id.car_name);
                convertView.setTag(holder);
            } else {
                holder = (GridHolder) convertView.getTag();
            }
            CarTypeModel model = cars.get(position);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.imageView.getLayoutParams();
            // Each cell image gets a fifth of the screen width after 105 dp; for example, 1080 px
            // at density 3 gives (1080 - 315) / 5 = 153 px.
            params.width = (screenWidth - DensityUtils.dp2px(105.0F)) / 5;
            holder.imageView.setLayoutParams(params);
            // The cover photo URL carries a {0} placeholder, filled here with 3, while brand icons
            // fill it with 1.
            DrawableTypeRequest<String> request =  requestManager.load(model.getCoverPhoto().replace("{0}", "3"));
            request.placeholder(placeholder);
            request.into(holder.imageView);
            holder.nameView.setText(model.getName());
            return convertView;
        }

    }

    /**
     * Flattens the sections into one list where each section is a header row followed by its
     * items, so section i's header sits at the sum of the earlier section sizes plus i. With sizes
     * [1, 1, 3], the headers are at 0, 2 and 4, and the count is 5 + 3 = 8.
     */
    class CarBrandAdapter extends BaseAdapter implements SectionIndexer, StickyListSideBar.SectionPositionProvider, PinnedSectionListView.PinnedSectionListAdapter {

        /**
         * Pairs of section title and brands, filled by populateBrands.
         */
        List<Pair<String, List<CarTypeModel>>> sections = new ArrayList<>();

        @Override
        public int getPositionForSection(int section) {
            // Out-of-range sections are clamped to the first or last one; with no sections the
            // loop does not run, and 0 is returned.
            if(section<0){
                section = 0;
            }
            if(section>=sections.size()){
                section = sections.size()-1;
            }
            int position = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (section == i) {
                    // The header position is the earlier item counts plus one header per earlier
                    // section, so sizes [1, 1, 3] put section 2 at 1 + 1 + 2 = 4.
                    return position + i;
                }
                position += sections.get(i).second.size();
            }
            return 0;
        }

        @Override
        public int getSectionForPosition(int position) {
            int pp = 0;
            for (int i = 0; i < sections.size(); i++) {
                // A position belongs to section i if it is that section's header or one of its
                // rows; a position past the last row gets -1.
                if (position >= pp + i && position <= pp + i + sections.get(i).second.size()) {
                    return i;
                }
                pp += sections.get(i).second.size();
            }
            return -1;
        }

        @Override
        public int getCount() {
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                count += sections.get(i).second.size();
            }
            // Adds one extra row per section for its header.
            return count + sections.size();
        }

        @Override
        public CarTypeModel getItem(int position) {
            int pp = 0;
            // Headers return null. For a row, the index within its section subtracts earlier rows,
            // earlier headers and this section's header, so with sizes [1, 1, 3] position 5 maps
            // to 5 - 2 - 2 - 1 = 0, the first brand of section 2.
            if (getItemViewType(position) == 0) {//如果不是header
                for (int i = 0; i < sections.size(); i++) {
                    if (position >= pp + i && position <= pp + i + sections.get(i).second.size()) {
                        return sections.get(i).second.get(position - pp - i - 1);
                    }
                    pp += sections.get(i).second.size();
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

        @Override
        public int getItemViewType(int position) {
            int pp = 0;
            for (int i = 0; i < sections.size(); i++) {
                // Type 1 marks a header, which isItemViewTypePinned tells the pinned list to keep
                // at the top.
                if (position == pp + i) {
                    return 1;
                }
                pp += sections.get(i).second.size();
            }
            return 0;
        }

        @Override
        public boolean isItemViewTypePinned(int viewType) {
            return viewType == 1;
        }

        @Override
        public String[] getSections() {
            String[] rs = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++) {
                rs[i] = sections.get(i).first;
            }
            return rs;
        }

        /**
         * Side bar lookup by letter: it matches a section's first character ignoring case, then
         * adds the list's header views, and returns -1 when no section starts with that character.
         */
        @Override
        public int getPositionForSection2(char section) {
            int position = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (("" + section).equalsIgnoreCase("" + sections.get(i).first.charAt(0))) {
                    //这里要找到对应的分组的位置，并返回这个分组在ListView中的位置
                    return  position + brandListView.getHeaderViewsCount() + i;
                }
                position += sections.get(i).second.size();
            }
            return -1;
        }

        /**
         * Reuses a header view through its tag and shows the title of the section that contains
         * position.
         */
        public View getHeaderView(int position, View convertView, ViewGroup parent) {
            HeaderHolder holder;
            if (convertView == null) {
                holder = new HeaderHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.bj_view_city_header, parent, false);
                holder.headerText = (TextView) convertView.findViewById(R.id.header);
                convertView.setTag(holder);
            } else {
                holder = (HeaderHolder) convertView.getTag();
            }
            String t = sections.get(getSectionForPosition(position)).first;
            holder.headerText.setText(t);
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (getItemViewType(position) == 1) {
                return getHeaderView(position, convertView, parent);
            }

            // The hot brands placeholder row is replaced by the shared hotCarView while that view
            // is visible; otherwise it falls through to an ordinary brand row.
            if ((brandMode == 1001 && position == 1) || (brandMode == 1000 && position == 3)) { // 去掉了全部车型
                if (hotCarView.getVisibility() == View.VISIBLE) {
                    return hotCarView;
                }
            }
            BrandItemHolder holder = null;
            // A recycled hotCarView carries no BrandItemHolder, so a fresh row is inflated instead
            // of reusing it.
            if (convertView == null || convertView == hotCarView) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                convertView = inflater.inflate(R.layout.bj_row_brand_item, null);
                holder = new BrandItemHolder();
                holder.bindViews(convertView);
                convertView.setTag(holder);
            } else {
                holder = (BrandItemHolder) convertView.getTag();
            }
            // The click listener is set again on every bind, so it always acts on the model at the
            // current position.
            final CarTypeModel carType = getItem(position);
            holder.row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    // In mode 1000 position 1 is the all-models row: it reports a null serial ID
                    // with an empty name and closes without opening the drawer.
                    if (brandMode == 1000 && position == 1) { // 选择全部车型
                        if (listener != null) {
                            listener.onCarSelected(null, "");
                        }
                        dismiss();
                    } else {
                        drawerLayout.openDrawer(rightDrawerLayout);
                        subAdapter.clear();
                        subAdapter.notifyDataSetChanged();
                        loadSubModels(carType.getMasterID(), carType.getName());
                        selectedPosition = position;
                        notifyDataSetChanged();
                    }
                }
            });

            holder.brandName.setText(carType.getName());
            // The all-models marker hides the icon; a null cover photo leaves the image view as it
            // was.
            if ("全部车型".equals(carType.getCoverPhoto())) {
                holder.brandImg.setVisibility(View.GONE);
            } else {
                if (carType.getCoverPhoto() != null) {
                    holder.brandImg.setVisibility(View.VISIBLE);
                    // Fills the URL's {0} placeholder with 1 before loading the icon.
                    String carIconUrl = carType.getCoverPhoto().replace("{0}", "1");
                    DrawableTypeRequest<String> request = requestManager.load(carIconUrl);
                    request.placeholder(placeholder);
                    request.into(holder.brandImg);
                }
            }
            return convertView;
        }

        private class HeaderHolder {
            TextView headerText;
        }

        private class BrandItemHolder {
            View row;
            ImageView brandImg,redPointView;
            TextView brandName = null;

            //注册组件
            protected BrandItemHolder bindViews(View convertView) {
                row = convertView.findViewById(R.id.row);
                brandImg = (ImageView) convertView.findViewById(R.id.brand_img);
                brandName = (TextView) convertView.findViewById(R.id.brand_name);
                redPointView = (ImageView) convertView.findViewById(R.id.redPointView);
                // The red dot is hidden whenever a row is built.
                redPointView.setVisibility(View.GONE);
                return this;
            }
        }

    }

    /**
     * onDismiss follows every dismissal; onCarSelected gets a series ID and name, or null and an
     * empty name when all models are picked.
     */
    public interface SelectionListener {

        void onDismiss();

        void onCarSelected(String carSerialId, String carTypeName);
    }

}
