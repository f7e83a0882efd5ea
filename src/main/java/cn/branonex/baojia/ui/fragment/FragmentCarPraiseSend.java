/*
 * Runs a screen where the user rates a car's categories as good or bad, writes a text review and
 * posts both to a service. The arguments set an entry mode that decides whether the car is fixed
 * or picked through other screens, and a picked car comes back through the EventBus subscriber as
 * a CarSummary. Creating the view inflates it once, builds the toolbar and grid, then loads the
 * categories with getRateConf. Tapping a category opens a TipPopup overlay that writes good_num
 * and bad_num into the shared categories list. Posting validates, sends that list as JSON, and the
 * unsent text is kept per series id when the fragment is destroyed.
 */
package cn.branonex.baojia.ui.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.params.CarSummary;
import cn.branonex.baojia.params.ToggleState;
import cn.branonex.baojia.model.CarSeriesModel;
import cn.branonex.baojia.model.praise.CarPraiseCategoryModel;
import cn.branonex.baojia.model.praise.JsonCarPraiseCategory;
import cn.branonex.baojia.model.praise.JsonCarPraiseSend;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.SelectCarBrandActivity;
import cn.branonex.baojia.ui.SelectCarTypeActivity;
import cn.branonex.baojia.ui.adapter.praise.CarPraiseCategoryAdapter;
import cn.branonex.baojia.utils.GsonHelper;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.baojia.utils.UrlRouter;
import cn.branonex.baojia.utils.city.CarInfoPrefs;
import cn.branonex.baojia.utils.city.CarPraisePrefs;
import cn.branonex.dratetia.widget.PageAlertView;
import cn.branonex.baojia.widget.tip.TipPopup;
import cn.branonex.dratetia.widget.toolbar.ClTextMenuItemProvider;

import com.dratetia.libraries.clui.text.AutoFitTextView;
import com.dratetia.libraries.clui.text.RichEditText;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DensityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

/**
 * Implements View.OnClickListener only for taps on the car name, which is the one view given this
 * listener.
 */
public class FragmentCarPraiseSend extends Fragment implements View.OnClickListener {

    // 1: 基于指定的车型； 2:基于指定车系； 3:基于用户选择的车型
    private int entryMode;
    /**
     * Key under which the draft text is stored and restored in CarPraisePrefs; it becomes "" if
     * the series flow falls back to free selection.
     */
    private String seriesId;
    /**
     * Car id sent with addPraise; validateInput refuses to post while it is empty.
     */
    private String carTypeId;

    private String carTypeName;

    private PageAlertView pageAlert;
    private View loadingView;
    private CarPraiseCategoryAdapter categoryAdapter;
    private AutoFitTextView carNameText;
    private RecyclerView categoryList;
    private RichEditText contentEdit;
    private ClToolbar toolbar;
    /**
     * The same list instance is handed to the adapter, so it is refilled in place, mutated by the
     * tip callbacks and serialized whole on submit.
     */
    private List<CarPraiseCategoryModel> categories = new ArrayList<>();
    /**
     * Cached so a second onCreateView returns the existing view without inflating or loading
     * again.
     */
    private View rootView;
    /**
     * Set only after a successful post, so onDestroy then clears the draft instead of saving it.
     */
    private boolean posted = false;

    /**
     * When it equals 1002, a successful post also opens BaojiaContainerActivity for the series.
     */
    private int extraType;

    /**
     * Sets no car type keys, so onCreate picks mode 2 when the id is non-empty and mode 3
     * otherwise.
     */
    public static FragmentCarPraiseSend newInstanceForSeries(String serialId, int extraType) {
        FragmentCarPraiseSend fragmentCarPraiseSend = new FragmentCarPraiseSend();
        Bundle bundle = new Bundle();
        bundle.putString("extra_string_series_id", serialId);
        bundle.putInt("extra_type", extraType);
        fragmentCarPraiseSend.setArguments(bundle);
        return fragmentCarPraiseSend;
    }


    /**
     * Mode 1 needs both id and name to be non-empty; with an empty name and no series id, onCreate
     * falls back to mode 3.
     */
    public static FragmentCarPraiseSend newInstanceForCarType(String carid, String carTypeDisplay, int extraType) {
        FragmentCarPraiseSend fragmentCarPraiseSend = new FragmentCarPraiseSend();
        Bundle bundle = new Bundle();
        bundle.putString("extra_string_car_type_id", carid);
        bundle.putString("extra_string_car_type_name", carTypeDisplay);
        bundle.putInt("extra_type", extraType);
        fragmentCarPraiseSend.setArguments(bundle);
        return fragmentCarPraiseSend;
    }


