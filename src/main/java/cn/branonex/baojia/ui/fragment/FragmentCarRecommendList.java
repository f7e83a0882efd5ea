/*
 * Shows a paged list of recommended cars for a price, fetched through BaojiaService and shown by
 * PickCarAdapter, with a FootView footer for loading more pages. The arguments set in newInstance
 * are read in onCreate. The first fetch waits until setUserVisibleHint reports the fragment
 * visible, and then runs at once if the views exist, or else from onCreateView. Each non-empty
 * page is appended to the adapter and moves pageIndex on, and the footer's more callback calls
 * loadData again for the next page. Tapping a row opens CarInfoMainActivity for that car's serial
 * id.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.model.JsonPickCarListModel;
import cn.branonex.baojia.model.RouteReferInfoModel;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.ui.adapter.PickCarAdapter;
import cn.branonex.baojia.widget.FootView;
import cn.branonex.dratetia.widget.PageAlertView;

import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FragmentCarRecommendList extends Fragment implements View.OnClickListener {
    BaojiaService apiService;

    private View rootView;
    private PageAlertView alertView;
    private ListView listView;
    private FootView footView;
    private PickCarAdapter adapter;
    private String carSerialId;
    private String price;

    private View loadingView;
    /**
     * Value of the "extra_l" argument, or -1 when the bundle lacks that key.
     */
    private int extraL;
    /**
     * Next page to request, starting at 1. It rises only after a non-empty page arrives, so a
     * failed or empty request leaves the same page to be asked for again.
     */
    private int pageIndex = 1;
    /**
     * 0 until the fragment first becomes visible, then 1, so setUserVisibleHint starts the first
     * load at most once.
     */
    private int loadState = 0;
    /**
     * While true, onCreateView skips the fetch and leaves the first load to setUserVisibleHint.
     */
    private boolean deferLoad = true;

    public FragmentCarRecommendList() {
        apiService = DataFactory.create(BaojiaService.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            price = getArguments().getString("extra_price");
            extraL = getArguments().getInt("extra_l", -1);
            carSerialId = getArguments().getString("serialId");
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The view is inflated and wired only once per instance, and later calls return the same
        // cached rootView.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_activity_recommend_for_you, null);
            initViews();
            setListeners();
            // If the fragment was already reported visible before its views existed,
            // setUserVisibleHint has cleared deferLoad without loading, so the load starts here.
            if (!deferLoad) {
                loadData();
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
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // alertView is assigned in initViews, so a non-null value means the views exist and
        // loadData can use them. Otherwise the cleared deferLoad lets onCreateView start the load.
        if (isVisibleToUser && loadState == 0) {
            deferLoad = false;
            loadState = 1;
            if (alertView != null) {
                loadData();
            }
        }
    }

    /**
     * The bundle keys here must match the ones onCreate reads.
     */
    public static FragmentCarRecommendList newInstance(String price, int l, String serialId) {
        FragmentCarRecommendList fragment = new FragmentCarRecommendList();
        Bundle args = new Bundle();
        args.putString("extra_price", price);
        args.putInt("extra_l", l);
        args.putString("serialId", serialId);
        fragment.setArguments(args);
        return fragment;
    }

    private void setListeners() {
        footView.setOnMoreListener(new FootView.OnMoreListener() {
            @Override
            public void onMore() {
                loadData();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                RouteReferInfoModel routeReferInfoModel;

                routeReferInfoModel = new RouteReferInfoModel();
                routeReferInfoModel.setSer_id(carSerialId);
                // Subtracting the header count turns a ListView position into an adapter index.
                // For example, position 3 with one header reads adapter item 2.
                JsonPickCarListModel.PickCarModel item = adapter.getItem(
                        position - listView.getHeaderViewsCount());

                if (item == null) {
                    return;
                }
                CarInfoMainActivity.start(getContext(),
                        item.getName(), item.getSerialID(), String.valueOf(position), "", routeReferInfoModel);
            }
        });
    }

    private void initViews() {
        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        listView = (ListView) rootView.findViewById(R.id.car_listView);
        footView = new FootView(getContext(), R.drawable.bj_selector_shape_list_item_white);
        footView.setListView(listView);
        footView.setOnMoreListener(new FootView.OnMoreListener() {
            @Override
            public void onMore() {
                loadData();
            }
        });
        // The footer is added as not selectable, so taps on it never reach the item click
        // listener.
        listView.addFooterView(footView, null, false);
        adapter = new PickCarAdapter(getContext());
        listView.setAdapter(adapter);
    }

    /**
     * 加载数据
     */
    public void loadData() {
        // The full-page loading view is shown only for the first page, and later pages rely on the
        // footer.
        if (pageIndex == 1) {
            loadingView.setVisibility(View.VISIBLE);
        }
        Map<String, Integer> map = new HashMap<>();
        map.put("", extraL);
        map.put("", 0);
        map.put("", 4);
        apiService.getPickCarList(price, map, pageIndex, 20).enqueue(new Callback<JsonPickCarListModel>() {
            public void onResponse(Call<JsonPickCarListModel> call, Response<JsonPickCarListModel> response) {
                // The callback can arrive after the fragment has left its activity. getActivity is
                // then null and the views are left untouched.
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                JsonPickCarListModel body = response.body();
                // Any response without a body, or with a code other than 1, is shown as a network
                // error.
                if (body == null || body.getCode() != 1) {
                    alertView.show("", R.drawable.bj_icon_network_error);
                    return;
                }
                if (body.getData() != null && body.getData().getList() != null) {
                    List<JsonPickCarListModel.PickCarModel> listModel = body.getData().getList();
                    if (pageIndex == 1 && (listModel == null || listModel.size() == 0)) {
                        alertView.show("", R.drawable.bj_alert_history);
                        footView.showNoMore();
                        return;
                    }
                    if (pageIndex == 1) {
                        adapter.clearData();
                    }
                    if (listModel == null || listModel.size() == 0) {
                        footView.showNoMore();
                    } else {
                        adapter.addData(listModel);
                        // A page shorter than the page size of 20 is taken as the last one. For
                        // example, 12 items shows no-more, while exactly 20 offers more.
                        if (listModel.size() < 20) {
                            footView.showNoMore();
                        } else {
                            footView.showMore(false);
                        }
                        pageIndex = pageIndex + 1;
                    }
                    listView.setVisibility(View.VISIBLE);
                } else {
                    alertView.show("", R.drawable.bj_icon_network_error);
                    return;
                }
            }

            public void onFailure(Call<JsonPickCarListModel> call, Throwable th) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // Retry is offered only when the row count is a multiple of 20, meaning every
                // loaded page was full. With 40 rows the footer shows retry, but with 33 nothing
                // changes, because the short last page already showed no-more.
                if (adapter.getCount() == 0) {
                    alertView.show("", R.drawable.bj_icon_network_error);
                } else if (adapter.getCount() % 20 == 0) {
                    footView.showRetry("", true);
                    alertView.hide();
                }
            }
        });
    }

    public void onClick(View v) {
    }
}
