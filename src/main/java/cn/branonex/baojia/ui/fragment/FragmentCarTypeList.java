/*
 * Shows a letter-indexed list of car brands and, when a brand row is tapped, opens a right-side
 * drawer with that brand's series loaded from BaojiaService. The inflated view is built once per
 * fragment instance: initViews binds views, wires pull-to-refresh and the banner ad, calls
 * bindViews, and then starts the brand-list, main-top and popup requests. When type is 1001, a
 * list header is added that holds tips, shop links, hot tags, a series/condition picker, a tool
 * grid and ads, all filled from the main-top response. Several pieces of state are shared across
 * callbacks. brandName lets a series response be dropped once another brand has been tapped. The
 * dataLoaded/listLoaded flags and a local broadcast end a pull-to-refresh. toolsBoxList feeds both
 * the tool grid and the tab badge count.
 */
package cn.branonex.baojia.ui.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.baojia.AppGlobals;
import cn.branonex.baojia.AppVariant;
import cn.branonex.baojia.R;
import cn.branonex.baojia.analytics.EventTracker;
import cn.branonex.baojia.api.BaojiaService;
import cn.branonex.baojia.params.KeyValuePair;
import cn.branonex.baojia.model.BaojiaMainToolsBoxClassifier;
import cn.branonex.baojia.model.CarTypeModel;
import cn.branonex.baojia.model.CarTypeSubModel;
import cn.branonex.baojia.model.DepreciateMianBoxMode;
import cn.branonex.baojia.model.HotTagModel;
import cn.branonex.baojia.model.JsonCarTypeList;
import cn.branonex.baojia.model.JsonCarTypeSubModel;
import cn.branonex.baojia.model.JsonMainTop;
import cn.branonex.dratetia.model.forum.MSize;
import cn.branonex.baojia.model.MainConditionTagModel;
import cn.branonex.baojia.model.RouteReferInfoModel;
import cn.branonex.baojia.ui.BaojiaContainerActivity;
import cn.branonex.baojia.ui.CarInfoMainActivity;
import cn.branonex.baojia.ui.DepreciateActivity;
import cn.branonex.baojia.ui.adapter.CarTypeSubAdapter;
import cn.branonex.baojia.ui.fragment.extracarlist.MulitTypeCarRankActivity;
import cn.branonex.baojia.utils.AdPositions;
import cn.branonex.baojia.utils.CarCollectionUtils;
import cn.branonex.baojia.utils.ImageSizeUtils;
import cn.branonex.baojia.utils.LoginGuard;
import cn.branonex.baojia.utils.UrlRouter;
import cn.branonex.baojia.widget.CloseableAdWrapper;
import cn.branonex.baojia.widget.DepreciateMainView;
import cn.branonex.baojia.widget.FragmentCarServicesBoxDecoration;
import cn.branonex.baojia.widget.NewHotTagView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.dratetia.libries.clvideolist.widget.PtrDefaultHeader;
import cn.branonex.baojia.widget.SelectHotCarSeriesWidget;
import cn.branonex.baojia.widget.ShopView;
import cn.branonex.baojia.widget.TopTipView;

import com.dratetia.libraries.clui.sidebar.CLSideBarView;
import com.dratetia.libraries.clui.sidebar.SideBarIndex;
import com.dratetia.support.ad.business.MixedAdBannerView;
import com.dratetia.support.ad.business.adapter.MixedInfoAdBannerAdapter;
import com.dratetia.support.ad.data.AdData;
import com.dratetia.support.ad.view.AdBannerView;
import com.dratetia.support.ad.view.AdStateListener;
import com.dratetia.support.ad.view.AdTextLinkView;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.ActivityUtils;
import com.dratetia.support.clutils.utils.DipUtils;
import com.dratetia.support.config.ConfigManager;
import com.dratetia.support.toolsbox.ToolsBoxModel;
import com.dratetia.support.toolsbox.ToolsBoxStore;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hb.views.PinnedSectionListView;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.annotations.NotNull;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The view fields below are set once, the first time onCreateView runs, and are reused afterwards.
 * type comes from the "extra_type" argument. Only 1001 gets the list header and pull-to-refresh,
 * and only 1000 gets an extra all-models entry at the top of the brand list.
 */
public class FragmentCarTypeList extends Fragment {

    /**
     * Taken from the inflater. CarTypeAdapter casts it to Activity to inflate rows and to finish
     * with a result, so it must be an Activity context.
     */
    private Context context;

    /**
     * Shared service proxy used for the brand list, the main-top data and the per-brand series
     * lists; loadSerialPopup creates its own proxy instead.
     */
    BaojiaService baojiaService = DataFactory.create(BaojiaService.class);
    /**
     * Ad position ids handed to the text-link switcher in setupAdTextLink.
     */
    public static final String[] adIds = new String[]{"1177", "1178", "1179"};

    //右侧窄条车系列表
    private ListView carSubListView;
    private CarTypeSubAdapter carTypeSubAdapter;
    /**
     * One static solid-color drawable used as the Glide placeholder by both the brand rows and the
     * tool grid while images load.
     */
    public static ColorDrawable placeholderDrawable = new ColorDrawable(0xffe9e9e9);
    private DrawerLayout drawerLayout;
    /**
     * Drawer panel that holds the series list; adjustDrawerWidth sizes it to 80% of the screen
     * width.
     */
    private RelativeLayout rightDrawerLayout;

    //通过拼音去检索车型的搜索条
    private CLSideBarView sideBarView;
    /**
     * Five-column grid of tool entries inside the list header. It and its adapter exist only when
     * type is 1001.
     */
    private RecyclerView extraRecyclerView;
    private GridLayoutManager gridLayoutManager;
    private ExtraFunctionAdapter extraAdapter;

    /**
     * subAlertView reports status for the drawer's series list; bjAlertView reports status for the
     * main brand list.
     */
    private PageAlertView subAlertView;
    private PageAlertView bjAlertView;
    private View loadingView;