    /**
     * Created in the field initializer, so it exists before any lifecycle callback runs.
     */
    BaojiaService praiseApi = DataFactory.createApi(BaojiaService.class);


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onClick(View v) {
        // Mode 1 never registers this listener, so only modes 2 and 3 reach the switch; the chosen
        // car is handled in onEventCarSelected.
        if (v == carNameText) {
            switch (entryMode) {
                case 2:
                    CarSeriesModel seriesModel = new CarSeriesModel();
                    seriesModel.setSerialID(seriesId);
                    SelectCarTypeActivity.start(v.getContext(), seriesModel, "1");
                    break;
                case 3:
                    SelectCarBrandActivity.startWithShowAll(v.getContext(), "1");
                    break;
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with the unregister in onDestroy, so car selections are received for the
        // fragment's whole lifetime.
        EventBus.getDefault().register(this);

        if (getArguments() != null) {
            seriesId = getArguments().getString("extra_string_series_id");
            carTypeId = getArguments().getString("extra_string_car_type_id");
            carTypeName = getArguments().getString("extra_string_car_type_name");
            extraType = getArguments().getInt("extra_type");
            // Example: car type "123" with a name gives mode 1; no name but series "45" gives mode
            // 2; neither gives 3. With null arguments entryMode stays 0, so initViews neither
            // fixes the car name nor makes it clickable.
            if (!TextUtils.isEmpty(carTypeId) && !TextUtils.isEmpty(carTypeName)) {
                entryMode = 1;
            } else if (!TextUtils.isEmpty(seriesId)) {
                entryMode = 2;
            } else {
                entryMode = 3;
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.bj_fragment_car_praise_send, null);
            // The toolbar and views must exist before getData, because its callbacks write to
            // loadingView, rootView and categoryList.
            initToolbar();
            initViews();
            getData();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Saving "" after a post clears the stored draft; otherwise the trimmed text is kept under
        // the current seriesId.
        String content = posted ? "" : contentEdit.getText().toString().trim();
        CarPraisePrefs.savePraiseContent(seriesId, content);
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
    public void onEventCarSelected(CarSummary carInfo) {
        // A flag of -1 in series mode drops the series and switches to mode 3, so the next tap on
        // the car name opens brand selection instead.
        if (entryMode == 2 && carInfo.flag == -1) { // 从车系进入， 返回重新选择车型
            carNameText.setText("");
            seriesId = "";
            carTypeId = "";
            carTypeName = "";
            entryMode = 3;
            ToastUtils.show(getContext(), "没有相应车款哦，请重新选择");
        } else {
            String carType = carInfo.carId;
            // Ignores events that arrive while detached, that carry no car id, or that repeat the
            // car already chosen.
            if (getContext() == null || TextUtils.isEmpty(carType) || TextUtils.equals(carType, carTypeId)) {
                return;
            }
            carTypeId = carType;
            carTypeName = carInfo.getDisplayTitle();
            carNameText.setText(carTypeName);
        }
    }

    private void getData() {
        if (getContext() == null) {
            return;
        }
        // Both callbacks first check the fragment is still attached before touching views.
        praiseApi.getRateConf("1", null).enqueue(new Callback<JsonCarPraiseCategory>() {
            @Override
            public void onResponse(Call<JsonCarPraiseCategory> call, Response<JsonCarPraiseCategory> response) {
                if (getContext() == null) {
                    return;
                }
                JsonCarPraiseCategory jsonCarCategory = response.body();
                loadingView.setVisibility(View.GONE);
                rootView.findViewById(R.id.bj_car_praise_send_main).setVisibility(View.VISIBLE);
                // A non-1 code, a null body or an empty list only hides the grid; the main panel
                // is still shown so the user can type.
                if (jsonCarCategory == null || jsonCarCategory.getCode() != 1 || jsonCarCategory.data == null || jsonCarCategory.data.size() <= 0) {
                    categoryList.setVisibility(View.GONE);
                } else {
                    pageAlert.hide();
                    showCategories(jsonCarCategory.data);
                }
            }

            @Override
            public void onFailure(Call<JsonCarPraiseCategory> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                rootView.findViewById(R.id.bj_car_praise_send_main).setVisibility(View.VISIBLE);
                categoryList.setVisibility(View.GONE);
            }
        });
    }

    private void showCategories(List<CarPraiseCategoryModel> list) {
        if (getContext() == null || list.size() == 0) {
            return;
        }
        if (list.isEmpty()) {
            categoryList.setVisibility(View.GONE);
            return;
        }
        // Refilled in place because the adapter was built with this same list reference.
        categories.clear();
        categories.addAll(list);
        categoryAdapter.notifyDataSetChanged();
        // 默认触发第一项
        categoryList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            boolean scrolled = false;
            @Override
            public void onGlobalLayout() {
                if (!scrolled) {
                    categoryList.getChildAt(0).performClick();
                    scrolled = true;
                }
            }
        });
    }


    private void initToolbar() {
        if (getContext() == null) {
            return;
        }
        toolbar = rootView.findViewById(R.id.bj_abs_toolbar);
        toolbar.setTitle("发表口碑");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation closes the whole host activity rather than popping the fragment.
                getActivity().finish();
            }
        });


