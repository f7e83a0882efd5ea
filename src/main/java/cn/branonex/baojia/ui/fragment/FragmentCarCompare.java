/*
 * Shows a side-by-side table comparing the configuration of several car models. It first fetches
 * the list of configuration categories and their parameters, then fetches each chosen car's
 * details and fills one value per car into every parameter row. After each change it sorts the
 * rows into a full list and a differing-only list, and hands both to the adapter, the top header
 * strip and the category popup. The horizontal position of the header strip and of every row is
 * kept in step through syncScroll. Cars are added through EventBus selection events and removed
 * with each header's delete button, one request or rebuild at a time.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.params.CarSummary;
import cn.branonex.baojia.model.CarTypeModelNew;
import cn.branonex.baojia.model.config.CarConfigDetailModel;
import cn.branonex.baojia.model.config.CarConfigTitleModel;
import cn.branonex.baojia.model.config.CarParamsDetailModel;
import cn.branonex.baojia.model.config.JsonCarConfigDetail;
import cn.branonex.baojia.model.config.JsonCarConfigTitle;
import cn.branonex.baojia.ui.SelectCarBrandActivity;
import cn.branonex.baojia.ui.adapter.CarCompareAdapter;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.widget.PageAlertView;
import cn.branonex.dratetia.module.cartype.ui.config.widget.ComparisonScrollView;
import cn.branonex.baojia.widget.carconfig.SyncScrollListener;
import cn.branonex.baojia.widget.popupwindow.PopupWindowCarConfigTitle;

import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.cldata.DataFactory;
import com.timehop.stickyheadersrecyclerview.StickyRecyclerHeadersDecoration;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Loads its data lazily in series mode and otherwise as soon as the view is first built; all state
 * lives in the fields below and is rebuilt by rebuildTable after every add or remove.
 */
public class FragmentCarCompare extends Fragment {

    /**
     * Inflated once and reused, so returning to the fragment keeps the built table rather than
     * reloading it.
     */
    private View contentView;
    /**
     * 0 and 2 need a car id, 1 needs a series id; any other value loads nothing.
     */
    private int enterType;
    private String seriesId;
    private String seriesYear;
    private String carTypeId;
    private PopupWindowCarConfigTitle popupWindow;

    /**
     * Cars in the order their details arrived; the last entry is taken as the newly added car in
     * the add branch of rebuildTable.
     */
    private List<CarConfigDetailModel> selectedCars = new ArrayList<>();
    /**
     * Top-level categories in server order; each holds its parameters in getParams(), and this
     * order is what the rebuilt lists follow.
     */
    private List<CarConfigTitleModel> titleModels = new ArrayList<>();
    /**
     * Every parameter row that is not blank for all cars, grouped into cloned categories; used by
     * the popup while hideSame is true.
     */
    private List<CarConfigTitleModel> diffTitles = new ArrayList<>();
    /**
     * Only the rows whose values differ between cars, except with one car, when it copies
     * diffTitles.
     */
    private List<CarConfigTitleModel> sameTitles = new ArrayList<>();
    /**
     * Maps each parameter to a flag and a list of (car id, value) pairs, one pair per selected
     * car; the source that rows are rebuilt from.
     */
    private Map<CarConfigTitleModel, Pair<String, List<Pair<String, String>>>> allParamValues = new HashMap<>();
    /**
     * Rows for the full view; the flag is "1" when all cars share a non-blank value, otherwise the
     * entry from allParamValues is used as is.
     */
    private Map<CarConfigTitleModel, Pair<String, List<Pair<String, String>>>> displayParamValues = new HashMap<>();
    /**
     * Rows whose values differ between cars, sharing the value lists of allParamValues.
     */
    private Map<CarConfigTitleModel, Pair<String, List<Pair<String, String>>>> diffParamValues = new HashMap<>();
    /**
     * Keyed by car id, holding the last parameter found with an activity URL for that car; the
     * same map instance is given to the adapter, so entries added later reach it.
     */
    private Map<String, CarParamsDetailModel> highlightParams = new HashMap<>();