    private PtrFrameLayout ptrFrameLayout;
    private PtrDefaultHeader ptrHeader;
    private PtrHandler ptrHandler;
    private DepreciateMainView depreciateView;
    private AdTextLinkView adTextLinkView;
    private LinearLayout linkLayout;
    private PinnedSectionListView carListView;
    private CarTypeAdapter carTypeAdapter;
    private FrameLayout tipLayout;
    private LayoutInflater layoutInflater;
    private MixedAdBannerView mixedAdBannerView;
    /**
     * Read from the arguments in onCreateView, defaulting to 1001, and checked in bindViews,
     * loadMainTop, the refresh check and the brand adapter.
     */
    private int type;
    private TextView scrollTipView;
    private AdBannerView adBannerView;
    private SelectHotCarSeriesWidget seriesWidget;
    private TextView conditionMoreTitle;
    private TextView conditionMoreClose;
    private NewHotTagView hotTagView;
    private TopTipView topTipView;
    private ShopView shopView;
    /**
     * Bound to the main looper so the tool-box sync running on a pool thread can post its view
     * updates back to the UI thread.
     */
    private android.os.Handler handler = new android.os.Handler(Looper.getMainLooper());

    /**
     * Receives EventBus posts while registered (onCreate to onDestroy). Only pairs whose value is
     * "series_name" are shown; the key is inserted as the highlighted series name in the
     * HTML-styled tip text.
     */
    @Subscribe
    public void getAskPriceEvent(KeyValuePair pair) {
        if (TextUtils.equals(pair.value, "series_name")) {
            topTipView.setHotContentText(String.format("免费询价的 <font color='#6A94EC'>%s</font> 提交成功，专业顾问即将来电", pair.key));
        }
    }


