/*
 * Drives a car-type search screen: it inflates the search layout, wires the cancel, camera,
 * keyboard-search and clear-history controls, and implements SearchCarTypeView so a
 * CarTypeSearchPresenter can push hint text, hot search keywords, hot car images, hot service
 * icons and search history into it. Every search path (typed text, the hint, a hot tag or a
 * history tag) calls presenter.onSearch, logs an EventTracker value and opens
 * BaojiaContainerActivity's search result screen. The image loader, inflater and screen width set
 * in onCreate are read by the render methods. The view fields are filled in onCreateView before
 * the presenter is built, so the layout must exist before any render call.
 */
package cn.branonex.baojia.ui.fragment.searchcartype.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.model.CarTypeSearchHistoryModel;
import cn.branonex.baojia.model.CarTypeSearchHotTagModel;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.fragment.cartypesearch.presenter.CarTypeSearchPresenter;
import cn.branonex.baojia.utils.UrlRouter;

import com.dratetia.libraries.clui.dialog.AlertDialogs;
import cn.branonex.dratetia.ui.forum.widget.FlowLayout;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.dratetia.support.courier.CourierManager;

import image.loader.core.ImageLoaderProvider;
import image.loader.core.ImageRequestManager;

import java.util.List;

public class FragmentSearchCarTypeMain extends Fragment implements SearchCarTypeView {
    private TextView cancelView;
    private EditText searchInput;
    private RelativeLayout topLayout;
    private TextView hotSearchTitle;
    private TextView historyTitle;
    private FlowLayout hotSearchFlow;
    private FlowLayout historyFlow;
    private RelativeLayout historyLayout;
    private ImageView cameraIcon;
    private ImageRequestManager imageLoader;
    private LinearLayout imgTagLayout;
    private LinearLayout serviceTagLayout;
    private TextView clearHistoryView;
    private TextView hotTitle;
    private TextView imgTitle;
    /**
     * Screen width in pixels, read once in onCreate; it sets the sizes of the hot service and hot
     * car rows.
     */
    private int screenWidth;
    private CarTypeSearchPresenter presenter;
    /**
     * The activity's inflater, kept for inflating image rows inside the render methods.
     */
    private LayoutInflater inflater;//转化layout

    public static Fragment newInstance() {
        return new FragmentSearchCarTypeMain();
    }

