/*
 * Shows the image categories of a car series, filterable by color and car type, with an optional
 * bottom bar of two link buttons. onCreate reads the arguments set by newInstance and parses the
 * bottom button JSON with Gson. It also registers with EventBus, and onDestroy unregisters; an
 * event of type 14300 replaces askPriceCarId. onCreateView inflates once, builds the toolbar and
 * views, and then loads at once for enter types 1 and 2. For other enter types it waits for
 * setUserVisibleHint as a deferred first load. loadData fetches by series, car type and color and
 * hands the result to the adapter together with the fragment's context fields.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.model.CarSeriesModel;
import cn.branonex.baojia.model.JsonCarPicCataAll;
import cn.branonex.baojia.params.RequestParams;
import cn.branonex.baojia.ui.adapter.CarIntroductionPicAdapter;
import cn.branonex.baojia.utils.UrlRouter;
import cn.branonex.dratetia.widget.PageAlertView;
import cn.branonex.baojia.widget.SelectMenuView;
import cn.branonex.baojia.widget.popupwindow.PopupWindowCarColorList;
import cn.branonex.baojia.widget.popupwindow.PopupWindowCarTypeList;

import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.cldata.DataFactory;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 车型图片
 */
public class FragmentCarPicture extends Fragment {
    private View rootView;
    private ClToolbar toolbar;
    private PageAlertView alertView;
    private View loadingView;
    private RecyclerView recyclerView;
    private CarIntroductionPicAdapter adapter;
    private SelectMenuView filterMenu;
    private LinearLayout bottomBar;

    private PopupWindowCarColorList colorPopup;
    private PopupWindowCarTypeList carTypePopup;

    // 参数
    private String seriesId;
    private String carTypeId;
    /**
     * Starts empty rather than null, so the first request sends an empty color id; a picked color
     * triggers a reload only when its id differs from this value.
     */
    private String colorId = "";
    private String seriesName;
    /**
     * Read with getInt, so a missing value becomes 0 and takes the deferred-load path in
     * onCreateView.
     */
    private int enterType;
    /**
     * Fallback car id given to the adapter when carTypeId is empty; EventBus events of type 14300
     * can overwrite it at any time while the fragment is registered.
     */
    private String askPriceCarId;
    /**
     * Once-only flag: 0 until the first visible hint, then 1, so only the first visibility can
     * start a load from setUserVisibleHint.
     */
    private int visibleLoaded = 0;
    /**
     * Starts true so the deferred path in onCreateView waits; setUserVisibleHint clears it when
     * the hint arrives before the views exist.
     */
    private boolean deferLoad = true;

    // 底部按钮
    private String bottomButtonJson;
    /**
     * Parsed once in onCreate and stays null when the JSON argument is empty or absent, which
     * hides the bottom bar; the raw JSON string is still passed on to the adapter.
     */
    private CarSeriesModel.BottomButtonInfo bottomButton;

    private String guidePrice;

    private Gson gson;

    BaojiaService apiService;