    /**
     * Screen width changes on rotation, so the banner scale and the drawer width, which is derived
     * from the screen width, are applied again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setMixedAdScale();
        adjustDrawerWidth();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registration lasts until onDestroy rather than onDestroyView, so events still arrive
        // while the view is detached but the fragment is alive.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        glideRequests = Glide.with(getActivity());
    }

    private View rootView;
    RequestManager glideRequests;


    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The view is inflated and initialised only on the first call. Later calls return the same
        // view with its state and loaded data intact.
        if (rootView == null) {
            context = inflater.getContext();
            localBroadcastManager = LocalBroadcastManager.getInstance(context);
            toolsBoxStore = new ToolsBoxStore(context, new BaojiaMainToolsBoxClassifier());
            layoutInflater = inflater;
            rootView = inflater.inflate(R.layout.bj_fragment_cartype_pick, container, false);

            // Without arguments, or without the "extra_type" key, the type falls back to 1001.
            Bundle arguments = getArguments();
            if (arguments != null) {
                type = arguments.getInt("extra_type", 1001);
            } else {
                type = 1001;
            }

            initViews();
        } else {
            // A View can have only one parent, and adding it to the new container would throw if
            // it were still attached to the previous one, so it is detached first.
            if (rootView.getParent() != null) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }

        }
        return rootView;
    }

    /**
     * Used as the name of a private SharedPreferences file holding the per-brand "hide_brand_tip"
     * flags, not as an intent action.
     */
    private final String receiverAction = "hide_red_point";
    private LocalBroadcastManager localBroadcastManager;
    private ToolsBoxStore toolsBoxStore;

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The refresh receiver is normally unregistered by itself after a refresh completes. This
        // covers a refresh that never completed, and unregistering a receiver that is not
        // registered does nothing.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(refreshReceiver);
        }
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The depreciation popup is reloaded on every resume, but only when CarCollectionUtils
        // allows it, so its content can change between visits.
        if (getContext() != null && CarCollectionUtils.canShowDepreciate(getContext())) {
            loadSerialPopup();
        }

    }

    /**
     * Must run after initViews has looked up scrollTipView, which is read below. The adapters
     * created here must exist before any load callback runs.
     */
    private void bindViews() {
        sideBarView = rootView.findViewById(R.id.sidebar);
        rightDrawerLayout = rootView.findViewById(R.id.right_drawer_layout);
        adjustDrawerWidth();

        bjAlertView = rootView.findViewById(R.id.bj_alert);
        subAlertView = rootView.findViewById(R.id.subAlert);
        loadingView = rootView.findViewById(R.id.bj_loading_view);

        drawerLayout = rootView.findViewById(R.id.drawer_layout);
        // Locked closed so the series drawer cannot be swiped open before a brand is chosen. A
        // brand tap unlocks it, and the closed listener set in initViews locks it again.
        drawerLayout.setScrimColor(0x11000000);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        carListView = rootView.findViewById(R.id.car_listView);
        carListView.setShadowVisible(false);
        conditionMoreTitle = rootView.findViewById(R.id.condition_more_title);
        conditionMoreClose = rootView.findViewById(R.id.condition_more_close);

        // The header is added with isSelectable false. Because header views shift list positions,
        // getPositionForLetter and the series click handler correct for getHeaderViewsCount.
        if (type == 1001) {
            View header = LayoutInflater.from(getActivity()).inflate(R.layout.bj_header_findcar, null);
            topTipView = header.findViewById(R.id.ttview);
            hotTagView = header.findViewById(R.id.ht_view);
            shopView = header.findViewById(R.id.sv_view);
            linkLayout = header.findViewById(R.id.linearlayout_ad_text_link);
            adTextLinkView = header.findViewById(R.id.textswitcher_ad_text_link);
            // The text-link row starts hidden or shown according to its layout and is toggled only
            // by the ad callbacks set up here.
            setupAdTextLink();

            CloseableAdWrapper closeableAdWrapper = header.findViewById(R.id.closeable_ad_wrapper);
            closeableAdWrapper.setPositionId("3");

            mixedAdBannerView = header.findViewById(R.id.ad_info_view);
            seriesWidget = header.findViewById(R.id.shc_car);
            carListView.addHeaderView(header, null, false);

            extraRecyclerView = header.findViewById(R.id.recyclerview_extra_function);
            extraRecyclerView.setNestedScrollingEnabled(false);
            extraAdapter = new ExtraFunctionAdapter();
            extraRecyclerView.setAdapter(extraAdapter);
            // Five columns: ten tools fill two rows, and a sixth tool would start a second row.
            gridLayoutManager = new GridLayoutManager(context, 5);
            extraRecyclerView.setLayoutManager(gridLayoutManager);
            extraRecyclerView.addItemDecoration(new FragmentCarServicesBoxDecoration());
            setupMixedAd();
        }

        carTypeAdapter = new CarTypeAdapter();
        carListView.setAdapter(carTypeAdapter);

        // '$' jumps to the top of the list (getPositionForLetter returns 0 for it). Every other
        // letter is matched case-insensitively against the first character of the section keys,
        // and a letter with no section yields -1.
        char[] letters = new char[]{'$','A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', //
                'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#'};

        sideBarView.setLetters(letters);
        sideBarView.bindListView(carListView);

        carSubListView = rootView.findViewById(R.id.car_sub_list);
        // The second argument is true only for type 1001.
        carTypeSubAdapter = new CarTypeSubAdapter(context, type == 1001);
        carSubListView.setAdapter(carTypeSubAdapter);
        carSubListView.setOnItemClickListener((parent, view, position, id) -> {
            EventTracker.logEventValue(getActivity(), "736_cxlbdjV1.1.2", "车系列表点击");
            // Header views in the series list shift positions, so they are subtracted to get the
            // adapter index. The raw list position is still what gets passed on, as a string.
            int index = position - carSubListView.getHeaderViewsCount();
            final CarTypeSubModel item = carTypeSubAdapter.getItem(index);

            RouteReferInfoModel routeReferInfoModel = new RouteReferInfoModel();
            // brandName is the brand tapped last, and cityName is the value stored by the last
            // non-empty series load for it.
            routeReferInfoModel.setBrand(brandName);
            CarInfoMainActivity.start(getActivity(), item.getAliasName(), item.getSerialID(), String.valueOf(position), cityName, routeReferInfoModel);
        });

        // The scroll hint is shown only while LoginGuard says it has not been seen yet.
        if (LoginGuard.shouldShowScrollTip(getActivity())) {
            scrollTipView.setVisibility(View.VISIBLE);
        } else {
            scrollTipView.setVisibility(View.GONE);
        }

        carListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Any scroll state change, including the start of a touch scroll, counts as seen:
                // it is recorded once and the hint is hidden for good.
                if (scrollTipView.getVisibility() == View.VISIBLE) {
                    LoginGuard.setScrollTipShown(getActivity());
                    scrollTipView.setVisibility(View.GONE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    /**
     * The checks run in order (driving-test app type, violations app type, package name, then
     * default), and the first match picks the mixed-ad id set.
     */
    private void setupMixedAd() {
        String[] ids;
        if (AppVariant.DrivingTest.getId().equals(AppGlobals.getInstance().getAppType())) {
            ids = AdPositions.MIXED_DRIVING_TEST;
        } else if (AppVariant.QueryViolations.getId().equals(AppGlobals.getInstance().getAppType())) {
            ids = AdPositions.MIXED_VIOLATIONS;
        } else if ("com.dratetia.carsecretary".equals(AppGlobals.getInstance().getPackageName())) {
            ids = AdPositions.MIXED_CAR_SECRETARY; // 车秘书
        } else {
            ids = AdPositions.MIXED_DEFAULT;
        }
        setMixedAdScale();
        // The adapter gets the usable width in dp: screen width minus 32dp of padding. For
        // example, 1080px at density 3 gives 1080 - 96 = 984px, which is 328dp.
        mixedAdBannerView.setAdapter(new MixedInfoAdBannerAdapter(mixedAdBannerView, DipUtils.px2dp(mixedAdBannerView.getContext().getResources().getDisplayMetrics().widthPixels - DipUtils.dp2px(32))));
        mixedAdBannerView.setIds(ids);
        // Ties the banner's loading to this fragment's lifecycle; the text-link ad and the sub
        // banner do the same.
        mixedAdBannerView.bindLifecycle(this);
    }

    /**
     * Fetches all master brands. Only a body with code 1 is stored and rendered. This request
     * never sets the refresh flags; those come from loadMainTop.
     */
    private void loadCarTypeList() {
        baojiaService.getMasterBrandList().enqueue(new Callback<JsonCarTypeList>() {
            @Override
            public void onResponse(Call<JsonCarTypeList> call, Response<JsonCarTypeList> response) {
                // The response can arrive after the fragment has detached, when getActivity() is
                // null and the views must not be touched.
                if (getActivity() == null) {
                    return;
                }
                loadingView.setVisibility(View.GONE);
                JsonCarTypeList carTypeList = response.body();
                if (carTypeList != null) {
                    if (carTypeList.getCode() == 1) {
                        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                        int oldVersionCode = sharedPreferences.getInt("version_code_car_type_list", 0);
                        int newVersionCode = carTypeList.getVersionCode();
                        // The red-point flags are reset only when the server's version code is
                        // higher than the stored one. The stored default is 0, so a first load
                        // also clears them. The new code is saved in every case.
                        boolean clearRedPoint = newVersionCode > oldVersionCode;
                        sharedPreferences.edit().putInt("version_code_car_type_list", newVersionCode).apply();
                        if (clearRedPoint) {
                            getActivity().getSharedPreferences(receiverAction, Context.MODE_PRIVATE).edit().clear().apply();
                        }

                        renderCarTypeList(carTypeList);
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonCarTypeList> call, Throwable error) {
                if (getActivity() == null) {
                    return;
                }
                // The error page appears only if nothing is listed yet. Otherwise the alert is
                // cleared and the brand list already on screen stays usable.
                if (carTypeAdapter.getCount() == 0) {
                    bjAlertView.a("网络异常", R.drawable.bj_icon_network_error);
                } else {
                    bjAlertView.a();
                }
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Loads the depreciation popup content. A failed request leaves depreciateView with whatever
     * it showed before, and the body's data is passed on without checking a result code.
     */
    private void loadSerialPopup() {
        DataFactory.create(BaojiaService.class).getSerialPopupBox().enqueue(new Callback<DepreciateMianBoxMode>() {
            @Override
            public void onResponse(Call<DepreciateMianBoxMode> call, Response<DepreciateMianBoxMode> response) {
                if (getActivity() == null) {
                    return;
                }
                DepreciateMianBoxMode body = response.body();
                if (body != null) {
                    depreciateView.setMainView(body.data);
                }
            }

            @Override
            public void onFailure(Call<DepreciateMianBoxMode> call, Throwable t) {
                // do nothing
            }
        });
    }

    /**
     * The link row is shown when an ad loads and hidden when it fails or is closed. The other
     * callbacks do nothing.
     */
    private void setupAdTextLink() {
        adTextLinkView.setIds(adIds);
        adTextLinkView.bindLifecycle(this);

        adTextLinkView.setStateListener(new AdStateListener() {
            @Override
            public void onAdShow(@NotNull AdData adData) {

            }

            @Override
            public void onAdClicked(@NotNull AdData adData) {

            }

            @Override
            public void onAdLoaded(AdData adData) {
                linkLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdSkipped() {

            }

            @Override
            public void onAdFailed() {
                linkLayout.setVisibility(View.GONE);
            }

            @Override
            public void onLoadStart() {

            }

            @Override
            public void onAdClosed() {
                linkLayout.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only type 1001 has the header views this fills, so other types return at once. The locally
     * stored tools are shown first, and the network response then updates the header sections and
     * syncs the tools.
     */
    private void loadMainTop() {
        if (type != 1001) {
            return;
        }
        // Puts the stored tools on screen before the request completes, so the grid is not empty
        // while waiting.
        toolsBoxList = toolsBoxStore.queryAll();
        updateExtraFunctions(toolsBoxList);
        baojiaService.getMainTop(AppGlobals.PRODUCT_ID, AppGlobals.CHANNEL).enqueue(new Callback<JsonMainTop>() {
            @Override
            public void onResponse(Call<JsonMainTop> call, Response<JsonMainTop> response) {
                if (getActivity() == null) {
                    return;
                }
                JsonMainTop body = response.body();
                if (body != null && body.getCode() == 1 && body.data != null) {
                    // Apps of any type other than Transfer get the shop links and hot tag. The
                    // Transfer type instead removes the series widget's margins.
                    if (!AppVariant.Transfer.getId().equals(AppGlobals.getInstance().getAppType())) {
                        JsonMainTop.ListShopModel listShopModels = body.data.linklist;
                        // The shop row is hidden when the link list is missing or empty.
                        if (listShopModels == null || listShopModels.data == null || listShopModels.data.size() == 0) {
                            shopView.setVisibility(View.GONE);
                        } else {
                            shopView.setInitView(listShopModels);
                            shopView.setVisibility(View.VISIBLE);
                        }

                        HotTagModel hotTip = body.data.shorttips;
                        // A present shorttips object makes the tag visible even with an empty
                        // title; the text and link are updated only when the title is non-empty.
                        if (hotTip != null) {
                            hotTagView.setVisibility(View.VISIBLE);
                            String title = hotTip.title;
                            if (!TextUtils.isEmpty(title)) {
                                hotTagView.setHotContentText(title);
                                hotTagView.setJumpUrl(hotTip.url);
                            }
                        } else {
                            hotTagView.setVisibility(View.GONE);
                        }
                    } else {
                        LinearLayout.LayoutParams seriesLayoutParams = (LinearLayout.LayoutParams) seriesWidget.getLayoutParams();
                        if (seriesLayoutParams != null) {
                            seriesLayoutParams.setMargins(0, 0, 0, 0);
                            seriesWidget.setLayoutParams(seriesLayoutParams);
                        }


                    }

                    List<ToolsBoxModel> boxList = body.data.boxList;
                    if (type == 1001 && boxList != null && boxList.size() > 0) {
                        // The store sync runs on the shared AsyncTask pool. Its results are posted
                        // back through the main-looper handler, because the grid and the badge
                        // must be updated on the UI thread.
                        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
                            toolsBoxStore.sync(boxList);
                            toolsBoxList = toolsBoxStore.queryAll();
                            handler.post(() -> {
                                updateExtraFunctions(toolsBoxList);
                                updateRedPoint(toolsBoxList);
                            });
                        });
                    }

                    //搜索条件车型
                    List<MainConditionTagModel> conditionTagList = body.data.conditionTag;
                    // Either non-empty list makes the widget visible; nothing here hides it again.
                    if (conditionTagList != null && conditionTagList.size() > 0) {
                        if (seriesWidget.getVisibility() == View.GONE) {
                            seriesWidget.setVisibility(View.VISIBLE);
                        }
                        seriesWidget.setConditionLayout(body.data.conditionTag);
                    }

                    //具体车系
                    List<JsonMainTop.ExtraCompetitionModel> carSeriesList = body.data.competitionTag;
                    if (carSeriesList != null && carSeriesList.size() > 0) {
                        if (seriesWidget.getVisibility() == View.GONE) {
                            seriesWidget.setVisibility(View.VISIBLE);
                        }
                        seriesWidget.setSeriesLayout(body.data.competitionTag);
                    }

                    // The listener is replaced on every response and captures this body, so click
                    // positions index into this response's lists. The widget's item order must
                    // therefore match the order of competitionTag and conditionTag.
                    seriesWidget.setOnClickItemListener(new SelectHotCarSeriesWidget.OnItemClickListener() {
                        @Override
                        public void onSeriesClick(View v, int position) {
                            if (body.data != null) {
                                if (body.data.competitionTag != null && body.data.competitionTag.size() != 0 && body.data.competitionTag.get(position) != null) {
                                    JsonMainTop.ExtraCompetitionModel item = body.data.competitionTag.get(position);
                                    EventTracker.logEventValue(context, "732_bjnewindexV1.1.0", "推荐车系_" + item.AliasName);

                                    CarInfoMainActivity.start(getActivity(), item.AliasName, item.SerialID, String.valueOf(position), cityName, null);
                                }
                            }
                        }

                        @Override
                        public void onConditionClick(View v, int position) {
                            // 在这里分发条件的点击事件...
                            if (body.data != null) {
                                if (body.data.conditionTag != null && body.data.conditionTag.size() != 0 && body.data.conditionTag.get(position) != null) {
                                    MainConditionTagModel tag = body.data.conditionTag.get(position);

                                    EventTracker.logEventValue(context, "732_bjnewindexV1.1.0", "筛选条件_" + tag.getName());

                                    // A non-empty URL takes precedence over the type-based routing
                                    // below.
                                    if (!TextUtils.isEmpty(tag.getUrl())) {
                                        UrlRouter.open(getActivity(), tag.getUrl(), null);
                                        return;
                                    }

                                    // Type 1 passes the value as text with 0, type 2 passes it as
                                    // a number, and type 3 picks a screen by keyword. Any other
                                    // type does nothing.
                                    if (tag.getType() == 1) {
                                        BaojiaContainerActivity.start(getContext(), tag.getValue(), 0);
                                    } else if (tag.getType() == 2) {
                                        try {
                                            // A value that is not an integer is swallowed, and
                                            // nothing opens.
                                            BaojiaContainerActivity.start(getContext(), "", Integer.parseInt(tag.getValue()));
                                        } catch (Exception e) {
                                            // ignore
                                        }
                                    } else if (tag.getType() == 3) {
                                        // Values other than the four keywords fall through without
                                        // opening anything.
                                        switch (tag.getValue()) {
                                            case "hot":
                                                startActivity(new Intent(context, MulitTypeCarRankActivity.class));
                                                break;
                                            case "redu":
                                                DepreciateActivity.start(context, "", "");
                                                break;
                                            case "energy":
                                                // 新能源
                                                BaojiaContainerActivity.start(getContext(), "", -1);
                                                break;
                                            case "suv":
                                                BaojiaContainerActivity.startSuvList(context);
                                                break;
                                        }
                                    }
                                }
                            }
                        }
                    });
                }
                // Both flags are set even when the body is empty or its code is not 1, so an
                // active pull-to-refresh still finishes.
                onListLoaded();
                onDataLoaded();
                if (bjAlertView != null) {
                    bjAlertView.a();
                }
            }

            @Override
            public void onFailure(Call<JsonMainTop> call, Throwable error) {
                // Here the check is on the activity being destroyed, not on getActivity() being
                // null as in the other callbacks.
                if (ActivityUtils.isDestroyed(getActivity())) {
                    return;
                }
                // The flags are also set on failure so the refresh header stops before the toast
                // appears.
                onDataLoaded();
                onListLoaded();
                Toast.makeText(getActivity(), "网络请求失败", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void setMixedAdScale() {
        if (mixedAdBannerView != null) {
            mixedAdBannerView.setScale(0.25f);
        }
    }

    /**
     * For example, a 1080px-wide screen gives a drawer (int)(1080 * 0.8) = 864px wide.
     */
    private void adjustDrawerWidth() {
        ViewGroup.LayoutParams layoutParams = rightDrawerLayout.getLayoutParams();
        layoutParams.width = (int) (getResources().getDisplayMetrics().widthPixels * 0.8);
        rightDrawerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Both loaded methods set their flag and broadcast. refreshReceiver completes the refresh only
     * once both flags are true.
     */
    private void onDataLoaded() {
        dataLoaded = true;
        localBroadcastManager.sendBroadcast(new Intent("com.android.action.REFRESH_COMPLETE"));
    }

    private void onListLoaded() {
        listLoaded = true;
        localBroadcastManager.sendBroadcast(new Intent("com.android.action.REFRESH_COMPLETE"));
    }

    /**
     * Registered at the start of each pull-to-refresh. Once both flags are true it unregisters
     * itself, ends the refresh animation and clears both flags for the next refresh.
     */
    private BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (dataLoaded && listLoaded) {
                localBroadcastManager.unregisterReceiver(this);
                ptrFrameLayout.refreshComplete();
                dataLoaded = false;
                listLoaded = false;
            }
        }
    };
    private boolean dataLoaded = false;
    private boolean listLoaded = false;

    private List<ToolsBoxModel> toolsBoxList;

    /**
     * The items are replaced in full and the whole grid is redrawn. An empty list also hides the
     * grid.
     */
    private void updateExtraFunctions(List<ToolsBoxModel> list) {
        if (list == null || list.isEmpty()) {
            extraRecyclerView.setVisibility(View.GONE);
        } else {
            extraRecyclerView.setVisibility(View.VISIBLE);
        }

        extraAdapter.clearItems();
        extraAdapter.addItems(list);
        extraAdapter.notifyDataSetChanged();
    }

    /**
     * Order matters here. The scroll tip and refresh views are found first, bindViews then creates
     * the adapters that the load callbacks write to, and only after that are the three requests
     * started.
     */
    private void initViews() {
        scrollTipView = rootView.findViewById(R.id.scroll_tip);
        ptrFrameLayout = rootView.findViewById(R.id.ptrframelayout);
        depreciateView = rootView.findViewById(R.id.depreciate_view);
        tipLayout = rootView.findViewById(R.id.fl_tip);

        ptrHeader = new PtrDefaultHeader(context);
        ptrFrameLayout.setHeaderView(ptrHeader);
        ptrFrameLayout.addPtrUIHandler(ptrHeader);
        ptrHandler = new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // The receiver is registered before the requests start, so the completion
                // broadcasts they send are not missed.
                localBroadcastManager.registerReceiver(refreshReceiver, new IntentFilter("com.android.action.REFRESH_COMPLETE"));
                loadMainTop();
                loadCarTypeList();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is possible only for type 1001, the only type whose loadMainTop sends
                // the completion broadcasts. The default content check must also pass.
                return type == 1001 && super.checkCanDoRefresh(frame, content, header);
            }

        };
        ptrFrameLayout.setPtrHandler(ptrHandler);
        ptrFrameLayout.disableWhenHorizontalMove(true);
        if (getActivity() != null) {
            getActivity().getWindowManager().getDefaultDisplay().getWidth();
        }

        adBannerView = rootView.findViewById(R.id.sub_ad);
        // The sub banner is skipped only when the config value "qcp_ad_close" is "1" and the
        // channel is "010" together. Any other combination loads it.
        if (!"1".equals(ConfigManager.getInstance().getString("qcp_ad_close")) || !"010".equals(AppGlobals.CHANNEL)) {
            String[] ids;
            if (AppVariant.DrivingTest.getId().equals(AppGlobals.getInstance().getAppType())) {
                ids = AdPositions.BANNER_DRIVING_TEST; // 驾考
            } else if (AppVariant.QueryViolations.getId().equals(AppGlobals.getInstance().getAppType())) {
                ids = AdPositions.BANNER_VIOLATIONS; // 违章
            } else {
                ids = AdPositions.BANNER_DEFAULT;
            }
            adBannerView.setScale( 0.20300752f);
            adBannerView.setIds(ids);
            adBannerView.bindLifecycle(this);
        }
        // Must come before the loads, because their callbacks use the adapters and views bound
        // here.
        bindViews();
        loadCarTypeList();
        loadMainTop();
        loadSerialPopup();

        conditionMoreClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerLayout.closeDrawer(Gravity.END);
            }
        });

        drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(@NonNull View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(@NonNull View drawerView) {

            }

            @Override
            public void onDrawerClosed(@NonNull View drawerView) {
                // Every closing locks the drawer again, so only a brand tap can reopen it.
                drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
            }

            @Override
            public void onDrawerStateChanged(int newState) {

            }
        });
    }

    /**
     * The type is stored under "extra_type", which onCreateView reads back and falls back to 1001
     * if it is absent.
     */
    public static Fragment newInstance(int type) {

        Fragment fragment = new FragmentCarTypeList();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * brandName is set by a brand tap before its series request starts, and series responses are
     * checked against it. cityName takes the third argument of loadCarSubList after a non-empty
     * load and is passed along when a series is opened.
     */
    private String brandName;
    private String cityName;

    /**
     * The brand tap passes the brand's name as brandId, which also becomes the drawer title.
     * Example: tap brand A, then B; A's late response has brandId "A" while brandName is "B", so
     * it is dropped and cannot overwrite B's list.
     */
    private void loadCarSubList(long masterId, final String brandId, final String name) {
        conditionMoreTitle.setText(brandId);
        loadingView.setVisibility(View.VISIBLE);
        baojiaService.getMakeListByMasterBrand(masterId).enqueue(new Callback<JsonCarTypeSubModel>() {


            @Override
            public void onResponse(Call<JsonCarTypeSubModel> call, Response<JsonCarTypeSubModel> response) {
                if (getActivity() == null || !TextUtils.equals(brandId, brandName)) {
                    return;
                }
                hideLoading();
                JsonCarTypeSubModel carTypeList = response.body();
                if (carTypeList != null && carTypeList.getCode() == 1 && carTypeList.getData() != null && !carTypeList.getData().isEmpty()) {
                    List<CarTypeSubModel> dataList = new ArrayList<>();
                    // Groups are flattened into one list in response order. Each series is tagged
                    // with its group's name, and groups that are null or empty add nothing.
                    for (JsonCarTypeSubModel.GroupBean beans : carTypeList.getData()) {
                        if (beans.GroupList != null && beans.GroupList.size() > 0) {
                            for (CarTypeSubModel model : beans.GroupList) {
                                model.setBrandName(beans.GroupName);
                                dataList.add(model);
                            }
                        }
                    }
                    // The adapter and alert change only when at least one series was found. The
                    // brand tap has already cleared the adapter, so a response whose groups are
                    // all empty leaves the drawer list empty.
                    if (dataList.size() > 0) {
                        carTypeSubAdapter.clear();
                        carTypeSubAdapter.setCars(dataList);
                        carTypeSubAdapter.notifyDataSetChanged();
                        cityName = name;

                        if (carTypeSubAdapter.getCount() > 0) {
                            // A new brand's list starts from the top, not from the previous scroll
                            // offset.
                            carSubListView.setSelection(0);
                        }
                        if (carTypeSubAdapter.getCount() == 0) {
                            subAlertView.a("暂无报价车型", R.drawable.bj_alert_history);
                        } else {
                            subAlertView.a();
                        }
                    }
                } else {
                    // A body that is missing, has a code other than 1, or has no data shows the
                    // empty-state alert.
                    subAlertView.a("暂无报价车型", R.drawable.bj_alert_history);
                }
            }

            @Override
            public void onFailure(Call<JsonCarTypeSubModel> call, Throwable error) {
                if (getActivity() == null || !TextUtils.equals(brandId, brandName)) {
                    return;
                }
                hideLoading();
                // The network error is shown only when the drawer list is empty.
                if (carTypeSubAdapter.getCount() == 0) {
                    subAlertView.a("网络异常", R.drawable.bj_icon_network_error);
                } else {
                    subAlertView.a();
                }
            }

            private void hideLoading() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Only the first successful load builds the sections. Later loads, such as a pull-to-refresh,
     * return early so sections are not added twice.
     */
    private void renderCarTypeList(JsonCarTypeList carTypeList) {
        ArrayList<CarTypeModel> data = carTypeList.getData();
        if (!carTypeAdapter.hasNoSections()) {
            return;
        }

        if (data != null && data.size() > 0) {
            // 首字母索引作为key,CarTypeModel作为value对车区分类
            TreeMap<String, List<CarTypeModel>> groupSortedCars = new TreeMap<>();
            for (int i = 0; i < data.size(); i++) {
                CarTypeModel carTypeModel = data.get(i);
                // Each model needs a non-empty spelling, because its first character becomes the
                // section key.
                String key = carTypeModel.getSpelling().substring(0, 1);
                if (!groupSortedCars.containsKey(key)) {
                    groupSortedCars.put(key, new ArrayList<CarTypeModel>());
                }
                groupSortedCars.get(key).add(carTypeModel);
            }
            List<CarTypeModel> carTypeModels = new ArrayList<CarTypeModel>();
            CarTypeModel carAll = new CarTypeModel();
            // For type 1000 a single all-models entry gets its own first section. Its cover photo
            // holds the same text, which getView treats as a marker to hide the image.
            if (type == 1000) {
                carAll.setName("全部车型");
                carAll.setCoverPhoto("全部车型");
                carTypeModels.add(carAll);
                carTypeAdapter.sections.add(new Pair<>("全部车型", carTypeModels));
            }
            for (String key : groupSortedCars.keySet()) {
                List<CarTypeModel> carTypeModels1 = groupSortedCars.get(key);
                Pair<String, List<CarTypeModel>> pair = new Pair<>(key, carTypeModels1);
                carTypeAdapter.sections.add(pair);
            }
            carTypeAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Lays sections out flat, with each section's header row followed by its items. Example:
     * sections A (2 items) and B (3 items) give A at 0, items at 1 and 2, B at 3, and items at 4,
     * 5 and 6.
     */
    class CarTypeAdapter extends BaseAdapter implements SectionIndexer, SideBarIndex,
            PinnedSectionListView.PinnedSectionListAdapter {

        List<Pair<String, List<CarTypeModel>>> sections = new ArrayList<>();

        /**
         * One row per item plus one header per section. For the A/B example that is 5 + 2 = 7.
         */
        @Override
        public int getCount() {
            int count = 0;
            for (int i = 0; i < sections.size(); i++) {
                count += sections.get(i).second.size();
            }
            return count + sections.size();
        }

        private boolean hasNoSections() {
            if (sections == null || sections.size() == 0) {
                return true;
            }
            return false;
        }

        /**
         * A position is a header when it equals the items in earlier sections plus the count of
         * earlier headers. In the A/B example, 3 matches at i = 1 (2 + 1), so it returns 1; 4
         * matches no section, so it returns 0.
         */
        @Override
        public int getItemViewType(int position) {
            int previousCount = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position == previousCount + i) {
                    return 1;
                }
                previousCount += sections.get(i).second.size();
            }
            return 0;
        }

        /**
         * Finds the section whose range covers the position, then skips the earlier items and
         * headers plus this section's header. In the A/B example, 5 falls in B (3..6), and 5 - 2 -
         * 1 - 1 = 1 gives B's second item. Header positions return null.
         */
        @Override
        public CarTypeModel getItem(int position) {
            if (getItemViewType(position) == 0) {
                int previousCount = 0;
                for (int i = 0; i < sections.size(); i++) {
                    if (position >= previousCount + i
                            && position <= (sections.get(i).second.size() + previousCount + i)) {
                        CarTypeModel carTypeModel = sections.get(i).second.get(position
                                - previousCount - i - 1);

                        return carTypeModel;
                    }
                    previousCount += sections.get(i).second.size();
                }
            }
            return null;

        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Section keys in display order, matching the indexes used by getPositionForSection and
         * getSectionForPosition.
         */
        @Override
        public String[] getSections() {
            String[] sectionStrings = new String[sections.size()];
            for (int i = 0; i < sections.size(); i++) {
                sectionStrings[i] = sections.get(i).first;
            }
            return sectionStrings;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Headers and items are separate view types, so a recycled convertView always matches
            // the row kind being drawn.
            if (getItemViewType(position) == 1) {
                return createSectionHeader(position, convertView, parent);
            } else {
                BrandViewHolder brandViewHolder;

                if (convertView == null) {
                    convertView = ((Activity) context).getLayoutInflater().
                            inflate(R.layout.bj_layout_new_row_brand_item, null);

                    brandViewHolder = new BrandViewHolder();
                    brandViewHolder.bind(convertView);
                    convertView.setTag(brandViewHolder);
                } else {
                    brandViewHolder = (BrandViewHolder) convertView.getTag();
                }

                final CarTypeModel carType = getItem(position);
                // The listener is set again on every bind, so it captures this row's position and
                // model rather than those from the view's earlier use.
                brandViewHolder.rowView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);

                        // With type 1000 no list header is added, so position 1 is the all-models
                        // row under its section header at 0. Tapping it clears the stored brand
                        // and closes the screen with RESULT_OK.
                        if (type == 1000 && position == 1) {
                            LoginGuard.putString(context, "car_brand_id", null);
                            LoginGuard.putString(context, "car_brand_name", "");
                            ((Activity) context).setResult(Activity.RESULT_OK);
                            ((Activity) context).finish();
                        } else {
                            EventTracker.logEventValue(context, "582_pplb", carType.getName());
                            drawerLayout.openDrawer(rightDrawerLayout);
                            carTypeSubAdapter.clear();
                            carTypeSubAdapter.notifyDataSetChanged();
                            // brandName must be set before loadCarSubList, because the response is
                            // kept only if its brand still equals it.
                            brandName = carType.getName();
                            // 拉取车系列表
                            loadCarSubList(carType.getMasterID(), carType.getName(), "homeBrandList");
                            notifyDataSetChanged();
                        }
                        // Records that this brand's tip was seen. These flags live in the
                        // "hide_red_point" preferences, which loadCarTypeList clears when the list
                        // version goes up.
                        v.getContext().getSharedPreferences(receiverAction, Context.MODE_PRIVATE).edit().putBoolean("hide_brand_tip" + carType.getMasterID(), true).apply();
                    }
                });
                if (carType != null) {
                    brandViewHolder.brandName.setText(carType.getName());
                    // The all-models marker hides the logo; a null cover leaves the recycled image
                    // view as it was.
                    if ("全部车型".equals(carType.getCoverPhoto())) {
                        brandViewHolder.brandImage.setVisibility(View.GONE);
                    } else if (carType.getCoverPhoto() != null) {
                        brandViewHolder.brandImage.setVisibility(View.VISIBLE);
                        // Fills the "{0}" token in the cover URL with "1" before Glide loads it.
                        String cover = carType.getCoverPhoto().replace("{0}", "1");

                        DrawableTypeRequest<String> a = glideRequests.load(cover);
                        a.placeholder(placeholderDrawable);
                        a.into(brandViewHolder.brandImage);
                    }
                    if (carType.newTags != null && carType.newTags.length != 0) {
                        brandViewHolder.tagsLayout.setVisibility(View.VISIBLE);
                        // Recycled rows may still hold tags from an earlier brand, so the
                        // container is cleared before the tags are added again.
                        brandViewHolder.tagsLayout.removeAllViews();
                        for (String url : carType.newTags) {
                            SimpleDraweeView draweeView = new SimpleDraweeView(brandViewHolder.brandImage.getContext());
                            draweeView.setImageURI(url);
                            MSize size = ImageSizeUtils.parseSize(url);
                            // The tag is 18dp high with the width scaled to the image's ratio.
                            // Example: a 60x20 image at density 3 gives height 54px and width 54 *
                            // 60 / 20 = 162px. A size that cannot be parsed (zero) keeps the
                            // default layout.
                            if (size.width != 0 && size.height != 0) {
                                int height = DipUtils.dp2px(18);
                                int width = height * size.width / size.height;
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
                                layoutParams.setMargins(DipUtils.dp2px(5), 0, 0, 0);
                                draweeView.setLayoutParams(layoutParams);
                            }
                            brandViewHolder.tagsLayout.addView(draweeView);
                        }
                    } else {
                        brandViewHolder.tagsLayout.setVisibility(View.GONE);
                    }
                } else {
                    Log.d("entry", "entry " + position + " is null");
                }


            }
            return convertView;
        }

        private class BrandViewHolder {

            View rowView;
            ImageView brandImage;
            TextView brandName;
            LinearLayout tagsLayout;

            protected BrandViewHolder bind(View rowView) {
                this.rowView = rowView.findViewById(R.id.row);
                brandImage = rowView.findViewById(R.id.brand_img);
                brandName = rowView.findViewById(R.id.brand_name);
                tagsLayout = rowView.findViewById(R.id.ll_tags);
                return this;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        /**
         * The section is clamped into range before lookup. In the A/B example, section 1 maps to 2
         * + 1 = 3; with no sections the loop is skipped and 0 is returned.
         */
        @Override
        public int getPositionForSection(int section) {
            if (section < 0) {
                section = 0;
            }
            if (section >= sections.size()) {
                section = sections.size() - 1;
            }
            int previousCount = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (section == i) {
                    return previousCount + i;
                }
                previousCount += sections.get(i).second.size();
            }
            return 0;
        }

        /**
         * Returns the section whose header-plus-items range holds the position. In the A/B
         * example, 4 is in 3..6 and gives 1; a position past the last section gives -1.
         */
        @Override
        public int getSectionForPosition(int position) {
            int previousCount = 0;
            for (int i = 0; i < sections.size(); i++) {
                if (position >= previousCount + i
                        && position <= sections.get(i).second.size() + previousCount + i) {
                    return i;
                }
                previousCount += sections.get(i).second.size();
            }
            return -1;
        }

        public View createSectionHeader(int position, View convertView, ViewGroup parent) {
            CityHeaderViewHolder viewHolder;
            if (convertView == null) {
                viewHolder = new CityHeaderViewHolder();
                convertView = layoutInflater.inflate(R.layout.bj_view_city_header, parent,
                        false);
                viewHolder.headerView = convertView.findViewById(R.id.header);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (CityHeaderViewHolder) convertView.getTag();
            }

            int section = getSectionForPosition(position);

            // The header shows the section key, such as a letter or the all-models label.
            CharSequence header = sections.get(section).first;
            viewHolder.headerView.setText(header);

            return convertView;
        }

        private class CityHeaderViewHolder {

            TextView headerView;
        }

        @Override
        public boolean isItemViewTypePinned(int position) {
            return position == 1;
        }

        /**
         * Returns a ListView position, so the header view count is added, unlike
         * getPositionForSection. Example with one header view: 'B' skips A's 2 items and matches
         * at i = 1, giving 2 + 1 + 1 = 4. Only the first character of each key is compared,
         * ignoring case.
         */
        @Override
        public int getPositionForLetter(char character) {
            String char0 = String.valueOf(character);
            // 处理搜索字母跳到“全部车型”的顶部
            if (TextUtils.equals("$", char0)) {
                return 0;
            }
            int previousCount = 0;
            for (int i = 0; i < sections.size(); i++) {
                String key = "" + character;
                String firstLetter = "" + sections.get(i).first.charAt(0);
                if (key.equalsIgnoreCase(firstLetter)) {
                    return previousCount + carListView.getHeaderViewsCount() + i;
                }
                previousCount += sections.get(i).second.size();
            }
            return -1;
        }
    }

    /**
     * Keeps its own list, filled only through clearItems and addItems by updateExtraFunctions.
     */
    private class ExtraFunctionAdapter extends RecyclerView.Adapter<ExtraFunctionViewHolder> {

        private ArrayList<ToolsBoxModel> items;

        public ExtraFunctionAdapter() {
            items = new ArrayList<>();
        }

        public void addItems(List<ToolsBoxModel> data) {
            items.addAll(data);
        }

        public void clearItems() {
            items.clear();
        }

        /**
         * Positions past the end return null, and onBindViewHolder hides such a cell.
         */
        public ToolsBoxModel getItem(int position) {
            if (position >= items.size()) {
                return null;
            }
            return items.get(position);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull ExtraFunctionViewHolder holder, int position) {
            final ToolsBoxModel item = getItem(position);
            if (item == null) {
                holder.itemView.setVisibility(View.GONE);
                return;
            }

            holder.itemView.setVisibility(View.VISIBLE);
            String icon = item.getIcon();
            if (!TextUtils.isEmpty(icon)) {
                // Icons ending in "jpg" are requested at 100x100 through ImageSizeUtils; other
                // icons load unchanged.
                if (icon.endsWith("jpg")) {
                    icon = ImageSizeUtils.resize(new MSize(100, 100), icon, 0);
                }
                DrawableTypeRequest<String> a = glideRequests.load(icon);
                a.placeholder(placeholderDrawable);
                a.into(holder.icon);
            }

            holder.title.setText(item.getTitle());

            // A null new flag counts as 0; only the value 1 shows the red dot.
            final int isNew = item.isNew() == null ? 0 : item.isNew();
            holder.redPoint.setVisibility(1 == isNew ? View.VISIBLE : View.GONE);
            // Opens the tool's cmd with its JS text in "extra_inject_js" and resets the tool's
            // stored flags. A tool that showed a dot hides it at once and recounts the tab badge
            // from toolsBoxList.
            holder.itemView.setOnClickListener(v -> {
                Bundle bundle = new Bundle();
                bundle.putString("extra_inject_js", item.getJtexts());
                UrlRouter.open(v.getContext(), item.getCmd(), "",
                        bundle);
                ToolsBoxStore.resetFlags(v.getContext(), item);

                if (1 == isNew) {
                    holder.redPoint.setVisibility(View.GONE);
                    updateRedPoint(toolsBoxList);
                }

                EventTracker.logEventValue(context, "732_bjnewindexV1.1.0", item.getTitle());
            });
        }

        @NonNull
        @Override
        public ExtraFunctionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.bj_item_extra_function, parent, false);
            return new ExtraFunctionViewHolder(itemView);
        }
    }

    /**
     * Static, so it holds only its three views and no reference to the fragment.
     */
    private static class ExtraFunctionViewHolder extends RecyclerView.ViewHolder {

        ImageView icon;
        TextView title;
        ImageView redPoint;

        private ExtraFunctionViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imageview_function);
            title = itemView.findViewById(R.id.textview_function);
            redPoint = itemView.findViewById(R.id.imageview_red_point);
        }
    }

    /**
     * Sets the tab badge to the number of tools whose new flag is 1, for example 2 for flags 1,
     * null and 1. Nothing happens when UrlRouter has no courierClient.
     */
    private void updateRedPoint(List<ToolsBoxModel> list) {
        if (UrlRouter.courierClient != null) {
            int number = 0;
            for (ToolsBoxModel model : list) {
                Integer isNew = model.isNew();
                if (isNew != null && 1 == isNew) {
                    number++;
                }
            }
            UrlRouter.courierClient.setTabBadge(AppGlobals.appId, number);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        protected ViewHolder() {
            super(null);
        }
    }


}