    /**
     * 顶栏
     */
    private ClToolbar toolbar;

    /**
     * alert视图
     */
    private PageAlertView alertView;

    /**
     * loading视图
     */
    private View loadingView;

    /**
     * header列表
     */
    private RecyclerView recyclerView;

    /**
     *  顶部车型横向滚动控件
     */
    private ComparisonScrollView topScrollView;

    /**
     * 新增车型按钮
     */
    private View addButton;

    /**
     * header adapter
     */
    private CarCompareAdapter adapter;

    /**
     * 配置分类选择按钮
     */
    private ImageView chooseButton;
    /**
     * Gates the category popup; cleared when the last car is removed and set again when a first
     * car is added.
     */
    private boolean chooseEnabled = true;

    /**
     * Starts true; picks which title list the popup scroll uses, and flipped by toggleDifference.
     */
    private boolean hideSame = true;

    /**
     * Set only for enter type 0 and passed to the header strip and the adapter's scroll lock.
     */
    private boolean firstLoad = false;

    /**
     * Becomes 1 on the first visible hint, so the visibility-driven load runs once.
     */
    private int visibleLoaded = 0;

    /**
     * 标记尚未对用户可见，用于延迟加载数据
     */
    private boolean pendingLoad = true;

    private ImageView showImage;
    private TextView showText;

    /**
     * Retrofit service built at field initialisation, used for both the title and the detail
     * calls.
     */
    BaojiaService dataService = DataFactory.create(BaojiaService.class);