        // Item id 0 is the id that performIdentifierAction uses below to reach the click listener.
        final MenuItem menuItem = toolbar.getMenu().add(0, 0, 0, "发表");
        // The support-v7 menu of ClToolbar ignores androidx action providers, so the provider's
        // view is set directly.
        menuItem.setActionView(new ClTextMenuItemProvider(getContext()).onCreateActionView(menuItem));
        MenuItemCompat.setShowAsAction(menuItem,MenuItemCompat.SHOW_AS_ACTION_ALWAYS);

        // Taps on the custom action view don't reach the menu item by themselves, so they are
        // forwarded through performIdentifierAction.
        MenuItemCompat.getActionView(menuItem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toolbar.getMenu().performIdentifierAction(menuItem.getItemId(), 0);
            }
        });
        menuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // The analytics event is logged on every tap, even when validation stops the post.
                submitPraise();
                EventTracker.logEventValue(getContext(), "612_boubenew", "发表");
                return true;
            }
        });

    }

    private void initViews() {
        if (getContext() == null) {
            return;
        }
        pageAlert = rootView.findViewById(R.id.bj_alert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);
        // Stays visible until getRateConf answers, on success or failure.
        loadingView.setVisibility(View.VISIBLE);
        carNameText = rootView.findViewById(R.id.bj_car_praise_send_carname);
        switch (entryMode) {
            // A fixed car type shows its name, loses its compound drawables and can't be tapped.
            case 1:
                carNameText.setEnabled(false);
                carNameText.setCompoundDrawables(null, null, null, null);
                carNameText.setText(carTypeName);
                break;
            case 2:
                carNameText.setEnabled(true);
                carNameText.setOnClickListener(this);
                break;
            case 3:
                carNameText.setEnabled(true);
                carNameText.setOnClickListener(this);
                break;
        }

        categoryList = rootView.findViewById(R.id.bj_car_praise_send_category_layout);
        contentEdit = rootView.findViewById(R.id.bj_car_praise_send_content);
        // Restores any draft saved for this series by onDestroy.
        contentEdit.setText(CarPraisePrefs.getPraiseContent(seriesId));
        categoryAdapter = new CarPraiseCategoryAdapter(getContext(), 3, categories);
        // The callback finds the tapped cell's view again so the tip can be anchored to it and the
        // cell marked selected.
        categoryAdapter.setOnCategoryClickListener(new CarPraiseCategoryAdapter.OnCategoryClickListener() {
            @Override
            public void onCategoryClick(int position, final CarPraiseCategoryModel category) {
                // The child is looked up by its adapter position. If that child is not laid out,
                // no tip is shown.
                RecyclerView.ViewHolder holder = categoryList.findViewHolderForAdapterPosition(position);
                View child = holder == null ? null : holder.itemView;
                if (child != null) {
                    RecyclerView.ViewHolder viewHolder = categoryList.getChildViewHolder(child);
                    View view = null;
                    if (viewHolder != null && viewHolder instanceof CarPraiseCategoryAdapter.CategoryViewHolder) {
                        view = ((CarPraiseCategoryAdapter.CategoryViewHolder) viewHolder).itemView;
                    }
                    if (view != null) {
                        view.setSelected(true);
                        // 好评, 差评
                        showTip(view, category.isGood(), new TipPopup.TipClickListener() {
                            @Override
                            public void onTipClick(int which) {
                                // 1 marks the category good, -1 bad and 0 clears both counts; the
                                // grid is then redrawn to show the new state.
                                if (which == 1) {
                                    category.good_num = 1;
                                    category.bad_num = 0;
                                    EventTracker.logEventValue(getContext(), "612_boubenew", "好评");
                                } else if (which == -1) {
                                    category.good_num = 0;
                                    category.bad_num = 1;
                                    EventTracker.logEventValue(getContext(), "612_boubenew", "差评");
                                } else if (which == 0) {
                                    category.good_num = 0;
                                    category.bad_num = 0;
                                }
                                categoryAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                }
            }
        });
        // Categories are laid out four per row.
        categoryList.setLayoutManager(new GridLayoutManager(getContext(), 4));
        categoryList.setAdapter(categoryAdapter);
    }


    private boolean validateInput() {
        // The login check runs only when a courier client exists; an empty token starts login and
        // aborts the post.
        if (UrlRouter.courierClient != null) {
            String token = UrlRouter.courierClient.getACToken();
            if (TextUtils.isEmpty(token)) {
                UrlRouter.courierClient.doLogin(getContext(), "发口碑登录", true);
                return false;
            }
        }
        // At least one category must have a non-zero isGood() before a post is allowed.
        boolean touched = false;
        Iterator<CarPraiseCategoryModel> iterator = categories.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isGood() != 0) {
                touched = true;
                break;
            }
        }


        // Checks run in order and stop at the first failure: a rated category, then a car type,
        // then text, then its length. Example: 14 characters after trimming are rejected, 15 pass.
        if (!touched) {
            ToastUtils.show(getContext(), "至少需要选择1个评价项");
            // Opens the tip on the first category to lead the user to a rating.
            if (categoryList.getChildAt(0) != null) {
                categoryList.getChildAt(0).performClick();
            }
            return false;
        } else if (TextUtils.isEmpty(carTypeId)) {
            ToastUtils.show(getContext(), "请选择具体车型");
            return false;
        } else if (TextUtils.isEmpty(contentEdit.getText().toString().trim())) {
            ToastUtils.show(getContext(), "请填写你的评价吧");
            return false;
        } else if (contentEdit.getText().toString().trim().length() < 15) {
            ToastUtils.show(getContext(), "发布口碑至少需要15个字");
            return false;
        }
        return true;
    }

    private void submitPraise() {
        if (!validateInput()) {
            return;
        }
        // Shown for the whole request and hidden in both callbacks.
        loadingView.setVisibility(View.VISIBLE);
        final String content = contentEdit.getText().toString().trim();
        // All categories are sent, including ones left at zero.
        String data = GsonHelper.getGson().toJson(categories);
        praiseApi.addPraise(carTypeId, content, data).enqueue(new Callback<JsonCarPraiseSend>() {
            @Override
            public void onResponse(Call<JsonCarPraiseSend> call, Response<JsonCarPraiseSend> response) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                JsonCarPraiseSend jsonCarPraiseSend = response.body();
                if (jsonCarPraiseSend == null) {
                    ToastUtils.show(getContext(), "网络不给力");
                    return;
                }
                // A code of 1 means success; any other code shows the server's message.
                if (jsonCarPraiseSend.getCode() == 1) {
                    ToastUtils.show(getContext(), "发表成功");
                    // Set before finish so the following onDestroy clears the draft.
                    posted = true;
                    if (jsonCarPraiseSend.data != null) {
                        if (extraType == 1002) {
                            BaojiaContainerActivity.start(getContext(), seriesId, null);
                        }

                        // The ToggleState with checked true is posted only when the reply carries
                        // data.
                        ToggleState toggleState = new ToggleState();
                        toggleState.checked = true;
                        EventBus.getDefault().post(toggleState);
                    }

                    getActivity().finish();
                } else {
                    ToastUtils.show(getContext(), jsonCarPraiseSend.getMsg());
                }
            }

            @Override
            public void onFailure(Call<JsonCarPraiseSend> call, Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                ToastUtils.show(getContext(), "网络不给力");
            }
        });

    }

    private void showTip(View anchor, int which, TipPopup.TipClickListener listener) {
        if (getContext() == null) {
            return;
        }

        // The overlay is added only when the decor view is a FrameLayout; otherwise no tip appears
        // and the listener is never called.
        View view = getActivity().getWindow().getDecorView();
        if (view instanceof FrameLayout) {
            final FrameLayout container = (FrameLayout) view;
            final TipPopup tip = new TipPopup(getContext(), listener);
            tip.setLayoutParams(new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT
                    , WindowManager.LayoutParams.MATCH_PARENT));
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            int w = anchor.getWidth();
            int h = anchor.getHeight();
            int offset = DensityUtils.dp2px(5.0F);
            // Only the left and top edges are inset. Example: cell at (100, 200), 80 by 60 px,
            // offset 15 px gives Rect(115, 215, 180, 260).
            tip.showAt(new Rect(location[0] + offset, location[1] + offset, location[0] + w, location[1] + h)
                    , which);

            // A tap on the overlay removes and releases it and clears the cell's selected state
            // set in the category callback.
            tip.setClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    container.removeView(v);
                    tip.release();
                    anchor.setSelected(false);
                }
            });

            container.addView(tip);
            // This preference is set each time a tip is shown.
            CarInfoPrefs.setLoanBtnShow(true);
        }
    }
}