    @Override
    public Activity getContentActivity() {
        // Returns null if the fragment is not attached to an activity.
        return getActivity();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These are set before onCreateView so that the render methods can use them as soon as
        // views exist.
        imageLoader = ImageLoaderProvider.with(getActivity());
        inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        screenWidth = ScreenUtils.getScreenWidth(getContext());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.bj_fragment_search_main, null);
        cancelView = (TextView) rootView.findViewById(R.id.tvCancel);
        searchInput = (EditText) rootView.findViewById(R.id.etSearch);
        topLayout = (RelativeLayout) rootView.findViewById(R.id.rlTop);
        hotSearchTitle = (TextView) rootView.findViewById(R.id.tvHotSearch);
        imgTagLayout = (LinearLayout) rootView.findViewById(R.id.llImgTag);
        serviceTagLayout = (LinearLayout) rootView.findViewById(R.id.llServiceTag);
        hotSearchFlow = (FlowLayout) rootView.findViewById(R.id.flHotSearch);
        historyTitle = (TextView) rootView.findViewById(R.id.tvSearchHistory);
        clearHistoryView = (TextView) rootView.findViewById(R.id.tvClear);
        historyLayout = (RelativeLayout) rootView.findViewById(R.id.rlHistory);
        historyFlow = (FlowLayout) rootView.findViewById(R.id.llSearchHistory);
        cameraIcon = (ImageView) rootView.findViewById(R.id.iv_car_camera);
        hotTitle = (TextView) rootView.findViewById(R.id.tv_hot_title);
        imgTitle = (TextView) rootView.findViewById(R.id.tv_img_title);
        // The camera icon shows only when this app's name string matches the app id in the courier
        // config; INVISIBLE keeps the icon's space in the layout.
        if (getContext().getResources().getString(R.string.bj_cwz_app_name).equals(CourierManager.getInstance().getConfig().getAppId())) {
            cameraIcon.setVisibility(View.VISIBLE);//cwz才显示相机icon
        } else {
            cameraIcon.setVisibility(View.INVISIBLE);//其他应用不显示相机icon
        }
        // Listeners are bound before presenter is assigned; they read the field only when clicked,
        // so it is set by then.
        bindListeners();
        presenter = new CarTypeSearchPresenter(this);
        return rootView;
    }

    private void bindListeners() {
        // Cancel closes the whole host activity, not only this fragment.
        cancelView.setOnClickListener(view -> getActivity().finish());
        //车辆识别点击事件
        cameraIcon.setOnClickListener(v -> {
            UrlRouter.open(getContext(), "autopaiwz://toolkit/identifycartype", null);
        });
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            // Both the search key and UNSPECIFIED are accepted, which covers an Enter key that
            // reports no IME action; returning true consumes the event, and other actions fall
            // through to default handling.
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED) {
                String inputString = searchInput.getText().toString().trim();
                // The hint set through setTitleKey serves as the fallback term; it stays null when
                // no hint is set.
                String hintString = null;
                if (searchInput.getHint() != null) {
                    hintString = searchInput.getHint().toString().trim();
                }
                // Example: empty input with hint "X" searches for "X"; empty input with an empty
                // hint only shows a toast and opens nothing.
                if (TextUtils.isEmpty(inputString)) {//点击空搜索框回车
                    if (TextUtils.isEmpty(hintString)) {
                        Toast.makeText(getContext(), "请输入搜索关键字", Toast.LENGTH_SHORT).show();
                    } else {
                        presenter.onSearch(hintString);
                        EventTracker.logEventValue(getActivity(), "732_newssyV1.1.0", "快速搜索_" + hintString);
                        BaojiaContainerActivity.enterSearchResult(getContext(), hintString);
                    }
                } else {//点击搜索框自定义词搜索
                    EventTracker.logEventValue(getActivity(), "732_newssyV1.1.0", "自定搜索_" + inputString);
                    presenter.onSearch(inputString);
                    BaojiaContainerActivity.enterSearchResult(getActivity(), inputString);
                }
                return true;
            }
            return false;
        });
        // The confirm action sits on the dialog's negative button; it clears stored history
        // through the presenter, then passes null to setHistoryView to hide the section at once
        // without waiting for new data.
        clearHistoryView.setOnClickListener(v -> AlertDialogs.create(getContext())
                .setMessage("确认清空历史记录？")
                .setNegativeButton("确认", (dialog, which) -> {
                    presenter.onClearHistory();
                    setHistoryView(null);
                }).create().show());
    }

    @Override
    public void setHistoryView(List<CarTypeSearchHistoryModel> keyList) {
        // Null and empty lists are treated alike: the whole history section is hidden.
        if (null == keyList || 0 == keyList.size()) {
            historyLayout.setVisibility(View.GONE);
            historyFlow.removeAllViews();//设置为null时，也清除view
        } else {
            historyLayout.setVisibility(View.VISIBLE);
            historyFlow.removeAllViews();
            // Walks the list from the end, so the last entry is shown first: [A, B, C] appears as
            // C, B, A. Tags are type 1, so their clicks are logged as history searches.
            for (int i = keyList.size() - 1; i >= 0; i--) {
                View tag = createTagView(keyList.get(i).title, 1);
                historyFlow.addView(tag);
            }
        }
    }

    /**
     * Fills serviceTagLayout with icon rows from expressway.expressway.list and is called from
     * setHotTagImgView. When the model or its list is missing or empty, it returns before
     * removeAllViews, so any earlier icons stay.
     */
    public void setHotServiceImgView(CarTypeSearchHotTagModel.SearchCarTypeModel expressway) {
        if (expressway == null) {
            return;
        }
        if (expressway.expressway == null || expressway.expressway.list.size() == 0) {
            return;
        }
        serviceTagLayout.removeAllViews();
        List<CarTypeSearchHotTagModel.HotService> services = expressway.expressway.list;
        int size = services.size() > 5 ? 5 : services.size();//最多显示5个热门服务
        for (int i = 0; i < size; i++) {
            CarTypeSearchHotTagModel.HotService data = services.get(i);
            View imgItemView = inflater.inflate(R.layout.bj_row_car_type_img, null);//转化热门搜索特快专栏的layout
            // Each item takes a fifth of the screen width, so five fill one row; on a 1080 px
            // screen each is 216 px wide.
            imgItemView.setLayoutParams(new LinearLayout.LayoutParams(screenWidth / 5, ViewGroup.LayoutParams.WRAP_CONTENT));
            ImageView img = (ImageView) imgItemView.findViewById(R.id.ivImg);
            TextView title = (TextView) imgItemView.findViewById(R.id.tvTitle);
            ViewGroup.LayoutParams lp = img.getLayoutParams();
            // The icon is a square 6% of screen width, truncated: 1080 * 0.06 = 64.8 gives 64 px.
            lp.height = (int) ((double) screenWidth * 0.06);
            lp.width = lp.height;
            img.setLayoutParams(lp);
            imageLoader
                    .load(data.icon)
                    .into(img);
            title.setText(data.desc);
            title.setTextSize(12.0F);
            serviceTagLayout.addView(imgItemView);
            // data is effectively final, so each listener keeps the entry from its own iteration.
            imgItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.logEventValue(getActivity(), "732_newssyV1.1.0", "大家都在看_" + data.desc);
                    UrlRouter.open(getContext(), data.url, null);
                }
            });
        }
    }

    @Override
    public void setHotTagImgView(CarTypeSearchHotTagModel.SearchCarTypeModel searchCarTypeModel) {
        // The title is replaced only when non-empty; otherwise the text already in the layout
        // stays.
        if (searchCarTypeModel != null && searchCarTypeModel.expressway != null && !TextUtils.isEmpty(searchCarTypeModel.expressway.title)) {
            hotTitle.setText(searchCarTypeModel.expressway.title);
        }
        // Service icons are drawn before the hot car checks, so they still update when hot_cars is
        // empty; setHotServiceImgView does its own null check.
        setHotServiceImgView(searchCarTypeModel);
        if (searchCarTypeModel == null) {
            return;
        }
        if (searchCarTypeModel.hot_cars == null || searchCarTypeModel.hot_cars.size() == 0) {
            return;
        }
        // The image title is made visible only here, and only when there is at least one hot car;
        // nothing in this class hides it again.
        imgTitle.setVisibility(View.VISIBLE);
        imgTagLayout.removeAllViews();
        int size = searchCarTypeModel.hot_cars.size() > 3 ? 3 : searchCarTypeModel.hot_cars.size();//显示热门车型前三个
        for (int i = 0; i < size; i++) {
            final CarTypeSearchHotTagModel.SearchCarTypeModel.HotCar data =
                    searchCarTypeModel.hot_cars.get(i);
            View imgItemView = inflater.inflate(R.layout.bj_row_car_type_img, null);
            ImageView img = (ImageView) imgItemView.findViewById(R.id.ivImg);
            TextView title = (TextView) imgItemView.findViewById(R.id.tvTitle);
            ViewGroup.LayoutParams lp = img.getLayoutParams();
            // Three images share the screen width minus 20 dp, and the height keeps a 106:56
            // ratio. Example: 1080 px wide with dp2px(20) = 60 gives width 340 and height 340 * 56
            // / 106 = 179 after integer division.
            lp.width = (screenWidth - DensityUtils.dp2px(20.0F)) / 3;
            lp.height = lp.width * 56 / 106;
            img.setLayoutParams(lp);
            imageLoader
                    .load(data.image_url)
                    .into(img);
            title.setText(data.key);
            imgTagLayout.addView(imgItemView);
            imgItemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventTracker.logEventValue(getActivity(), "732_newssyV1.1.0", "大家都在看_" + data.key);
                    UrlRouter.open(FragmentSearchCarTypeMain.this.getContext(), data.url, null);
                }
            });
        }
    }

    @Override
    public void setHotTagView(CarTypeSearchHotTagModel.SearchCarTypeModel searchCarTypeModel) {
        // Null or empty keys return early and leave existing tags in place; otherwise each key is
        // rebuilt as a type 0 tag, so its clicks are logged as hot searches.
        if (searchCarTypeModel == null) {
            return;
        }
        if (searchCarTypeModel.hot_search_keys == null || searchCarTypeModel.hot_search_keys.length == 0) {
            return;
        }
        hotSearchFlow.removeAllViews();
        for (String s : searchCarTypeModel.hot_search_keys) {
            View tag = createTagView(s, 0);
            hotSearchFlow.addView(tag);
        }
    }

    @Override
    public void setTitleKey(String hotSearchKeys) {
        // The hint also serves as the default term when the input is submitted empty.
        searchInput.setHint(hotSearchKeys);
    }

    /**
     * Builds one clickable tag; type 0 logs clicks as hot searches and any other value as history
     * searches, and a click searches for the title the same way as typed input. Returns null when
     * the fragment has no context, for example after detaching.
     */
    private View createTagView(final String title, final int type) {
        Context context = getContext();
        if (context != null) {
            View view = View.inflate(context, R.layout.bj_tag_hot, null);
            TextView itemText = (TextView) view.findViewById(R.id.tvItem);
            itemText.setText(title);
            itemText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    presenter.onSearch(title);
                    if (0 == type) {
                        EventTracker.logEventValue(getActivity(), "732_newssyV1.1.0", "热门搜索_" + title);
                    } else {
                        EventTracker.logEventValue(getActivity(), "732_newssyV1.1.0", "历史搜索_" + title);
                    }
                    BaojiaContainerActivity.enterSearchResult(getContext(), title);
                }
            });
            return view;
        }
        return null;
    }

    @Override
    public void showHotSearch() {
        // Only shows the title; nothing in this class hides it.
        hotSearchTitle.setVisibility(View.VISIBLE);
    }
}
