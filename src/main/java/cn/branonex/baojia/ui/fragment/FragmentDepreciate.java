package cn.branonex.baojia.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextSwitcher;

import androidx.fragment.app.Fragment;

import cn.branonex.baojia.AppGlobals;
import cn.branonex.baojia.R;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.model.CarDepreciateModel;
import cn.branonex.baojia.model.City;
import cn.branonex.baojia.model.JsonCarDepreciate;
import cn.branonex.baojia.model.JsonYicheOrderListModel;
import cn.branonex.baojia.ui.DepreciateDetailsActivity;
import cn.branonex.baojia.ui.adapter.DepreciateAdapter;
import cn.branonex.baojia.utils.DepreciateLoader;
import cn.branonex.baojia.utils.LoginGuard;
import cn.branonex.baojia.utils.PopupHelper;
import cn.branonex.baojia.widget.FootView;
import cn.branonex.dratetia.widget.PageAlertView;
import cn.branonex.baojia.widget.SelectMenuView;
import cn.branonex.baojia.widget.popupwindow.PopupWindowCarSeriesList;
import cn.branonex.baojia.widget.popupwindow.PopupWindowCityList;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists price-drop cars 20 per page. The sort, city and series filters each clear the list and
 * reload it from page 1. The root view is kept across view re-creation, so the list and filters
 * survive.
 */
public class FragmentDepreciate extends Fragment {


    private TextSwitcher tipsSwitcher;
    private ListView listView;
    private FootView footView;
    private PageAlertView alertView;
    private SelectMenuView menuView;
    private DepreciateAdapter adapter;
    private String cityId, carTypeName, seriesId;
    private String cityName;
    private View loadingView;
    private View rootView;
    private DepreciateLoader loader;


    private List<CarDepreciateModel> depreciateList = new ArrayList<>();
    private PopupHelper popupHelper;

    private PopupWindowCityList cityPopup;
    private PopupWindowCarSeriesList seriesPopup;

    /**
     * sortValues and sortLabels are parallel arrays. The sort popup index selects from both, so it
     * must be 0..3.
     */
    private int[] sortValues = {1, 2, 3, 4};
    private String[] sortLabels = {"降幅最大", "最新发布", "最贵", "最便宜"};
    private int sortType = sortValues[0];
    private String newOrderFlag = "";
    /**
     * One-based page number. It advances only after a non-empty page arrives and returns to 1 in
     * resetList.
     */
    private int page = 1;
    /**
     * Advanced in resetList so responses to requests made before a filter change are ignored.
     */
    private int listGeneration = 0;
    /**
     * The first successful page-1 load leaves the scroll position alone. Every later page-1 load
     * scrolls back to the top.
     */
    private boolean firstLoad = true;

    private List<JsonYicheOrderListModel.YicheOrderModel> yicheOrders = new ArrayList<>();