    /**
     * The enter type is chosen by the caller; the car id is used by types 0 and 2.
     */
    public static FragmentCarCompare newInstanceByType(int enterType, String carTypeId) {
        FragmentCarCompare fragment = new FragmentCarCompare();
        Bundle args = new Bundle();
        args.putInt("extra_enter_type", enterType);
        args.putString("extra_string_car_type_id", carTypeId);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Always series mode (type 1), which defers loading until the fragment is shown.
     */
    public static FragmentCarCompare newInstanceBySeries(String seriesId, String seriesYear) {
        FragmentCarCompare fragment = new FragmentCarCompare();
        Bundle args = new Bundle();
        args.putInt("extra_enter_type", 1);
        args.putString("extra_string_series_id", seriesId);
        args.putString("extra_string_series_year", seriesYear);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        // Any exception is swallowed, including the null adapter before onCreateView has run.
        try {
            super.onConfigurationChanged(newConfig);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered here and unregistered in onDestroy so car selection events reach
        // onEventCarSelected only while the fragment exists.
        EventBus.getDefault().register(this);

        if (null != getArguments()) {
            enterType = getArguments().getInt("extra_enter_type", 0);
            seriesId = getArguments().getString("extra_string_series_id");
            seriesYear = getArguments().getString("extra_string_series_year");
            carTypeId = getArguments().getString("extra_string_car_type_id");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Skipped when a view already exists, so a recreated view neither rebuilds the widgets nor
        // reloads.
        if (null == contentView) {
            contentView = inflater.inflate(R.layout.bj_fragment_car_compare, null);
            initToolbar();
            initViews();

            // Series mode waits for setUserVisibleHint to clear pendingLoad; if the hint came
            // first, loading starts here.
            if (enterType == 1) {
                if(!pendingLoad) {
                    loadData();
                }
            } else {
                loadData();
            }
        }
        return contentView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Emptying the holder lists stops syncScroll from reaching rows of the destroyed view.
        if (adapter != null) {
            List<CarCompareAdapter.DetailViewHolder> allDetailHolder = adapter.getDetailHolders();
            if (allDetailHolder != null) {
                allDetailHolder.clear();
            }
            List<CarCompareAdapter.AskPriceViewHolder> allAskPriceHolder = adapter.getAskPriceHolders();
            if (allAskPriceHolder != null) {
                allAskPriceHolder.clear();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Subscribe
    public void onEventCarSelected(CarSummary event) {
        // Ignores events without a car id; otherwise the id is parsed as an int and goes through
        // addCar's duplicate and limit checks.
        if (TextUtils.isEmpty(event.carId)) {
            return;
        }
        addCar(Integer.parseInt(event.carId));
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Runs only on the first visible hint; alertView is non-null only once initViews has run,
        // otherwise onCreateView does the load after seeing pendingLoad false.
        if (isVisibleToUser && visibleLoaded == 0) {
            pendingLoad = false;
            visibleLoaded = 1;
            if (alertView != null) {
                loadData();
            }
        }
    }

    /**
     * Moves the header strip and every tracked detail and ask-price row to the same horizontal
     * offset, so all columns stay lined up.
     */
    private void syncScroll(int scrollX) {
        topScrollView.scrollTo(scrollX, 0);
        for (CarCompareAdapter.DetailViewHolder detailHolder : adapter.getDetailHolders()) {
            detailHolder.scrollView.scrollTo(scrollX, 0);
        }
        for (CarCompareAdapter.AskPriceViewHolder detailHolder : adapter.getAskPriceHolders()) {
            detailHolder.scrollView.scrollTo(scrollX, 0);
        }
    }

    /**
     * The loading view is shown first and hidden again on each early return; an unknown enter type
     * leaves it visible.
     */
    private void loadData() {
        loadingView.setVisibility(View.VISIBLE);
        switch (enterType) {
            case 0:
                toolbar.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(carTypeId)) {
                    loadingView.setVisibility(View.GONE);
                    alertView.showAlert("请选择对比车型", R.drawable.bj_alert_history);
                    return;
                }
                // firstLoad is set right after the request is sent, which is before its
                // asynchronous callback can build the table.
                requestTitles(carTypeId);
                firstLoad = true;
                break;
            case 1:
                if (TextUtils.isEmpty(seriesId)) {
                    loadingView.setVisibility(View.GONE);
                    alertView.showAlert("请选择对比车型", R.drawable.bj_alert_history);
                    return;
                }
                // Series mode sends no car ids; the detail call is made with the series id alone.
                requestTitles(null);
                break;
            case 2:
                toolbar.setVisibility(View.VISIBLE);
                if (TextUtils.isEmpty(carTypeId)) {
                    loadingView.setVisibility(View.GONE);
                    alertView.showAlert("请选择对比车型", R.drawable.bj_alert_history);
                    return;
                }
                requestTitles(carTypeId);
                break;
            default:
        }
    }

    private void initToolbar() {
        toolbar = (ClToolbar) contentView.findViewById(R.id.bj_abs_toolbar);
        toolbar.setTitle("配置对比");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    /**
     * Without a context no widget is found, which leaves the fields null for the later loadData
     * call.
     */
    private void initViews() {
        if (getContext() == null) {
            return;
        }
        alertView = (PageAlertView) contentView.findViewById(R.id.bj_alert);
        loadingView = contentView.findViewById(R.id.bj_loading_view);
        showImage = (ImageView)contentView.findViewById(R.id.bj_carinfo_compare_show_img);
        showText = (TextView)contentView.findViewById(R.id.bj_carinfo_compare_show_text);
        topScrollView = (ComparisonScrollView) contentView.findViewById(R.id.bj_carinfo_compare_top_scrollView);
        recyclerView = (RecyclerView) contentView.findViewById(R.id.bj_carinfo_compare_main_listview);


        // The adapter gets the shared highlight map, and the sticky header decoration reads its
        // headers from the same adapter.
        adapter = new CarCompareAdapter(getContext(), highlightParams);
        final StickyRecyclerHeadersDecoration decoration = new StickyRecyclerHeadersDecoration(adapter);
        // A horizontal swipe on the header stores the offset in the adapter for rows bound later,
        // then aligns all visible rows.
        topScrollView.setOnScrollListener(new ComparisonScrollView.OnScrollListener() {
            @Override
            public void onScrollChanged(ComparisonScrollView sourceScrollView, int l, int t, int oldl, int oldt) {
                adapter.setScrollX(sourceScrollView.getScrollX());
                syncScroll(l);
            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(decoration);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Horizontal header scrolling is blocked while the list is dragged vertically and
                // allowed again once it is idle.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    topScrollView.setCanScroll(false);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    topScrollView.setCanScroll(true);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Takes the last attached child, which is usually the row that has just come into
                // view, and moves it to the stored offset so it does not appear unaligned.
                View item = FragmentCarCompare.this.recyclerView.getLayoutManager().getChildAt(FragmentCarCompare.this
                        .recyclerView.getLayoutManager().getChildCount() - 1);
                if (item != null) {
                    RecyclerView.ViewHolder holder = FragmentCarCompare.this.recyclerView.getChildViewHolder(item);
                    if (holder instanceof CarCompareAdapter.DetailViewHolder) {
                        ((CarCompareAdapter.DetailViewHolder) holder).scrollView
                                .scrollTo(FragmentCarCompare.this.adapter.getScrollX(), 0);
                    }
                }
            }
        });

        // Sticky headers are cached by the decoration, so any full data change must invalidate
        // them.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver(){
            @Override
            public void onChanged() {
                decoration.invalidateHeaders();
            }
        });

        // A row scrolled by the user reports its offset here so every other row and the header
        // follow.
        adapter.setOnSyncScrollListener(new SyncScrollListener() {
            @Override
            public void onSyncScroll(int l) {
                syncScroll(l);
            }
        });


        chooseButton = (ImageView) contentView.findViewById(R.id.bj_carinfo_help_choose_btn);
        chooseButton.setVisibility(View.GONE);
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup opens only while at least one car is present.
                if (chooseEnabled) {
                    popupWindow.showAtLocation(v, Gravity.CENTER, 0, 1);
                }
            }
        });

        // One shared add button, passed to the header strip on each rebuild and launching car
        // selection.
        addButton = LayoutInflater.from(getContext()).inflate(R.layout.bj_car_compare_table_top_add_button, null, false);
        addButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                SelectCarBrandActivity.start(v.getContext());
            }
        });


        contentView.findViewById(R.id.bj_carinfo_compare_show_different).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleDifference();
            }
        });

        contentView.findViewById(R.id.main_layout).setVisibility(View.GONE);
        chooseButton.setVisibility(View.GONE);

        if (popupWindow == null) {
            popupWindow = new PopupWindowCarConfigTitle(getContext());
            popupWindow.setOnTitleClickListener(new PopupWindowCarConfigTitle.TitleClickListener() {
                @Override
                public void onTitleClick(View v, int position) {
                    // Treats each parameter as one adapter row and sums the row counts of the
                    // categories before the tapped one; with categories of 5, 3 and 4 rows,
                    // tapping the third scrolls to position 8.
                    int scrollY = 0;
                    for (int i = 0; i < position; i++) {
                        if (hideSame) {
                            scrollY += diffTitles.get(i).getParams().size();
                        } else {
                            scrollY += sameTitles.get(i).getParams().size();
                        }
                    }
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(scrollY, 0);
                }
            });
        }

    }

    /**
     * Builds every header column from scratch, used only after the first detail load.
     */
    private void showSelectedCars() {

        if (getContext() == null) {
            return;
        }

        List<Pair<String, View>> dataList = new ArrayList<>();
        for (int i = 0; i < selectedCars.size(); i++) {
            // Each column view gets the car id as its view id, and the delete button captures the
            // same id.
            final int carId = Integer.parseInt(selectedCars.get(i).getCar_id());
            View carView = LayoutInflater.from(getContext()).inflate(R.layout.bj_car_compare_table_top_carlist, null, false);
            TextView carNameTextView = (TextView) carView.findViewById(R.id.m_ct_carname_textview);
            Button deleteButton = (Button) carView.findViewById(R.id.m_ct_delete_car_item_button);
            carView.setId(carId);

            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeCar(carId);
                }
            });

            // Series mode shows only the car name; other modes prefix it with the series alias
            // name.
            if (enterType == 1) {
                carNameTextView.setText(selectedCars.get(i).getCar_name());
            } else {
                carNameTextView.setText(String.format("%s %s", selectedCars.get(i).getSerial().getAliasName(),
                        selectedCars.get(i).getCar_name()));
            }

            dataList.add(Pair.create(carId + "", carView));
        }

        // The main table and the category button stay hidden until the first cars arrive.
        chooseButton.setVisibility(View.VISIBLE);
        contentView.findViewById(R.id.main_layout).setVisibility(View.VISIBLE);
        chooseButton.setVisibility(View.VISIBLE);

        loadingView.setVisibility(View.GONE);
        alertView.hideAlert();
        // The header strip, the adapter and the popup are all fed from the lists just built in
        // rebuildTable.
        topScrollView.setCarViews(dataList, addButton, firstLoad);
        adapter.setLockScroll(firstLoad);
        adapter.setData(diffTitles, sameTitles, displayParamValues, diffParamValues);
        popupWindow.setTitles(diffTitles, sameTitles);

    }

    /**
     * With fewer than two cars nothing changes, since every row then counts as the same.
     */
    public void toggleDifference() {
        if (selectedCars.size() < 2) {
            return;
        }
        if (hideSame) {
            hideSame = false;
            // Leaving hideSame makes the adapter leave primary mode and the popup stop showing
            // all, then the label and icon switch.
            adapter.setPrimaryMode(false);
            popupWindow.setShowAll(false);
            showText.setText("显示全部");
            showImage.setBackgroundResource(R.drawable.bj_icon_carinfo_compare_show_different);
        } else {
            hideSame = true;
            adapter.setPrimaryMode(true);
            popupWindow.setShowAll(true);
            showText.setText("隐藏相同");
            showImage.setBackgroundResource(R.drawable.bj_icon_carinfo_compare_show_all);
        }
    }

    /**
     * Checks run in order: context, duplicate id, then a limit of 10 cars; only then is a detail
     * request sent.
     */
    private void addCar(int carId) {

        if (getContext() == null) {
            return;
        }

        for (CarConfigDetailModel model : selectedCars) {
            if (TextUtils.equals(carId + "", model.getCar_id())) {
                ToastUtils.show(getContext(), "该车型已在对比列表中");
                return;
            }
        }
        if (selectedCars.size() >= 10) {
            ToastUtils.show(getContext(), "最多只能对比10个车型");
            return;
        }

        // The car id is sent both as the request string and as the column id used by rebuildTable.
        requestCarDetail(carId + "", CAR_DETAIL_REQUEST_TYPE_ADD, carId);
    }

    /**
     * Removes the first car with a matching id and rebuilds every row's value list without that
     * car's pair.
     */
    private void removeCar(int carId) {

        for (int i = 0; i < selectedCars.size(); i++) {
            if (selectedCars.get(i).getCar_id().equals(carId + "")) {
                selectedCars.remove(i);

                // Each row's list is copied without the removed car, keeping its flag; the copies
                // then replace the old map contents.
                Map<CarConfigTitleModel, Pair<String, List<Pair<String, String>>>> copies = new HashMap<>();
                for (Map.Entry<CarConfigTitleModel, Pair<String, List<Pair<String, String>>>> e : allParamValues.entrySet()) {
                    List<Pair<String, String>> params = new ArrayList<>();
                    for (Pair<String, String> p : e.getValue().second) {
                        if (!p.first.equals(carId + "")) {
                            params.add(Pair.create(p.first, p.second));
                        }
                    }
                    Pair<String, List<Pair<String, String>>> values = Pair.create(e.getValue().first, params);
                    copies.put(e.getKey(), values);
                }
                allParamValues.clear();
                allParamValues.putAll(copies);
                break;
            }
        }
        // Runs even when no car matched, so the table is rebuilt either way.
        rebuildTable(CAR_DETAIL_REQUEST_TYPE_REMOVE, carId);
    }

    /**
     * 加载车型配置数据
     */
    private void loadDetails(String carID) {
        requestCarDetail(carID, CAR_DETAIL_REQUEST_TYPE_INIT, -1);
    }

    /**
     * Selects how rebuildTable updates the view: 1 builds all headers, 2 appends one column, 3
     * drops one column.
     */
    private static final int CAR_DETAIL_REQUEST_TYPE_INIT = 1;
    private static final int CAR_DETAIL_REQUEST_TYPE_ADD = 2;
    private static final int CAR_DETAIL_REQUEST_TYPE_REMOVE = 3;
    /**
     * carIds may be null in series mode, where the series id identifies what to load.
     */
    private void requestCarDetail(String carIds, final int type, final int carId) {
        if(getContext() == null){
            return;
        }
        dataService.getCarConfigDetail(carIds, seriesId)
                .enqueue(new Callback<JsonCarConfigDetail>() {

                    @Override
                    public void onResponse(Call<JsonCarConfigDetail> call, Response<JsonCarConfigDetail> response) {
                        // Once the fragment has left its activity, the response is dropped.
                        if (getActivity() == null) {
                            return;
                        }
                        JsonCarConfigDetail body = response.body();
                        // Accepts only code 1 with a non-empty list; other responses fall to the
                        // else branch.
                        if (body != null && body.getCode() == 1 && body.getData() != null && !body.getData().isEmpty()) {
                            List<CarConfigDetailModel> models = body.getData();
                            applyCarDetails(models, type, carId);

                        } else {
                            // The alert is shown only when no titles exist; once titles are
                            // loaded, a failed or empty detail reply leaves the screen as it was.
                            if (titleModels.isEmpty()) {
                                loadingView.setVisibility(View.GONE);
                                alertView.showAlert("暂无数据", R.drawable.bj_icon_network_no_result);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonCarConfigDetail> call, Throwable throwable) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (titleModels.isEmpty()) {
                            loadingView.setVisibility(View.GONE);
                            alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
                        }
                    }
                });
    }

    /**
     * Appends the new cars, then adds one value per new car to every parameter row, so each row
     * list keeps one pair per selected car.
     */
    private void applyCarDetails(List<CarConfigDetailModel> models, int type, int carId) {
        for (CarConfigDetailModel model : models) {
            selectedCars.add(model);
        }

        for (Map.Entry<CarConfigTitleModel, Pair<String, List<Pair<String, String>>>> e : allParamValues.entrySet()) {
            String paramID = e.getKey().getId();
            String code = e.getKey().getCode();
            List<Pair<String, String>> values = e.getValue().second;
            // A null code is turned into an empty string because switching on a null String throws
            // NullPointerException.
            if (TextUtils.isEmpty(code)) {
                code = "";
            }

            for (CarConfigDetailModel modelNew : models) {
                switch (code) {
                    // 指导价
                    case "NowMsrp":
                        // Official reference price comes from the market attribute, blank when the
                        // car has none.
                        String refer_Price1 = modelNew.getMarket_attribute() == null ? "" : modelNew.getMarket_attribute().getOfficial_refer_price();
                        values.add(Pair.create(modelNew.getCar_id(), refer_Price1));
                        break;
                    // 经销商报价
                    case "Dealer_Quoted_Price":
                        String refer_Price2 = modelNew.getMarket_attribute() == null ? "" : modelNew.getMarket_attribute().getDealer_price_min();
                        values.add(Pair.create(modelNew.getCar_id(), refer_Price2));

                        // Besides the dealer price, a parameter with an activity URL marks the
                        // title with its own name as activity text and URL and records the
                        // parameter as that car's highlight.
                        if (modelNew.getParams() != null) {
                            for (CarParamsDetailModel p : modelNew.getParams()) {
                                if (p.getParam_id().equals(paramID)) {
                                    if (!TextUtils.isEmpty(p.getActivity_url())) {
                                        e.getKey().setActivity_text(e.getKey().getName());
                                        e.getKey().setActivity_url(e.getKey().getName());
                                        highlightParams.put(modelNew.getCar_id(), p);
                                    }
                                    break;
                                }
                            }
                        }

                        break;
                    //车身颜色
                    case "BodyColor":
                        // Body colour is always blank here, so this row is all blank and
                        // rebuildTable drops it from both lists.
                        values.add(Pair.create(modelNew.getCar_id(), ""));
                        break;
                    default:
                        // Blank when the car has no parameter with this id; the first match wins.
                        String paramValue = "";
                        if (modelNew.getParams() != null) {
                            for (CarParamsDetailModel p : modelNew.getParams()) {
                                if (p.getParam_id().equals(paramID)) {
                                    paramValue = p.getParam_val();
                                    if (!TextUtils.isEmpty(p.getActivity_url())) {
                                        highlightParams.put(modelNew.getCar_id(), p);
                                    }
                                    break;
                                }
                            }
                        }
                        values.add(Pair.create(modelNew.getCar_id(), paramValue));
                }
            }
        }

        // The type and car id passed through from the request decide how the view is updated.
        rebuildTable(type, carId);
    }

    /**
     * Any later detail request depends on this call: detail values can only be placed once every
     * parameter has a row in allParamValues.
     */
    private void requestTitles(final String carIds) {
        if(getContext() == null){
            return;
        }
        dataService.getCarConfigTitle().enqueue(new Callback<JsonCarConfigTitle>() {

            @Override
            public void onResponse(Call<JsonCarConfigTitle> call, Response<JsonCarConfigTitle> response) {
                if (getActivity() == null) {
                    return;
                }
                JsonCarConfigTitle body = response.body();
                if (body != null && body.getCode() == 1 && body.getData() != null) {
                    List<CarConfigTitleModel> list = body.getData();
                    // Each parameter starts with flag "0" and an empty value list that
                    // applyCarDetails will fill.
                    for (int i = 0; i < list.size(); i++) {
                        for (CarConfigTitleModel c : list.get(i).getParams()) {
                            Pair<String, List<Pair<String, String>>> pa = Pair.create("0", new ArrayList<Pair<String, String>>());
                            allParamValues.put(c, pa);
                        }
                    }
                    // Titles are stored before the detail request so that the detail callbacks see
                    // them.
                    titleModels.addAll(list);
                    loadDetails(carIds);
                } else {
                    loadingView.setVisibility(View.GONE);
                    alertView.showAlert("暂无内容", R.drawable.bj_alert_history);
                }
            }

            @Override
            public void onFailure(Call<JsonCarConfigTitle> call, Throwable throwable) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                alertView.showAlert("网络异常", R.drawable.bj_icon_network_error);
            }
        });
    }

    private void rebuildTable(int type, int carId) {
        if(getContext() == null){
            return;
        }

        // Every row list holds one pair per car, so the first pair can serve as the reference
        // value.
        if (selectedCars.size() > 0) {
            displayParamValues.clear();
            diffParamValues.clear();
            List<CarConfigTitleModel> diffTitleList = new ArrayList<>();
            List<CarConfigTitleModel> sameTitleList = new ArrayList<>();
            for (Map.Entry<CarConfigTitleModel, Pair<String, List<Pair<String, String>>>> entry : allParamValues.entrySet()) {
                CarConfigTitleModel key = entry.getKey();
                Pair<String, List<Pair<String, String>>> value = entry.getValue();

                // A row is the same when every value equals the first; two cars with "A" and "B"
                // differ, two with "X" and "X" match.
                boolean allSame = true;
                for (Pair<String, String> p : value.second) {
                    if (!TextUtils.equals(p.second, value.second.get(0).second)) {
                        allSame = false;
                        break;
                    }
                }

                // For a row that matches, checking the first value is enough to know that all
                // values are blank.
                boolean allEmpty = TextUtils.isEmpty(value.second.get(0).second);

                // A differing row goes into both lists with flag "0"; a matching non-blank row
                // goes only into the full list with flag "1"; an all-blank row is dropped.
                if (!allSame) {
                    diffParamValues.put(entry.getKey(), entry.getValue());
                    displayParamValues.put(entry.getKey(), entry.getValue());
                    diffTitleList.add(key);
                    sameTitleList.add(key);
                } else {
                    if (!allEmpty) {
                        // "1" 标记各车型取值相同
                        Pair<String, List<Pair<String, String>>> twin = Pair.create("1", entry.getValue().second);
                        displayParamValues.put(entry.getKey(), twin);
                        diffTitleList.add(key);
                    }
                }
            }
            diffTitles.clear();
            sameTitles.clear();

            // The HashMap has no order, so the lists are rebuilt by walking the categories in
            // server order, giving each category a clone with only its kept parameters.
            for (CarConfigTitleModel model : titleModels) {
                List<CarConfigTitleModel> ptisDiff = model.getParams();

                List<CarConfigTitleModel> actualPtisDiff = new ArrayList<>();
                List<CarConfigTitleModel> actualPtisSame = new ArrayList<>();

                for (CarConfigTitleModel p : ptisDiff) {
                    if (diffTitleList.contains(p)) {
                        actualPtisDiff.add(p);
                    }
                    if (sameTitleList.contains(p)) {
                        actualPtisSame.add(p);
                    }
                }

                // Categories left with no kept parameters are left out of that list.
                if (actualPtisDiff.size() != 0) {
                    CarConfigTitleModel clone = model.clone();
                    clone.setParams(actualPtisDiff);
                    diffTitles.add(clone);
                }

                if (actualPtisSame.size() != 0) {
                    CarConfigTitleModel clone = model.clone();
                    clone.setParams(actualPtisSame);
                    sameTitles.add(clone);
                }
            }

            // With one car every row matches and the differing list would be empty, so both lists
            // and maps take the full content.
            if (selectedCars.size() == 1) {
                sameTitles.clear();
                sameTitles.addAll(diffTitles);
                diffParamValues.clear();
                diffParamValues.putAll(displayParamValues);
            }
        } else {
            // With no cars only the full list is cleared; the other lists keep their last
            // contents.
            diffTitles.clear();
        }

        switch (type) {
            case CAR_DETAIL_REQUEST_TYPE_ADD:
                // Index of the last car, which applyCarDetails has just appended.
                final int tempCarID = selectedCars.size() - 1;
                final int newCarId = Integer.parseInt(selectedCars.get(tempCarID).getCar_id());
                View carView = LayoutInflater.from(getContext()).inflate(R.layout.bj_car_compare_table_top_carlist, null, false);
                TextView carNameTextView = (TextView) carView.findViewById(R.id.m_ct_carname_textview);
                Button deleteButton = (Button) carView.findViewById(R.id.m_ct_delete_car_item_button);
                carView.setId(newCarId);
                deleteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeCar(newCarId);
                    }
                });
                // When a car is added in series mode, its header label is prefixed with the model
                // year when that is known.
                if (enterType == 1) {
                    carNameTextView.setText(selectedCars.get(tempCarID).getMarket_attribute() == null ? selectedCars.get(tempCarID).getCar_name()
                            : selectedCars.get(tempCarID).getMarket_attribute().getYear() + "款 " + selectedCars
                            .get(tempCarID).getCar_name());
                } else {
                    carNameTextView.setText(String.format("%s %s", selectedCars.get(tempCarID).getSerial().getAliasName(),
                            selectedCars.get(tempCarID).getCar_name()));
                }
                // The column view is tagged with the requested car id and inserted before the
                // shared add button.
                topScrollView.addCarView(carView, addButton, firstLoad, carId + "");
                popupWindow.setTitles(diffTitles, sameTitles);
                adapter.addDetailColumn(carId);

                // The first car after an empty table makes the list and the category button
                // visible again.
                if (selectedCars.size() == 1) {
                    recyclerView.setVisibility(View.VISIBLE);
                    chooseButton.setVisibility(View.VISIBLE);
                    chooseEnabled = true;
                }
                break;
            case CAR_DETAIL_REQUEST_TYPE_INIT:
                showSelectedCars();
                break;
            case CAR_DETAIL_REQUEST_TYPE_REMOVE:
                // The header column, popup titles and adapter column are all updated for the
                // removed id.
                topScrollView.removeCarView(carId);
                popupWindow.setTitles(diffTitles, sameTitles);
                adapter.removeColumn(carId);
                // Removing the last car hides the list, keeping its space, and disables the popup.
                if (selectedCars.size() == 0) {
                    recyclerView.setVisibility(View.INVISIBLE);
                    chooseButton.setVisibility(View.GONE);
                    chooseEnabled = false;
                }
                break;
            default:
        }
    }

}
