/*
 * Shows a paged list of owner reviews for one car series. A header shows the overall score, the
 * review count and a score chart, and the toolbar has a compare entry. Loading waits until
 * setUserVisibleHint first reports the fragment visible. getData then requests pages of 20, using
 * pageKey both as the cursor and as the first-page test, where empty means first page. The
 * footer's load-more callback calls getData again to append the next page, and onCreate separately
 * fetches the series alias to retitle the toolbar.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.db.CompareCarDao;
import cn.branonex.baojia.model.JsonCarSeries;
import cn.branonex.baojia.model.praise.CarPraiseScoreModel;
import cn.branonex.baojia.model.praise.CarPraiseThreePartyModel;
import cn.branonex.baojia.model.praise.JsonCarPraiseThreeParty;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.adapter.praise.CarPraiseThreePartyListAdapter;
import cn.branonex.baojia.utils.CarSeriesApi;
import cn.branonex.baojia.widget.BarChartView;
import cn.branonex.baojia.widget.FootView;
import cn.branonex.dratetia.widget.PageAlertView;
import cn.branonex.baojia.widget.toolbar.ToolbarMenuHelper;

import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.ScreenUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

public class FragmentCarPraiseThreePartyList extends Fragment {

    private View rootView;
    private PageAlertView alertView;
    private View loadingView;
    private RecyclerView recyclerView;
    private CarPraiseThreePartyListAdapter adapter;
    /**
     * Rows given to the adapter; cleared when a first page arrives, appended for later pages, and
     * always the same list object.
     */
    private List<CarPraiseThreePartyModel> partyList = new ArrayList<>();
    private MenuItem shareMenuItem;
    private String seriesId;
    private String seriesName;
    private String pageKey;
    private View headView;
    private TextView praiseCountText;
    private TextView titleNameText;
    private View titleLayout;
    private TextView pointText;
    /**
     * Holds the compare entries; its count is pushed to the compare menu item in initToolbar and
     * on every resume.
     */
    private CompareCarDao menuStateHelper;

    /**
     * 0 until the fragment is first shown to the user, then 1 for good, so the visibility hint
     * starts loading only once.
     */
    private int loadState = 0;
    /**
     * Stays true until the first visible hint; onCreateView checks it so views built after that
     * hint still start the load.
     */
    private boolean deferLoad = true;
    private FootView footView;

    BaojiaService api = DataFactory.create(BaojiaService.class);

    private void getData() {
        if (getContext() == null) {
            return;
        }
        // pageKey is empty for the first page and afterwards holds the cursor from the last reply;
        // 20 is the page size, also used below to decide whether more pages exist.
        api.getPraiseListBySerial(seriesId, pageKey, 20).enqueue(new Callback<JsonCarPraiseThreeParty>() {
            @Override
            public void onResponse(Call<JsonCarPraiseThreeParty> call, Response<JsonCarPraiseThreeParty> response) {
                if (getContext() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                JsonCarPraiseThreeParty threeParty = response.body();
                // A missing body, a code other than 1, missing data or an empty page all end
                // paging.
                if (threeParty == null || threeParty.getCode() != 1 || threeParty.data == null || threeParty.data
                        .list == null || threeParty.data.list.size() <= 0) {
                    footView.showNoMore();
                    // The empty-state alert is shown only when the very first page is empty; an
                    // empty later page just ends the footer.
                    if (TextUtils.isEmpty(pageKey)) {
                        alertView.show("暂时没有口碑", R.drawable.bj_icon_network_no_result);
                    }
                } else {
                    alertView.hide();
                    // First page: the header is bound and old rows are dropped, so the list
                    // restarts from scratch.
                    if (TextUtils.isEmpty(pageKey)) {
                        bindHeader(threeParty.data.comment_title, threeParty.data.comment_score,
                                threeParty.data.comment_count, threeParty.data.score_detail);
                        partyList.clear();
                    }
                    // The next onMore request sends this value as its cursor.
                    pageKey = threeParty.data.page;
                    partyList.addAll(threeParty.data.list);
                    adapter.notifyDataSetChanged();
                    recyclerView.setVisibility(View.VISIBLE);
                    // A short page ends paging: 13 rows shows no-more, while exactly 20 offers
                    // more, and an empty next page is then handled by the branch above.
                    if (threeParty.data.list.size() < 20) {
                        footView.showNoMore();
                    } else {
                        footView.showMore(false);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonCarPraiseThreeParty> call, Throwable throwable) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // A failure on the first page replaces the content with the network alert; on
                // later pages the rows stay and the footer offers a reload, which re-runs getData
                // with the unchanged pageKey.
                if (TextUtils.isEmpty(pageKey)) {
                    alertView.show("网络异常", R.drawable.bj_icon_network_error);
                } else {
                    footView.showMessage("点击重新加载", true);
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
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // newInstance does not set the series name, so the title starts empty unless a caller
            // adds it or the alias request below succeeds.
            seriesId = getArguments().getString("extra_string_series_id");
            seriesName = getArguments().getString("extra_string_series_name");
        }
        if (getContext() != null) {
            menuStateHelper = new CompareCarDao(getContext());
            // On success the alias replaces the name and initToolbar runs again to retitle, which
            // is why initToolbar adds the compare item only on its first call.
            CarSeriesApi.loadCarSeries(seriesId, new Callback<JsonCarSeries>() {
                @Override
                public void onResponse(Call<JsonCarSeries> call, Response<JsonCarSeries> response) {
                    if (response != null && response.body() != null && response.body().getData() != null) {
                        seriesName = response.body().getData().getAliasName();
                        initToolbar();
                    }
                }

                @Override
                public void onFailure(Call<JsonCarSeries> call, Throwable th) {

                }
            });
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates once per instance; later calls reuse the view and its loaded rows.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_car_praise_three_party_list, null);
            initToolbar();
            initRecycler();
            // Covers a visible hint that arrived before the views existed, when setUserVisibleHint
            // skipped getData because alertView was still null.
            if (!deferLoad) {
                getData();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the compare count each time the fragment resumes, so a count changed while it
        // was in the background is shown.
        ToolbarMenuHelper.updateMenuItem(shareMenuItem, menuStateHelper.getCount());
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Only the first visible hint counts; later hints leave the loaded list alone.
        if (isVisibleToUser && loadState == 0) {
            deferLoad = false;
            loadState = 1;
            // A non-null alertView shows that initRecycler has run; otherwise the load is left to
            // onCreateView.
            if (alertView != null) {
                getData();
            }
        }
    }

    public static FragmentCarPraiseThreePartyList newInstance(String serialId) {
        FragmentCarPraiseThreePartyList carPraiseThreePartyList = new FragmentCarPraiseThreePartyList();
        Bundle bundle = new Bundle();
        bundle.putString("extra_string_series_id", serialId);
        carPraiseThreePartyList.setArguments(bundle);
        return carPraiseThreePartyList;
    }

    private void initRecycler() {
        if (getContext() == null) {
            return;
        }
        initHeadViews();
        alertView = rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        loadingView.setVisibility(View.VISIBLE);
        recyclerView = rootView.findViewById(R.id.bj_car_praise_three_party_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CarPraiseThreePartyListAdapter(getContext(), partyList);
        // A single header goes before the rows; bindHeader fills it and rebinds position 0.
        adapter.addHeader(headView);

        footView = new FootView(getContext(), R.drawable.bj_selector_shape_list_item_white);
        footView.setListView(recyclerView);
        // The footer calls back here both for the next page and for a reload after a failed page.
        footView.setOnMoreListener(new FootView.OnMoreListener() {

            @Override
            public void onMore() {
                getData();
            }
        });

        adapter.addFooter(footView);
        recyclerView.setAdapter(adapter);
    }

    private void initHeadViews() {
        if (getContext() == null) {
            return;
        }
        headView = View.inflate(getContext(), R.layout.bj_car_praise_list_head, null);
        pointText = headView.findViewById(R.id.bj_car_praise_main_list_head_party_point);
        praiseCountText = headView.findViewById(R.id.bj_car_praise_main_list_head_party_praise_count);
        titleNameText = headView.findViewById(R.id.bj_car_praise_main_list_head_party_title_name);
        titleLayout = headView.findViewById(R.id.bj_car_praise_main_list_head_party_title_layout);
    }

    /**
     * Fills the header from first-page metadata and rebuilds the chart; getData calls it only for
     * the first page.
     */
    private void bindHeader(String commentTitle, String commentScore, String commentCount, List<CarPraiseScoreModel>
        scores) {
        if (getContext() == null) {
            return;
        }
        // The title row is hidden when the reply carries no title.
        if (TextUtils.isEmpty(commentTitle)) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
            titleNameText.setText(commentTitle);
        }
        praiseCountText.setText(String.format("%s分", commentScore));
        pointText.setText(String.format("%s条车主口碑", commentCount));
        LinearLayout layout = headView.findViewById(R.id.bj_car_praise_main_list_head_chart_layout);

        int[] colors = new int[]{0, 1, 2, 3, 4, 5};
        String[] valueArray = new String[scores.size()];
        float[] scoreArray = new float[scores.size()];
        // Parallel arrays: index i of names and scores describes the same bar.
        for (int i = 0; i < scores.size(); i++) {
            valueArray[i] = scores.get(i).name;
            scoreArray[i] = scores.get(i).score;
        }
        int screenWidth = ScreenUtils.getScreenWidth(getContext());
        int width = screenWidth;
        // Chart height is half the screen width, e.g. 720 px wide gives 360 px.
        int height = (int) (screenWidth * 0.50);
        BarChartView barChartView = new BarChartView(getActivity(), valueArray, colors, scoreArray, -1, width, height);
        // Removing the previous chart keeps a repeated first-page load from stacking charts.
        layout.removeAllViews();
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .MATCH_PARENT, height);
        layout.addView(barChartView, layoutParams);
        adapter.notifyItemChanged(0);
    }

    /**
     * Can run twice, from onCreateView and from the alias callback; title and navigation are set
     * each time, while the compare item and its click listener are added only on the first call.
     */
    private void initToolbar() {
        if (getContext() == null) {
            return;
        }
        ClToolbar toolbar = rootView.findViewById(R.id.bj_abs_toolbar);
        toolbar.setTitle(seriesName);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        if (shareMenuItem == null) {
            shareMenuItem = ToolbarMenuHelper.addMenuItem(toolbar.getMenu(), getContext(), Menu.NONE, 1, 1, "对比");
            toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // Id 1 is the compare item added above; a click opens the compare screen and
                    // logs an event, and returning false leaves the click marked as not handled.
                    if (item.getItemId() == 1) {
                        BaojiaContainerActivity.startCompare(getContext());
                        EventTracker.logEventValue(getContext(), "604_chekuan", "对比");
                    }
                    return false;
                }
            });
        }
        ToolbarMenuHelper.updateMenuItem(shareMenuItem, menuStateHelper.getCount());
    }
}
