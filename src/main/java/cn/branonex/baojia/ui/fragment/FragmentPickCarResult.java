/*
 * Lists cars that match a price range, a segment and an origin option, loading 20 rows per page.
 * onCreate turns the newInstance arguments into preselected price and segment indexes.
 * onCreateView builds the views once and loads page one. Every filter change calls resetResults
 * and then loadResults, and the footer's load-more calls loadResults with the same filters. The
 * shared listCallback appends each page to resultList, redisplays the whole list and advances
 * pageIndex. The root view is kept across view recreation and reused.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.model.JsonPickCarListModel;
import cn.branonex.baojia.model.RouteReferInfoModel;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.ui.adapter.PickCarAdapter;
import cn.branonex.baojia.utils.FilterViewFactory;
import cn.branonex.baojia.widget.FootView;
import cn.branonex.dratetia.widget.PageAlertView;

import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentPickCarResult extends Fragment implements View.OnClickListener {

    private Handler handler = new Handler();

    private Context context;
    private TextView priceTextView;

    private TextView countryTextView;  // 国产进口
    private TextView moreTitleView;
    private TextView moreCloseView;

    private ListView listView;

    private PickCarAdapter adapter;
    private FootView footView;
    private PageAlertView alertView;

    private LinearLayout moreConditionLayout;  // 更多中的筛选项容器
    private DrawerLayout drawerLayout;

    /**
     * Stays true until the first non-empty page arrives; after that, a new first page also scrolls
     * the list to the top.
     */
    private boolean firstLoad = true;

    private View loadingView;

    /**
     * One-based number of the next page to request; reset to 1 by resetResults and advanced only
     * after a non-empty page.
     */
    private int pageIndex = 1;

    private String[] priceTexts = new String[]{"", "", "", "", "", "", "", "", "", "", ""};
    /**
     * Parallel to priceTexts by index: choosing priceTexts[i] sends priceValues[i]. Both arrays
     * have 11 entries, and the lengths must stay equal.
     */
    private String[] priceValues = new String[]{"", "0-5", "5-8", "8-15", "15-20", "20-30", "30-50", "50-100", "", "", ""};
    private int priceIndex = 0;

    private String[] segmentNames = new String[]{"", "", "", "", "", "", "", "", "", ""};
    /**
     * Parallel to segmentNames by index, and not in index order, so ids are looked up by value.
     * The trailing -1 makes loadResults use the energy list endpoint.
     */
    private int[] segmentIds = new int[]{0, 1, 2, 3, 5, 4, 6, 7, 8, -1};
    private int segmentIndex = 0;

    private String[] countryOptions = new String[]{"", "", "", "", "", "", "", "", ""};
    private int countryIndex = 0;

    private List<JsonPickCarListModel.PickCarModel> resultList = new ArrayList<>();

    BaojiaService carApi = DataFactory.create(BaojiaService.class);

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // getInt returns 0 when the key is absent, so a missing lIndex selects segment id 0.
            String pIndex = bundle.getString("pIndex");
            int lIndex = bundle.getInt("lIndex");
            // Finds the index whose value equals pIndex, for example "8-15" gives priceIndex 3. An
            // empty pIndex or a value not in the array leaves priceIndex at 0.
            for (int i = 0; i < priceValues.length; i++) {
                if (TextUtils.isEmpty(pIndex)) {
                    priceIndex = 0;
                    break;
                }
                if (TextUtils.equals(priceValues[i], pIndex)) {
                    priceIndex = i;
                    break;
                }
            }

            // Maps a segment id to its position: lIndex 4 gives index 5, because id 5 sits before
            // id 4. The value -1 always gives the last index. An unknown id leaves segmentIndex at
            // 0.
            for (int i = 0; i < segmentIds.length; i++) {
                if (lIndex == -1) {
                    segmentIndex = segmentIds.length - 1;
                    break;
                }
                if (segmentIds[i] == lIndex) {
                    segmentIndex = i;
                    break;
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are built once per fragment instance; later calls reuse rootView, so filters and
        // loaded rows survive the view being recreated.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_activity_pick_car_result, null);
            context = inflater.getContext();
            setupViews();
        } else {
            // A view can have only one parent. Detaching it from the previous container lets the
            // fragment manager add it again without an exception.
            if (rootView.getParent() != null) {
                ViewGroup vp = (ViewGroup) rootView.getParent();
                vp.removeView(rootView);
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

    private void setupViews() {
        // Order matters: bindListeners uses the text views found by initViews, and loadResults
        // needs loadingView and listView to exist.
        initViews();
        bindListeners();
        loadResults();
    }

    private void bindListeners() {
        priceTextView.setText(String.format("", priceTexts[priceIndex]));
        countryTextView.setText(String.format("", countryOptions[countryIndex]));

        priceTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPriceFilter();
            }
        });

        countryTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCountryFilter();
            }
        });

        moreCloseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.END);
            }
        });
    }

    private void initViews() {
        ViewGroup conditionLayout = rootView.findViewById(R.id.baojia_condition);
        // Adds one tab per segment, each followed by a divider, so tabs and dividers alternate in
        // conditionLayout. selectChild is passed the segment index, not a child position.
        for (int i = 0; i < segmentIds.length; i++) {
            final int index = i;
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.logEventValue(v.getContext(), "", segmentNames[index]);
                    // Resets before the new segment is stored and loaded, so the request starts at
                    // page 1 with an empty list.
                    resetResults();
                    segmentIndex = index;
                    FilterViewFactory.selectChild(conditionLayout, index);
                    loadResults();
                }
            };
            TextView tv = FilterViewFactory.createFilterView(context, segmentNames[i], listener);
            conditionLayout.addView(tv);
            conditionLayout.addView(FilterViewFactory.createDivider(context));
            if (i == segmentIndex) {
                tv.setSelected(true);
            }
        }

        drawerLayout = rootView.findViewById(R.id.drawer_layout);
        moreConditionLayout = (LinearLayout) rootView.findViewById(R.id.baojia_more_condition);

        priceTextView = (TextView)rootView.findViewById(R.id.baojia_p_condition_tv);
        countryTextView = (TextView)rootView.findViewById(R.id.baojia_g_condition_tv);

        moreTitleView = (TextView)rootView.findViewById(R.id.condition_more_title);
        moreCloseView = (TextView)rootView.findViewById(R.id.condition_more_close);

        alertView = (PageAlertView)rootView.findViewById(R.id.bj_alert);

        listView = (ListView) rootView.findViewById(R.id.pick_car_result_listview);
        footView = new FootView(getActivity(), R.drawable.bj_selector_shape_list_item_white);
        footView.setOnMoreListener(new FootView.OnMoreListener() {
            @Override
            public void onLoadMore() {
                loadResults();
            }
        });
        footView.setListView(listView);

        // The footer is added before setAdapter and marked not selectable, so the load-more row
        // does not trigger item clicks.
        listView.addFooterView(footView, null, false);
        adapter = new PickCarAdapter(getActivity());

        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RouteReferInfoModel referInfoModel = new RouteReferInfoModel();
                referInfoModel.setPrice(priceTexts[priceIndex]);
                referInfoModel.setCountry(countryOptions[countryIndex]);
                referInfoModel.setSubsec_name(segmentNames[segmentIndex]);
                // ListView positions include header rows, so the count is subtracted to get the
                // adapter index; a null item ends the click.
                JsonPickCarListModel.PickCarModel model = adapter.getItem(position - listView.getHeaderViewsCount());
                if (model == null) {
                    return;
                }
                // The raw list position is passed as text together with the current filter labels.
                CarInfoMainActivity.start(context, model.getName(), model.getSerialID(), String.valueOf(position),"homeFilter", referInfoModel);
            }
        });

        loadingView = rootView.findViewById(R.id.bj_loading_view);
    }

    private void loadResults() {
        // The full-screen loading view is shown only for the first page; later pages rely on the
        // footer.
        if (pageIndex == 1) {
            loadingView.setVisibility(View.VISIBLE);
        }

        Call<JsonPickCarListModel> call;
        Map<String, Integer> tags = new HashMap<>();
        tags.put("", 0);
        tags.put("", 4);
        // The -1 segment id uses a different endpoint and adds no segment entry to tags. The page
        // size of 20 here must match the 20 checked in listCallback.
        if (segmentIds[segmentIndex] == -1) {
            call = carApi.getEnergyPickList(priceValues[priceIndex], tags, pageIndex, 20);
        } else {
            tags.put("", segmentIds[segmentIndex]);
            call = carApi.getPickCarList(priceValues[priceIndex], tags, pageIndex, 20);
        }
        call.enqueue(listCallback);
    }

    private void showCountryFilter() {
        moreTitleView.setText("");
        // Price and origin share one drawer, so its options are rebuilt on each open and the
        // current choice is marked selected.
        moreConditionLayout.removeAllViews();
        for (int i = 0; i < countryOptions.length; i++) {
            final String option = countryOptions[i];
            final int index = i;
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.logEventValue(v.getContext(), "", countryOptions[index]);
                    countryIndex = index;
                    countryTextView.setText(String.format("", option));
                    drawerLayout.closeDrawer(Gravity.END);
                    // Clears the list and pageIndex before the reload so the new origin starts
                    // from page 1.
                    resetResults();
                    loadResults();
                }
            };
            TextView tv = FilterViewFactory.createMoreConditionView(context, option, listener);
            moreConditionLayout.addView(tv);
            moreConditionLayout.addView(FilterViewFactory.createDivider(context));
            if (i == countryIndex) {
                tv.setSelected(true);
            }
        }
        drawerLayout.openDrawer(Gravity.END);
    }

    private void showPriceFilter() {
        moreTitleView.setText("");
        moreConditionLayout.removeAllViews();
        for (int i = 0; i < priceTexts.length; i++) {
            final String option = priceTexts[i];
            final int index = i;
            View.OnClickListener listener = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.logEventValue(v.getContext(), "", priceTexts[index]);
                    priceIndex = index;
                    priceTextView.setText(String.format("", option));
                    drawerLayout.closeDrawer(Gravity.END);
                    // Clears the list and pageIndex before the reload so the new price starts from
                    // page 1.
                    resetResults();
                    loadResults();
                }
            };
            TextView tv = FilterViewFactory.createMoreConditionView(context, option, listener);
            moreConditionLayout.addView(tv);
            moreConditionLayout.addView(FilterViewFactory.createDivider(context));
            if (i == priceIndex) {
                tv.setSelected(true);
            }
        }
        drawerLayout.openDrawer(Gravity.END);
    }

    @Override
    public void onClick(View v) {

    }



    /**
     * Shared by every request. It reads pageIndex when the response arrives, so a reset between
     * sending and receiving changes how the page is treated.
     */
    private Callback<JsonPickCarListModel> listCallback = new Callback<JsonPickCarListModel>() {
        @Override
        public void onResponse(Call<JsonPickCarListModel> call, Response<JsonPickCarListModel> response) {
            if (getActivity() == null) {
                return;
            }
            loadingView.setVisibility(View.GONE);

            JsonPickCarListModel data = response.body();
            // A code other than 1 or any missing level shows the error alert and leaves pageIndex
            // unchanged, so the next load asks for the same page.
            if (data == null || data.getCode() != 1 || data.getData() == null || data.getData().getList() == null) {
                alertView.showAlert("", R.drawable.bj_icon_network_error);
                return;
            }

            List<JsonPickCarListModel.PickCarModel> list = data.getData().getList();
            // An empty first page shows the empty-result alert and stops. An empty later page only
            // switches the footer to its no-more state.
            if (pageIndex == 1 && (list == null || list.size() == 0)) {
                alertView.showAlert("", R.drawable.bj_alert_history);
                footView.showNoMore();
                return;
            } else if (list == null || list.size() == 0) {
                footView.showNoMore();
            } else {
                // resultList holds every page loaded so far, and the adapter is cleared and
                // refilled with all of it. For example, a second full page leaves 40 rows.
                resultList.addAll(list);
                adapter.clearItems();
                adapter.addItems(resultList);
                adapter.notifyDataSetChanged();
                if (pageIndex == 1 && !firstLoad) {
                    if (adapter.getCount() > 0) {
                        listView.setSelection(0);
                    }
                }
                firstLoad = false;
                // A page shorter than 20 ends paging, for example 13 rows. Exactly 20 keeps
                // load-more open, and if the next page is empty it ends there.
                if (list.size() < 20) {
                    footView.showNoMore();
                } else {
                    footView.showMore(false);
                }
                pageIndex++;
            }
            // Shows the list again after resetResults hid it; the early-return paths above leave
            // its visibility unchanged.
            listView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onFailure(Call<JsonPickCarListModel> call, Throwable t) {
            if (getActivity() == null) {
                return;
            }
            loadingView.setVisibility(View.GONE);
            // With no rows the error alert is shown. A row count that is a multiple of 20, for
            // example 40, means the last page was full and more may exist, so the footer shows its
            // message instead. Any other count changes nothing.
            if (resultList == null || resultList.size() == 0) {
                alertView.showAlert("", R.drawable.bj_icon_network_error);
            } else if (resultList.size() % 20 == 0) {
                footView.showMessage("", true);
                alertView.hide();
            }
        }
    };

    /**
     * Called before loadResults whenever a filter changes. It hides the list until the new first
     * page arrives and returns paging to page 1 with no rows.
     */
    private void resetResults() {
        listView.setVisibility(View.INVISIBLE);
        loadingView.setVisibility(View.GONE);

        // 重置列表
        if (adapter.getCount() > 0) {
            listView.setSelection(0);
        }
        pageIndex = 1;
        alertView.hide();
        resultList.clear();
        adapter.clearItems();
        adapter.notifyDataSetChanged();
    }


    /**
     * pIndex should match an entry of priceValues, and lIndex an entry of segmentIds or -1;
     * onCreate maps unknown values to index 0.
     */
    public static Fragment newInstance(String pIndex, int lIndex) {
        FragmentPickCarResult fragment = new FragmentPickCarResult();
        Bundle bundle = new Bundle();
        bundle.putString("pIndex", pIndex);
        bundle.putInt("lIndex", lIndex);
        fragment.setArguments(bundle);
        return fragment;
    }

}
