/*
 * Shows a paged list of owner reviews for one car series, with a header of rating categories that
 * filter the list, a post button and a toolbar with a compare entry. Arguments from newInstance
 * supply the series id and starting rate; the series alias name is fetched in onCreate and then
 * fills the toolbar title. Loading waits until the page is first visible, then fetches the
 * categories and the first page of reviews. Picking a category, a checked ToggleState event or the
 * footer's load-more all go through getData, which uses the shared rate and pageToken fields and
 * drops replies that no longer match them.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.params.ToggleState;
import cn.branonex.baojia.model.JsonCarSeries;
import cn.branonex.baojia.model.praise.CarPraiseCategoryModel;
import cn.branonex.baojia.model.praise.CarPraiseOwnerModel;
import cn.branonex.baojia.model.praise.JsonCarPraiseCategory;
import cn.branonex.baojia.model.praise.JsonCarPraiseOwnerList;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.adapter.praise.CarPraiseCategoryAdapter;
import cn.branonex.baojia.ui.adapter.praise.CarPraiseOwnerListAdapter;
import cn.branonex.baojia.utils.CarSeriesApi;
import cn.branonex.baojia.utils.ExpandTextViewUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.baojia.widget.FootView;
import cn.branonex.dratetia.widget.PageAlertView;
import cn.branonex.baojia.widget.toolbar.ToolbarMenuHelper;

import cn.branonex.dratetia.widget.toolbar.ClToolbar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentCarPraiseOwnerList extends Fragment implements View.OnClickListener {

    private String seriesId;
    private String seriesAliasName;
    private String rate;
    /**
     * Paging cursor: null or empty means the first page; after each non-empty page it becomes the
     * server's data.page value, so the next getData asks for the following page.
     */
    private String pageToken;
    private TextView headerExplainView;
    private View rootView;
    private PageAlertView alertView;
    private View loadingView;
    /**
     * The adapter is built on this same list, so getData changes it in place and then notifies the
     * adapter instead of replacing it.
     */
    private List<CarPraiseOwnerModel> ownerModels = new ArrayList<>();
    /**
     * Shared with categoryAdapter in the same way; showCategories refills it in place.
     */
    private List<CarPraiseCategoryModel> categoryModels = new ArrayList<>();
    private RecyclerView ownerListView;
    private RecyclerView categoryListView;
    private View noDataTipView;
    private TextView postButton;
    private CarPraiseOwnerListAdapter ownerListAdapter;
    private CarPraiseCategoryAdapter categoryAdapter;
    private CompareCarDao toolbarHelper;
    private View headerView;
    // 0: not yet shown to the user, 1: shown
    private int visibleHintState = 0;
    /**
     * Stays true until the first visible hint, so onCreateView skips loading for a page that has
     * not been shown yet.
     */
    private boolean deferredLoad = true;
    private MenuItem compareMenuItem;
    private FootView footView;
    BaojiaService praiseApi = com.dratetia.support.cldata.DataFactory.create(BaojiaService.class);

    /**
     * Fills the category header. On a bad code, an empty body or a network failure, the whole
     * header view is hidden, which also hides the summary text and the no-data tip inside it.
     */
    private void getCategoryData() {
        praiseApi.getRateConf("0", seriesId)
                .enqueue(new Callback<JsonCarPraiseCategory>() {
                    @Override
                    public void onResponse(Call<JsonCarPraiseCategory> call, Response<JsonCarPraiseCategory> response) {
                        // The reply may arrive after the fragment has left its activity, when
                        // touching views is pointless.
                        if (getActivity() == null) {
                            return;
                        }
                        JsonCarPraiseCategory json = response.body();
                        if (json == null || json.getCode() != 1) {
                            headerView.setVisibility(View.GONE);
                        } else {
                            showCategories(json.data);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonCarPraiseCategory> call, Throwable t) {
                        if (getActivity() == null) {
                            return;
                        }
                        headerView.setVisibility(View.GONE);
                    }
                });
    }

    private void getData() {
        if (getContext() == null) {
            return;
        }
        // Snapshot of the filter and cursor this request was made with; the callbacks compare them
        // with the live fields to spot stale replies.
        final String requestRate = rate;
        final String requestToken = pageToken;
        praiseApi.getOwnerPraiseList(seriesId, pageToken, 20, rate)
                .enqueue(new Callback<JsonCarPraiseOwnerList>() {
                    @Override
                    public void onResponse(Call<JsonCarPraiseOwnerList> call, Response<JsonCarPraiseOwnerList> response) {
                        // Drops replies overtaken by a newer request. Example: page two is in
                        // flight with token "p2" when the user taps another category, setting
                        // pageToken to null; the late page-two reply sees null differ from "p2"
                        // and returns, so it is not appended to the new category's list.
                        if (getContext() == null
                                || !TextUtils.equals(requestRate, rate)
                                || !TextUtils.equals(requestToken, pageToken)) {
                            return;
                        }

                        loadingView.setVisibility(View.GONE);
                        JsonCarPraiseOwnerList json = response.body();
                        if (json != null && json.getCode() == 1
                                && json.data != null && json.data.cl_praise != null
                                && json.data.cl_praise.size() > 0) {
                            alertView.hide();
                            noDataTipView.setVisibility(View.GONE);
                            // Clear only on a first-page load; later pages append to what is
                            // already shown.
                            if (TextUtils.isEmpty(pageToken)) {
                                ownerModels.clear();
                            }
                            pageToken = json.data.page;
                            ownerModels.addAll(json.data.cl_praise);
                            ownerListAdapter.notifyDataSetChanged();
                            postButton.setVisibility(View.VISIBLE);

                            // The request asks for 20 rows, so a shorter page (say 7) means the
                            // list has ended; a full page of 20 leaves the footer ready to load
                            // more.
                            if (json.data.cl_praise.size() < 20) {
                                footView.showNoMore();
                            } else {
                                footView.setLoading(false);
                            }
                        } else {
                            // An empty or failed reply always ends paging. The no-data tip is
                            // shown only when this was the first page, and the old rows are
                            // cleared so a previous category's reviews do not stay on screen.
                            footView.showNoMore();
                            noDataTipView.setVisibility(View.GONE);
                            // 第一页
                            if (TextUtils.isEmpty(pageToken)) {
                                noDataTipView.setVisibility(View.VISIBLE);
                                ownerModels.clear();
                                ownerListAdapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonCarPraiseOwnerList> call, Throwable t) {
                        if (getActivity() == null
                                || !TextUtils.equals(requestRate, rate)
                                || !TextUtils.equals(requestToken, pageToken)) {
                            return;
                        }

                        loadingView.setVisibility(View.GONE);
                        // A first-page failure shows the full-page alert when the adapter reports
                        // hasSpareSlot, otherwise only a toast; a later-page failure turns the
                        // footer into a tap-to-retry row and keeps the rows already loaded.
                        if (TextUtils.isEmpty(pageToken)) {
                            if (ownerListAdapter.hasSpareSlot()) {
                                alertView.show("网络异常", R.drawable.bj_icon_network_error);
                            } else {
                                ToastUtils.show(getContext(), "网络异常");
                            }
                        } else {
                            footView.showRetry("点击重新加载", true);
                            alertView.hide();
                        }
                    }
                });

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Opens the review-posting screen for this series with the value 1001 and logs an
        // analytics event.
        if (v == postButton) {
            BaojiaContainerActivity.openPraisePost(v.getContext(), seriesId, 1001);
            EventTracker.logEventValue(v.getContext(), "612_koubeilist", "发布口碑");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Matched by unregister in onDestroy; while registered, onEventCarSelected receives
        // ToggleState events.
        EventBus.getDefault().register(this);

        if (getArguments() != null) {
            seriesId = getArguments().getString("extra_string_series_id");
            // Bundle.getString with a default also returns "0" when the key maps to null, so
            // newInstance(id, null) starts on rate "0".
            rate = getArguments().getString("extra_string_rate", "0");
        }

        if (getContext() != null) {
            toolbarHelper = new CompareCarDao(getContext());
            // When the series loads, setupToolbar runs again so the title shows the alias name;
            // until then the title is set from a null name.
            CarSeriesApi.loadCarSeries(seriesId, new Callback<JsonCarSeries>() {
                @Override
                public void onResponse(Call<JsonCarSeries> call, Response<JsonCarSeries> response) {
                    if (response != null
                            && response.body() != null
                            && response.body().getData() != null) {
                        seriesAliasName = response.body().getData().getAliasName();
                        setupToolbar();
                    }
                }

                @Override
                public void onFailure(Call<JsonCarSeries> call, Throwable t) {

                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The inflated view is cached and returned again when the view is recreated, so views,
        // adapters and loaded rows are built only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_car_praise_owner_list, null);
            setupToolbar();
            initViews();
            // Covers the case where the page became visible before its view existed:
            // setUserVisibleHint cleared deferredLoad but could not load, so loading starts here.
            if (!deferredLoad) {
                getCategoryData();
                getData();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        ExpandTextViewUtils.release();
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
    public void onEventCarSelected(ToggleState event) {
        // Only a checked event acts: it resets the filter to "0", rewinds to the first page and
        // reloads.
        if (event.checked) {
            rate = "0";
            pageToken = null;
            loadingView.setVisibility(View.VISIBLE);
            getData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Refreshes the compare count on every resume, since the stored count can change on other
        // screens.
        ToolbarMenuHelper.setCompareCount(compareMenuItem, toolbarHelper.countCars());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Loading happens only on the first time the page becomes visible; later visibility
            // changes do nothing because visibleHintState stays 1.
            if (visibleHintState == 0) {
                deferredLoad = false;
                visibleHintState = 1;
                // 未加载数据
                // 代表已经init Views
                if (alertView != null) {
                    getCategoryData();
                    getData();
                }
            }
        }
    }

    private void setupToolbar() {
        if (getContext() == null) {
            return;
        }
        ClToolbar toolbar = (ClToolbar) rootView.findViewById(R.id.bj_abs_toolbar);
        toolbar.setTitle(seriesAliasName);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        // setupToolbar runs from onCreateView and again after the series loads; this guard adds
        // the compare item and its listener only once, while title and count are refreshed each
        // time.
        if (compareMenuItem == null) {
            compareMenuItem = ToolbarMenuHelper.createMenuItem(toolbar.getMenu(), getContext(), 0, 1, 1, "对比");
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Only the item with id 1 reacts; returning false leaves the click unconsumed.
                    if (item.getItemId() == 1) {
                        BaojiaContainerActivity.openCompare(getContext());
                        EventTracker.logEventValue(getContext(), "604_chekuan", "对比");
                    }

                    return false;
                }
            });
        }
        ToolbarMenuHelper.setCompareCount(compareMenuItem, toolbarHelper.countCars());
    }

    private void initViews() {
        if (getContext() == null) {
            return;
        }

        initHeaderViews();

        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        // Visible from the start so the first load shows progress; getData hides it on any reply
        // that passes its staleness check.
        loadingView.setVisibility(View.VISIBLE);

        postButton = (TextView) rootView.findViewById(R.id.bj_praise_post_btn);
        postButton.setOnClickListener(this);

        ownerListView = (RecyclerView) rootView.findViewById(R.id.bj_car_praise_owner_list);
        ownerListView.setLayoutManager(new LinearLayoutManager(getContext()));
        ownerListAdapter = new CarPraiseOwnerListAdapter(getContext(), ownerModels);
        // The header becomes adapter position 0, which is why showCategories refreshes item 0
        // after changing the header text.
        ownerListAdapter.addHeader(headerView);
        footView = new FootView(getContext(), R.drawable.bj_selector_shape_list_item_white);
        footView.setListView(ownerListView);
        // Load-more sends the current pageToken and rate, so it continues whichever category is
        // selected.
        footView.setOnMoreListener(new FootView.OnMoreListener() {
            @Override
            public void onLoadMore() {
                getData();
            }
        });
        ownerListAdapter.addFooter(footView);
        ownerListView.setAdapter(ownerListAdapter);
    }

    private void initHeaderViews() {
        if (getContext() == null) {
            return;
        }

        headerView = View.inflate(getContext(), R.layout.bj_row_car_praise_owner_list_head, null);

        headerExplainView = (TextView) headerView.findViewById(R.id.bj_row_car_praise_owner_list_header_explain);
        noDataTipView = headerView.findViewById(R.id.bj_row_car_praise_owner_list_header_nodata_tip);
        categoryListView = (RecyclerView) headerView.findViewById(R.id.bj_row_car_praise_owner_list_header_category_layout);
        // Marks the starting rate as selected so the highlighted category matches the first
        // request.
        categoryAdapter = new CarPraiseCategoryAdapter(getContext(), 2, categoryModels);
        categoryAdapter.setSelectedRate(rate);
        categoryAdapter.setOnCategoryClickListener(new CarPraiseCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int position, CarPraiseCategoryModel model) {
                // Tapping the category that is already active does nothing, which avoids reloading
                // the same first page.
                if (TextUtils.equals(rate, model.rate)) {
                    return;
                }

                rate = model.rate;
                // Changing the filter restarts paging; the rows are swapped only when the new
                // first page arrives, and any in-flight reply for the old rate is discarded by
                // getData.
                pageToken = null;
                loadingView.setVisibility(View.VISIBLE);
                getData();
            }
        });
        // Categories are laid out four per row in the header grid.
        categoryListView.setLayoutManager(new GridLayoutManager(getContext(), 4));
        categoryListView.setAdapter(categoryAdapter);
    }

    /**
     * The argument keys must match the ones read in onCreate.
     */
    public static FragmentCarPraiseOwnerList newInstance(String seriesId, String rate) {
        FragmentCarPraiseOwnerList fragment = new FragmentCarPraiseOwnerList();
        Bundle bundle = new Bundle();
        bundle.putString("extra_string_series_id", seriesId);
        bundle.putString("extra_string_rate", rate);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void showCategories(List<CarPraiseCategoryModel> models) {
        if (getContext() == null) {
            return;
        }

        // With no categories only the grid is hidden; the header stays, keeping the no-data tip
        // usable.
        if (models == null || models.isEmpty()) {
            categoryListView.setVisibility(View.GONE);
            return;
        }

        categoryModels.clear();
        categoryModels.addAll(models);
        categoryAdapter.notifyDataSetChanged();

        for (CarPraiseCategoryModel o : models) {
            if (o == null) {
                continue;
            }
            // The summary line comes from the entry named "全部"; for example good_num 12 and
            // bad_num 3 give "共有12项好评和3项差评". If several entries carry that name, the last one
            // wins.
            if (TextUtils.equals(o.name, "全部")) {
                headerExplainView.setText(String.format("共有%d项好评和%d项差评", o.good_num, o.bad_num));
            }
        }

        // The header is a single adapter row, so notifying position 0 redraws it with the new
        // summary.
        ownerListAdapter.notifyItemChanged(0);
    }
}