    public FragmentCarPicture() {
        apiService = DataFactory.create(BaojiaService.class);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration in onCreate pairs with unregistration in onDestroy, so events arrive for
        // the whole fragment lifetime, including while no view exists.
        EventBus.getDefault().register(this);
        gson = new Gson();

        if (getArguments() != null) {
            enterType = getArguments().getInt("extra_enter_type");
            seriesId = getArguments().getString("extra_string_series_id");
            seriesName = getArguments().getString("extra_string_series_name");
            carTypeId = getArguments().getString("extra_string_car_type_id");
            askPriceCarId = getArguments().getString("extra_ask_price_car_id");
            guidePrice = getArguments().getString("extra_guide_price");
            bottomButtonJson = getArguments().getString("extra_bottom_button");

            if (!TextUtils.isEmpty(bottomButtonJson)) {
                // Parsed only when the string is non-empty.
                bottomButton = gson.fromJson(bottomButtonJson, CarSeriesModel.BottomButtonInfo.class);
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is kept for the life of the instance, so toolbar setup, view setup, tracking
        // and the first load decision run once.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_carinfo_picture, null);
            EventTracker.logEvent(getContext(), "604_chexi", "图片");
            initToolbar();

            initViews();

            // 入口类型为 1 或 2 时立即加载，否则等页面可见后再加载
            if (enterType == 1 || enterType == 2) {
                loadData();
            } else {
                if (!deferLoad) {
                    loadData();
                }
            }

        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregisters before super.onDestroy so no further events are delivered to a destroyed
        // fragment.
        EventBus.getDefault().unregister(this);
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

    @Subscribe
    public void onEvent(RequestParams event) {
        // Only type 14300 is handled; its sortField carries the car id used as the adapter
        // fallback on the next loadData, and the event does not trigger a reload itself.
        if (event.type == 14300) {
            askPriceCarId = event.sortField;
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && visibleLoaded == 0) {
            deferLoad = false;
            visibleLoaded = 1;
            // alertView doubles as a views-ready check: before onCreateView only deferLoad is
            // cleared, after it loadData runs here.
            if (alertView != null) {
                loadData();
            }
        }
    }

    /**
     * Every parameter is written to the arguments bundle under the keys that onCreate reads back.
     */
    public static FragmentCarPicture newInstance(int entertype, String seriesId, String seriesName, String carTypeId, String askPriceCarId, String bottomButtonJson, String guidePrice) {
        FragmentCarPicture fragment = new FragmentCarPicture();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_enter_type", entertype);
        bundle.putString("extra_string_series_id", seriesId);
        bundle.putString("extra_string_series_name", seriesName);
        bundle.putString("extra_string_car_type_id", carTypeId);
        bundle.putString("extra_ask_price_car_id", askPriceCarId);
        bundle.putString("extra_bottom_button", bottomButtonJson);
        bundle.putString("extra_guide_price", guidePrice);
        fragment.setArguments(bundle);
        return fragment;
    }

    private void initToolbar() {
        toolbar = rootView.findViewById(R.id.bj_abs_toolbar);
        // Falls back to the title "图片" when no series name was given; the navigation icon finishes
        // the host activity.
        if (TextUtils.isEmpty(seriesName)) {
            toolbar.setTitle("图片");
        } else {
            toolbar.setTitle(seriesName);
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
    }

    private void initViews() {
        if (getContext() == null) {
            return;
        }

        alertView = rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        recyclerView = rootView.findViewById(R.id.bj_carinfo_picture_group);
        filterMenu = rootView.findViewById(R.id.bj_carinfo_picture_filter_layout);
        TextView tvLoan = rootView.findViewById(R.id.tv_loan);
        TextView tvAsk = rootView.findViewById(R.id.tv_ask_price);
        bottomBar = rootView.findViewById(R.id.ll_bottom);

        // The bar is shown only when the JSON yielded both buttons; each button's label is its
        // name from the JSON.
        if (bottomButton != null && bottomButton.left_button != null && bottomButton.right_button != null) {
            bottomBar.setVisibility(View.VISIBLE);
            tvLoan.setText(bottomButton.left_button.name);
            tvAsk.setText(bottomButton.right_button.name);
            tvLoan.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tracking label is the button's link_from when set, otherwise a fixed
                    // label for that button.
                    if (TextUtils.isEmpty(bottomButton.left_button.link_from)) {
                        EventTracker.logEvent(v.getContext(), "604_photo", "图片首页贷款按钮");
                    } else {
                        EventTracker.logEvent(v.getContext(), "604_photo", bottomButton.left_button.link_from);
                    }
                    Bundle bundle = new Bundle();
                    // The button's jtexts value travels under extra_inject_js alongside its URL
                    // into UrlRouter.open.
                    bundle.putString("extra_inject_js", bottomButton.left_button.jtexts);
                    UrlRouter.open(getContext(), bottomButton.left_button.url, "", bundle);
                }
            });
            tvAsk.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(bottomButton.right_button.link_from)) {
                        EventTracker.logEvent(v.getContext(), "604_photo", "图片首页询价按钮");
                    } else {
                        EventTracker.logEvent(v.getContext(), "604_photo", bottomButton.right_button.link_from);
                    }
                    Bundle bundle = new Bundle();
                    bundle.putString("extra_inject_js", bottomButton.right_button.jtexts);
                    UrlRouter.open(getContext(), bottomButton.right_button.url, "", bundle);
                }
            });
        } else {
            bottomBar.setVisibility(View.GONE);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new CarIntroductionPicAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // Tab order is relied on below: position 0 is the color filter and position 1 the car type
        // filter.
        filterMenu.setItems(new String[]{"颜色", "车款"});
        filterMenu.setOnMenuSelectListener(new SelectMenuView.OnMenuSelectListener() {
            @Override
            public void onMenuItemSelected(final View view, final int position, boolean isSelected) {
                if (position == 0) {
                    // Built on first tap with the color id current then and reused after, so its
                    // listener keeps the view and position from that first tap.
                    if (colorPopup == null) {
                        colorPopup = new PopupWindowCarColorList(getActivity(), seriesId, colorId);
                        colorPopup.setOnColorSelectListener(new PopupWindowCarColorList.OnColorSelectListener() {
                            @Override
                            public void onColorSelected(String colorId, String imageColor, String colorTitle) {
                                filterMenu.setItemText(position, colorTitle);

                                // The parameter shadows the field, hence the qualified this;
                                // picking the current color only relabels the tab.
                                if (!TextUtils.equals(colorId, FragmentCarPicture.this.colorId)) {
                                    FragmentCarPicture.this.colorId = colorId;
                                    loadData();
                                }
                            }

                            @Override
                            public void onDismiss() {
                                view.setSelected(false);
                            }
                        });
                    }
                    colorPopup.showAsDropDown(view, 0, 1);
                    EventTracker.logEvent(getContext(), "604_photo", "颜色");
                }

                // A separate if rather than else-if, but the two positions never overlap, so at
                // most one popup opens per tap.
                if (position == 1) {
                    if (carTypePopup == null) {
                        // The popup gets the car type id current at its first creation only, since
                        // it is reused afterwards.
                        carTypePopup = new PopupWindowCarTypeList(getActivity(), seriesId, carTypeId);
                        carTypePopup.setOnCarTypeSelectListener(new PopupWindowCarTypeList.OnCarTypeSelectListener() {
                            @Override
                            public void onCarTypeSelected(String cartypeId, String cartypeTitle) {
                                filterMenu.setItemText(position, cartypeTitle);

                                // An unchanged car type only relabels the tab; a new one is stored
                                // and the list reloads.
                                if (!TextUtils.equals(cartypeId, FragmentCarPicture.this.carTypeId)) {
                                    FragmentCarPicture.this.carTypeId = cartypeId;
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
                    EventTracker.logEvent(getContext(), "604_photo", "车款");
                }
            }
        });

        // Toolbar and filter menu are made visible only after the listeners are attached.
        toolbar.setVisibility(View.VISIBLE);
        filterMenu.setVisibility(View.VISIBLE);
    }

    private void loadData() {
        // Returns without a request when the fragment has no context; otherwise shows loading and
        // hides the list until the callback.
        if (getContext() == null) {
            return;
        }

        loadingView.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
        apiService.getCarImageList(seriesId, carTypeId, colorId).enqueue(new Callback<JsonCarPicCataAll>() {
            @Override
            public void onResponse(Call<JsonCarPicCataAll> call, Response<JsonCarPicCataAll> response) {
                // The callback can arrive after the fragment has left its activity; returning then
                // leaves the views untouched.
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                JsonCarPicCataAll result = response.body();
                // Only code 1 with a non-empty list counts as data; a null body, another code or
                // an empty list shows the empty-state alert.
                if (result != null && result.getCode() == 1 && result.getData() != null && result.getData().size() > 0) {
                    // Example: with carTypeId empty and askPriceCarId "A", realCartypeId is "A";
                    // with carTypeId "B" it is "B". The adapter receives both the raw carTypeId
                    // and this resolved id.
                    String realCartypeId = TextUtils.isEmpty(carTypeId) ? askPriceCarId : carTypeId;
                    adapter.setData(result.getData(), seriesId, seriesName, carTypeId, realCartypeId, colorId, bottomButtonJson, guidePrice);
                    recyclerView.setVisibility(View.VISIBLE);
                    alertView.hide();
                } else {
                    alertView.show("没有相关图片", R.drawable.bj_alert_history);
                }
            }

            @Override
            public void onFailure(Call<JsonCarPicCataAll> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                // Any failed call, such as no connection, hides loading and shows the network
                // error alert with the list still hidden.
                alertView.show("网络异常", R.drawable.bj_icon_network_error);
            }
        });
    }

}
