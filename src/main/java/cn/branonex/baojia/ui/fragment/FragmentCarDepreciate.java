/*
 * Shows the price-decline list for one car series, filtered by city and car type and fetched
 * through BaojiaService. The series id comes from the arguments set by newInstance, and onCreate
 * takes the starting city from AppGlobals.city. The view is inflated once and cached, and the
 * first request waits until setUserVisibleHint reports the page visible. That request fires at
 * once if the views already exist, or otherwise clears deferLoad so onCreateView fires it. Each
 * filter pick that changes the city or car type runs loadData again, whose callback switches
 * between the loading view, the list and the alert view.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.AppGlobals;
import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.model.City;
import cn.branonex.baojia.model.JsonCarDepreciate;
import cn.branonex.baojia.ui.adapter.CarDepreciateAdapter;
import cn.branonex.dratetia.widget.PageAlertView;
import cn.branonex.baojia.widget.SelectMenuView;
import cn.branonex.baojia.widget.popupwindow.PopupWindowCarTypeList;
import cn.branonex.baojia.widget.popupwindow.PopupWindowCityList;

import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FragmentCarDepreciate extends Fragment {
    private View rootView;
    private PageAlertView alertView;
    private View loadingView;
    private RecyclerView recyclerView;
    private CarDepreciateAdapter adapter;
    private SelectMenuView filterMenu;

    private PopupWindowCityList cityPopup;
    private PopupWindowCarTypeList carTypePopup;

    // 参数
    private String seriesId;
    private String carTypeId;
    private String cityId;
    private String cityName;

    /**
     * Once-only flag: 0 until the page is first reported visible, then 1, so later visibility
     * changes never start another load from setUserVisibleHint.
     */
    private int visibleLoaded = 0;
    /**
     * Starts true so onCreateView does not load before the page is visible; setUserVisibleHint
     * clears it when the hint arrives before the views exist.
     */
    private boolean deferLoad = true;

    BaojiaService apiService;

    /**
     * The service is created in the constructor, so it exists before any lifecycle callback can
     * reach loadData.
     */
    public FragmentCarDepreciate() {
        apiService = DataFactory.create(BaojiaService.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // City fields are filled only when arguments exist and AppGlobals.city is set; otherwise
        // cityId and cityName stay null and are used as such by the request and the first filter
        // tab.
        if (getArguments() != null) {
            seriesId = getArguments().getString("extra_string_series_id");

            City cityTemp = AppGlobals.city;
            if (cityTemp != null) {
                cityId = cityTemp.getCityId();
                // An empty global city name is replaced by the placeholder "城市" so the city tab
                // has a visible label.
                cityName = TextUtils.isEmpty(AppGlobals.city.getCityName()) ? "城市" : AppGlobals.city.getCityName();
            }
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept for the life of the instance, so inflation, event tracking and
        // initViews run once and later calls hand back the same view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_carinfo_depreciate, null);
            EventTracker.logEvent(getContext(), "604_chexi", "降价");
            initViews();

            // Loads here only when the page became visible before its view was built, which is
            // when setUserVisibleHint has already cleared deferLoad.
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

        // alertView doubles as a views-ready check: if the first visible hint comes before
        // onCreateView, only deferLoad is cleared and onCreateView loads; if it comes after,
        // loadData runs here.
        if (isVisibleToUser && visibleLoaded == 0) {
            deferLoad = false;
            visibleLoaded = 1;
            if (alertView != null) {
                loadData();
            }
        }
    }

    /**
     * The argument key must match the one read in onCreate.
     */
    public static FragmentCarDepreciate newInstance(String seriesId) {
        FragmentCarDepreciate fragment = new FragmentCarDepreciate();
        Bundle bundle = new Bundle();
        bundle.putString("extra_string_series_id", seriesId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns without a request when the fragment has no context; otherwise shows the loading view
     * and hides the list until the callback decides what to show.
     */
    private void loadData() {
        if (getContext() == null) {
            return;
        }

        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        apiService.getPriceDeclineByCity(seriesId, carTypeId, cityId).enqueue(new Callback<JsonCarDepreciate>() {
            @Override
            public void onResponse(Call<JsonCarDepreciate> call, Response<JsonCarDepreciate> response) {
                // The callback can arrive after the fragment has left its activity; returning then
                // leaves the views untouched.
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                JsonCarDepreciate result = response.body();
                // Only code 1 with a non-empty list counts as data; a null body, any other code or
                // an empty list shows the empty-state alert while the list stays hidden from
                // loadData.
                if (result != null && result.getCode() == 1 && result.getData() != null && result.getData().size() > 0) {
                    // The current city id and name go to the adapter together with the rows.
                    adapter.setData(result.getData(), cityId, cityName);
                    recyclerView.setVisibility(View.VISIBLE);
                    alertView.hide();
                } else {
                    alertView.show("没有相关降价信息", R.drawable.bj_alert_history);
                }
            }

            @Override
            public void onFailure(Call<JsonCarDepreciate> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                alertView.show("网络异常", R.drawable.bj_icon_network_error);
            }
        });
    }

    private void initViews() {
        if (getContext() == null) {
            return;
        }

        alertView = rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        recyclerView = rootView.findViewById(R.id.bj_carinfo_depreciate_list);
        filterMenu = rootView.findViewById(R.id.bj_carinfo_depreciate_filter_layout);

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CarDepreciateAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // Tab order is relied on below: position 0 is the city filter and position 1 the car type
        // filter.
        filterMenu.setItems(new String[]{cityName, "车款"});
        filterMenu.setOnMenuSelectListener(new SelectMenuView.OnMenuSelectListener() {
            @Override
            public void onMenuItemSelected(final View view, final int position, boolean isSelected) {
                if (position == 0) {
                    // Popups are built on first tap and reused, so their listeners keep the view
                    // and position captured at that first tap.
                    if (cityPopup == null) {
                        cityPopup = new PopupWindowCityList(getContext());
                        cityPopup.setOnCityPickListener(new PopupWindowCityList.CityPickListener() {
                            @Override
                            public void onCitySelected(String cityId, String cityName) {
                                onLocationCitySelected(cityId, cityName);
                            }

                            @Override
                            public void onLocationCitySelected(String cityId, String cityName) {
                                filterMenu.setItemText(position, cityName);

                                // The parameters shadow the fields, hence the qualified this;
                                // picking the current city only updates the label and skips the
                                // reload.
                                if (!TextUtils.equals(cityId, FragmentCarDepreciate.this.cityId)) {
                                    FragmentCarDepreciate.this.cityId = cityId;
                                    FragmentCarDepreciate.this.cityName = cityName;
                                    loadData();
                                }
                            }

                            @Override
                            public void onDismissed() {
                                view.setSelected(false);
                            }
                        });
                    }
                    cityPopup.showAsDropDown(view, 0, 1);
                    EventTracker.logEvent(getContext(), "604_jiangjia", "城市");
                } else if (position == 1) {
                    if (carTypePopup == null) {
                        // The popup gets the car type id current at its first creation only, since
                        // it is reused afterwards.
                        carTypePopup = new PopupWindowCarTypeList(getContext(), seriesId, carTypeId);
                        carTypePopup.setOnCarTypeSelectListener(new PopupWindowCarTypeList.OnCarTypeSelectListener() {
                            @Override
                            public void onCarTypeSelected(String cartypeId, String cartypeTitle) {
                                filterMenu.setItemText(position, cartypeTitle);

                                // carTypeId here is the field, because the parameter is spelled
                                // cartypeId; an unchanged pick only relabels the tab.
                                if (!TextUtils.equals(cartypeId, carTypeId)) {
                                    carTypeId = cartypeId;
                                    loadData();
                                }
                            }

                            @Override
                            public void onDismiss() {
                                view.setSelected(false);
                            }
                        });
                    }
                    carTypePopup.showAsDropDown(view, 0, 1);
                    EventTracker.logEvent(getContext(), "604_jiangjia", "车款");
                }
            }
        });
    }
}