    BaojiaService api = DataFactory.create(BaojiaService.class);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because setupViews dismisses it during the first view creation.
        popupHelper = PopupHelper.from(getActivity());
        if (getArguments() != null) {
            // Keys must match those written in newInstance.
            seriesId = getArguments().getString("extra_string_series_id");
            carTypeName = getArguments().getString("extra_string_car_type_name");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view tree is built once and reused. A View can have only one parent, so the reused
        // root is detached from its old container before it is returned.
        if (rootView == null) {
            newOrderFlag = ConfigManager.getInstance().getString("is_new_order_visible");
            rootView = LayoutInflater.from(getContext()).inflate(R.layout.bj_fragment_depreciate, null);
            setupViews(inflater);
        } else {
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
                // Menu labels are rebuilt from the current fields, with the same fallbacks as in
                // setupViews.
                inflateTitleRight();
                if (!TextUtils.isEmpty(seriesId) && !TextUtils.isEmpty(carTypeName)) {
                    menuView.setItemText(2, carTypeName);
                } else {
                    menuView.setItemText(2, "全部车型");
                }

                if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
                    menuView.setItemText(1, cityName);
                } else {
                    menuView.setItemText(1, "选择城市");
                }

            }
            loadYicheOrders();
        }
        return rootView;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the tips loader started in loadYicheOrders. rootView itself is kept for the next
        // onCreateView.
        if (loader != null) {
            loader.cancel();
        }
    }

    /**
     * Requires setupViews to have run, since it uses adapter, listView and alertView. The list
     * stays hidden until the next load succeeds.
     */
    private void resetList() {
        if (adapter.getCount() > 0) {
            listView.setSelection(0);
        }
        page = 1;
        listGeneration++;
        alertView.hide();
        depreciateList.clear();
        adapter.clear();
        adapter.notifyDataSetChanged();
        listView.setVisibility(View.GONE);
    }

    private void bindListeners() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count header rows, so the header count is subtracted. The
                // footer is not selectable, so taps on it never arrive here.
                CarDepreciateModel item = adapter.getItems().get(position - listView.getHeaderViewsCount());
                DepreciateDetailsActivity.start(getContext(), item.getSerialID(), item.getCarID(), item.getNewsID(), cityId, cityName, position);
            }
        });
        footView.setOnMoreListener(new FootView.OnMoreListener() {
            @Override
            public void onMore() {
                loadDepreciateList();
            }
        });

    }

    private void inflateTitleRight() {
        LayoutInflater.from(getContext()).inflate(R.layout.bj_include_depreciate_title_right, null);
    }

    private void findViews() {
        tipsSwitcher = (TextSwitcher) rootView.findViewById(R.id.tab_main_tips);
        listView = (ListView) rootView.findViewById(R.id.car_listView);
        footView = new FootView(getContext(), R.drawable.bj_selector_shape_list_item_white);
        footView.setListView(listView);
        // The footer is added before setAdapter because older ListView versions reject footers
        // added after an adapter is set. Passing false keeps it out of item clicks.
        listView.addFooterView(footView, null, false);
        alertView = (PageAlertView) rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
    }


    /**
     * The loading view is shown only for the first page. Later pages rely on the footer's own
     * loading state.
     */
    private void loadDepreciateList() {
        if (page == 1) {
            loadingView.setVisibility(View.VISIBLE);
        }
        final int generation = listGeneration;
        // The page size of 20 must match the checks of 20 in both callbacks.
        api.getPriceDeclineList(seriesId, cityId, sortType, page, 20)
                .enqueue(new Callback<JsonCarDepreciate>() {
                    @Override
                    public void onResponse(Call<JsonCarDepreciate> call, Response<JsonCarDepreciate> result) {
                        // The response can arrive after the fragment has detached. Returning here
                        // keeps it from touching views.
                        if (getActivity() == null || generation != listGeneration) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        // An empty first page shows the empty-state alert. The return skips making
                        // the list visible.
                        if (page == 1 && (result.body() == null || result.body().getData() == null
                                || result.body().getData().size() == 0)) {
                            alertView.show("没有降价车", R.drawable.bj_alert_history);
                            footView.setEnd();
                            return;
                        }
                        List<CarDepreciateModel> list = result.body() != null ? result.body().getData() : null;
                        if (list == null || list.size() == 0) {
                            footView.setEnd();
                        } else {
                            depreciateList.addAll(list);
                            // The adapter always gets the whole accumulated depreciateList, not
                            // just the new page.
                            adapter.clear();
                            adapter.setItems(depreciateList);
                            adapter.notifyDataSetChanged();

                            if (page == 1 && !firstLoad) {
                                if (adapter.getCount() > 0) {
                                    listView.setSelection(0);
                                }
                            } else {
                                firstLoad = false;
                            }

                            // A short page means the end. For example, 13 items mark the footer
                            // finished, while 20 allow another load.
                            if (list.size() < 20) {
                                footView.setEnd();
                            } else {
                                footView.setLoading(false);
                            }
                            page++;
                        }
                        listView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFailure(Call<JsonCarDepreciate> call, Throwable t) {
                        if (getActivity() == null || generation != listGeneration) {
                            return;
                        }
                        loadingView.setVisibility(View.GONE);
                        if (depreciateList == null || depreciateList.size() == 0) {
                            alertView.show("网络异常", R.drawable.bj_icon_network_error);
                            listView.setVisibility(View.GONE);
                        } else if (depreciateList.size() % 20 == 0) {
                            footView.showRetry("点击重新加载", true);
                            alertView.hide();
                        }
                    }
                });
    }

    public void loadYicheOrders() {
        api.getYicheOrderList()
                .enqueue(new Callback<JsonYicheOrderListModel>() {

                    @Override
                    public void onResponse(Call<JsonYicheOrderListModel> call, Response<JsonYicheOrderListModel> resposne) {
                        if (getActivity() == null) {
                            return;
                        }
                        if (resposne.body() != null && resposne.body().getCode() == 1) {
                            JsonYicheOrderListModel.BisYicheOrderModel bis = resposne.body().getData();

                            // A null body is replaced with an empty model so getList can be
                            // called. The tips stay hidden when the list is null.
                            if (bis == null) {
                                bis = new JsonYicheOrderListModel.BisYicheOrderModel();
                            }
                            List<JsonYicheOrderListModel.YicheOrderModel> orders = bis.getList();

                            if (orders != null) {
                                yicheOrders.clear();
                                yicheOrders.addAll(orders);

                                // The tips ticker runs only when the config flag equals "1". The
                                // flag is read once, on first view creation, and a null value
                                // fails this check.
                                if ("1".equals(newOrderFlag)) {
                                    tipsSwitcher.setVisibility(View.VISIBLE);
                                    // Kept in a field so onDestroyView can cancel it. It runs on
                                    // its own thread.
                                    loader = new DepreciateLoader(getContext(), FragmentDepreciate.this, tipsSwitcher, resposne.body());
                                    if (getContext() != null) {
                                        new Thread(loader).start();
                                    }
                                }

                            } else {
                                tipsSwitcher.setVisibility(View.GONE);
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonYicheOrderListModel> call, Throwable t) {
                    }
                });
    }


    public static Fragment newInstance(String seriesId, String carTypeName) {
        Fragment fragment = new FragmentDepreciate();
        Bundle bundle = new Bundle();
        bundle.putString("extra_string_series_id", seriesId);
        bundle.putString("extra_string_car_type_name", carTypeName);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setupViews(LayoutInflater inflater) {
        getActivity().getWindowManager().getDefaultDisplay().getWidth();

        popupHelper.dismiss();

        menuView = (SelectMenuView) rootView.findViewById(R.id.select_menu_view);

        menuView.setItems(new String[]{"降幅最大", "城市", "全部车型"});

        menuView.setOnMenuSelectListener(new SelectMenuView.OnMenuSelectListener() {
            @Override
            public void onMenuItemSelected(final View view, final int position, boolean isSelected) {
                if (position == 0) {
                    popupHelper.showSortPopup(view, new PopupHelper.OnSortSelectListener() {
                        @Override
                        public void onSortSelected(int index) {
                            // The index from the sort popup selects the matching value and label.
                            sortType = sortValues[index];
                            menuView.setItemText(position, sortLabels[index]);
                            resetList();
                            loadDepreciateList();
                        }
                    });
                } else if (position == 1) {
                    // Popups are created once and reused, so their listeners are attached only on
                    // the first open.
                    if (cityPopup == null) {
                        cityPopup = new PopupWindowCityList(getActivity());
                        cityPopup.setOnCityPickListener(new PopupWindowCityList.CityPickListener() {
                            @Override
                            public void onCitySelected(String cityId, String cityName) {
                                // Manual picks and location picks share one handler.
                                onLocationCitySelected(cityId, cityName);
                            }

                            @Override
                            public void onLocationCitySelected(String cityId, String cityName) {
                                // A pick without both id and name is ignored.
                                if (TextUtils.isEmpty(cityId) || TextUtils.isEmpty(cityName)) {
                                    return;
                                }
                                menuView.setItemText(position, cityName);
                                FragmentDepreciate.this.cityName = cityName;
                                // The label updates on every pick, but the list reloads only when
                                // the city id actually changes.
                                if (!cityId.equals(FragmentDepreciate.this.cityId)) {
                                    FragmentDepreciate.this.cityId = cityId;
                                    resetList();
                                    loadDepreciateList();
                                }
                            }

                            @Override
                            public void onDismissed() {
                                view.setSelected(false);
                            }
                        });
                    }
                    cityPopup.showAsDropDown(view, 0, 1);
                } else if (position == 2) {
                    if (seriesPopup == null) {
                        seriesPopup = new PopupWindowCarSeriesList(getActivity());
                        seriesPopup.setListener(new PopupWindowCarSeriesList.SelectionListener() {
                            @Override
                            public void onCarSelected(String seriesID, String seriesName) {
                                // The selection is persisted here and read back in setupViews the
                                // next time the view is built.
                                LoginGuard.saveString(getContext(), "car_brand_id", seriesID);
                                LoginGuard.saveString(getContext(), "car_brand_name", seriesName);
                                FragmentDepreciate.this.carTypeName = seriesName;
                                if (!TextUtils.isEmpty(seriesName)) {
                                    menuView.setItemText(position, seriesName);
                                } else {
                                    menuView.setItemText(position, "全部车型");
                                }

                                // A null-aware change check. It reloads when the id changes to a
                                // different non-null value, or from non-null to null. Equal ids,
                                // or null to null, do not reload.
                                if ((seriesID == null && FragmentDepreciate.this.seriesId != null)
                                        || seriesID != null && !seriesID.equals(FragmentDepreciate.this.seriesId)) {
                                    FragmentDepreciate.this.seriesId = seriesID;
                                    resetList();
                                    loadDepreciateList();
                                }

                            }

                            @Override
                            public void onDismiss() {
                                view.setSelected(false);
                            }
                        });
                    }
                    seriesPopup.showAsDropDown(view, 0, 1);
                }
            }
        });

        inflateTitleRight();
        // Views must be found before bindListeners and before the adapter is set on listView.
        findViews();

        bindListeners();

        City city = AppGlobals.city;
        if (city != null) {
            cityId = city.getCityId();
            cityName = AppGlobals.city.getCityName();
        }

        // If the arguments lack either the id or the name, both are replaced by the saved pair, so
        // a half-filled argument set is dropped.
        if (TextUtils.isEmpty(seriesId) || TextUtils.isEmpty(carTypeName)) {
            seriesId = LoginGuard.getString(getContext(), "car_brand_id", null);
            carTypeName = LoginGuard.getString(getContext(), "car_brand_name", "");
        }

        if (!TextUtils.isEmpty(seriesId) && !TextUtils.isEmpty(carTypeName)) {
            menuView.setItemText(2, carTypeName);
        } else {
            menuView.setItemText(2, "全部车型");
        }

        if (!TextUtils.isEmpty(cityId) && !TextUtils.isEmpty(cityName)) {
            menuView.setItemText(1, cityName);
        } else {
            menuView.setItemText(1, "选择城市");
        }


        adapter = new DepreciateAdapter(getContext(), cityId, cityName);
        listView.setAdapter(adapter);

        // The adapter must exist before loading, because the response callback fills it.
        loadDepreciateList();
        loadYicheOrders();
    }

}
