/*
 * Shows one category's feed in a pull-to-refresh list. Row 0 can hold a banner, taken from cache
 * and then from the network, followed by a category card and then pages of topics, with an ad
 * after the third topic of a batch. onCreateView builds views, then arguments, then the adapter,
 * in that order. Data loads once the fragment is first visible, and a delayed check forces a full
 * reload when the saved refresh time is over an hour old. headerList and categoryList mirror the
 * leading rows so every topic reload can rebuild the list. currentTopic, set through the event
 * bus, lets reply events and broadcasts update one row's post count.
 */
package com.dratetia.libraries.clinfo.ui.info;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.ClInfoConfig;
import com.dratetia.libraries.clinfo.g.model.InformationFlowAd;
import com.dratetia.libraries.clinfo.api.CommunityApi;
import com.dratetia.libraries.clinfo.api.BannerApi;
import com.dratetia.libraries.clinfo.base.ResultCallback;
import cn.branonex.clbussinesscommon.model.ApiResponse;
import com.dratetia.libraries.clinfo.model.base.PageData5;
import com.dratetia.libraries.clinfo.model.base.ReplyEvent;
import com.dratetia.libraries.clinfo.model.info.CategoryCardModel;
import com.dratetia.libraries.clinfo.model.info.CategoryItem;
import com.dratetia.libraries.clinfo.model.info.InfoItem;
import com.dratetia.libraries.clinfo.model.info.BannerModel2;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import com.dratetia.libraries.clinfo.stat.EventTracker;
import com.dratetia.libraries.clinfo.ui.info.adapter.InfoAdapter;
import com.dratetia.libraries.clinfo.ui.info.topic.TopicLoader;
import com.dratetia.libraries.clinfo.utils.prefs.GuideFlags;
import com.dratetia.libraries.clinfo.utils.cache.InfoCacheUtil;
import com.dratetia.libraries.clinfo.utils.ptr.ClInfoPtrMainHeader;
import com.dratetia.libraries.clinfo.widget.DividerMainDecoration;
import com.dratetia.libraries.clinfo.widget.ad.AdConfig;
import com.dratetia.libraries.clinfo.widget.ptr.ClInfoPtrRefresh;
import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.support.cldata.DataFactory;
import cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView;
import com.dratetia.support.clmedia.video.util.VideoPlayerUtil;
import com.dratetia.support.clutils.utils.DateFormatter;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.google.gson.Gson;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * <p>新资讯</p>
 */

public class FragmentNewInformation extends Fragment {

    /**
     * Set by setUserVisibleHint; onCreateView reads it to load data at once if the fragment became
     * visible before its view existed.
     */
    protected boolean userVisible;
    private View rootView;

    /**
     * Holds the banner row, or nothing, so topic reloads can put it back at the front of the
     * rebuilt list.
     */
    private ItemList headerList;

    private ItemList categoryList;
    /**
     * One instance reused for every category response, so adapter contains and update calls keep
     * finding the same row object.
     */
    private CategoryCardModel categoryGroup;

    /**
     * Last banner shown or cached; compared by identity against the adapter's items to decide
     * between replacing and inserting.
     */
    private BannerModel2 headerInfo;
    protected InfoAdapter adapter;

    protected ClVideoPlayerView videoPlayer;
    protected String cateName;
    private String cateId;
    protected String tagId;
    private WeakReference<ClVideoPlayerView> videoPlayerRef;
    protected ClInfoPtrRefresh ptrRefresh;
    private YFootView footView;
    /**
     * True while a topic request is in flight; onResume and VisibilityChecker read it to choose
     * whether to call ptrRefresh.i().
     */
    private boolean refreshing;
    protected RecyclerView recyclerView;
    private RecyclerView.OnScrollListener scrollListener;

    private LoadingDataTipsView tipsView;

    /**
     * Set by VisibilityChecker just before refresh(); refresh and the pull handler reset it and
     * take the refreshAll path.
     */
    private boolean forceRefresh;
    private CommunityApi categoryApi;
    private BannerApi infoApi;
    protected TopicLoader infoLoader;
    protected LocalBroadcastManager localBroadcastManager;

    private InfoItem currentTopic;

    private String reportPosition;

    private final Handler handler = new Handler();
    /**
     * Guards lazyLoad so the first header and category load runs once, whether it is started from
     * onCreateView or from setUserVisibleHint.
     */
    private boolean dataLoaded;
    final VisibilityChecker visibilityChecker = new VisibilityChecker();

    static {
        AppCourierClient courierClient = CourierManager.getInstance().getClient(AppCourierClient.class);
    }

    /**
     * Must run after initViews, because the TopicLoader is built with the tagId that initViews
     * reads from the arguments. The loader gets the argument's cate_id even when that is empty,
     * while the cateId field only takes non-empty values. With no arguments infoLoader stays null.
     */
    private void getParams() {
        if (getArguments() != null) {
            String cateId = getArguments().getString("cate_id");
            if (!TextUtils.isEmpty(cateId)) {
                this.cateId = cateId;
            }
            getArguments().getInt("pos");
            String from = getArguments().getString("from");
            reportPosition = getArguments().getString("report_position");

            infoLoader = new TopicLoader(cateId, from, reportPosition, tagId);
        }
    }

    /**
     * Overridable factory; setupAdapter calls it after initViews, so videoPlayer and cateName are
     * already set.
     */
    protected InfoAdapter getAdapter() {
        return new InfoAdapter(this, getActivity(), videoPlayer, cateName);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Landscape detaches the scroll listener; any other orientation attaches it again.
        setRecyclerViewListener(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE);
        videoPlayer.handleConfigurationChanged(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the ids before super.onCreate. Empty saved values leave the fields as they
        // were.
        if (savedInstanceState != null) {
            String cateId = savedInstanceState.getString("cate_id");
            String tagId = savedInstanceState.getString("tag_id");
            if (!TextUtils.isEmpty(cateId)) {
                this.cateId = cateId;
            }
            if (!TextUtils.isEmpty(tagId)) {
                this.tagId = tagId;
            }
        }

        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is cached across view re-creation, so views, arguments, adapter and
        // listeners are set up only the first time.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clinfo_fragment_info_layout, null);
            initViews();
            getParams();
            setupAdapter();
            if (userVisible) {
                dataLoaded = true;
                refreshHeaderSection();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancels any pending VisibilityChecker so it cannot call refresh() on a destroyed
        // fragment.
        handler.removeCallbacks(visibilityChecker);
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(replyReceiver);
        }
        EventBus.d().f(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Detaching the cached root lets the next onCreateView return it under a new container,
        // since a view can have only one parent.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(ReplyEvent event) {
        // Only the topic last received through onEvent(InfoItem) is updated, and only when the
        // tids match.
        if (event != null && currentTopic != null
                && TextUtils.equals(event.tid, currentTopic.getTid())) {
            try {
                // A posts string that is not a number leaves the count unchanged and just prints
                // the stack trace.
                currentTopic.setPosts(Integer.parseInt(event.posts));
                adapter.updateItem(currentTopic);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Playback is stopped, released and hidden each time the fragment pauses, so no inline
        // video keeps playing in the background.
        if (videoPlayer != null) {
            VideoPlayerUtil.pause(videoPlayer);
            videoPlayer.stop();
            videoPlayer.release();
            videoPlayer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {

        // ptrRefresh.i() is called unless f() reports true while a topic request is still in
        // flight.
        if (!ptrRefresh.f()) {
            ptrRefresh.i();
        } else {
            if (!refreshing) {
                ptrRefresh.i();

            }
        }

        super.onResume();

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // cate_name is saved, but onCreate restores only cate_id and tag_id.
        outState.putString("cate_id", cateId);
        outState.putString("cate_name", cateName);
        outState.putString("tag_id", tagId);

        super.onSaveInstanceState(outState);
    }

    /**
     * true removes the listener. false removes it and adds it back, so it ends up attached exactly
     * once however often this is called.
     */
    public void setRecyclerViewListener(boolean isStart) {
        if (recyclerView != null && scrollListener != null) {
            if (isStart) {
                recyclerView.removeOnScrollListener(scrollListener);
            } else {
                recyclerView.removeOnScrollListener(scrollListener);
                recyclerView.addOnScrollListener(scrollListener);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            userVisible = true;
            lazyLoad();
            // The check runs 400 ms after the fragment becomes visible. Hiding the fragment again
            // first cancels the pending check.
            handler.postDelayed(visibilityChecker, 400L);
        } else {
            userVisible = false;
            handler.removeCallbacks(visibilityChecker);
        }
    }

    /**
     * Reads getArguments() without a null check, so the fragment needs arguments. It also sets
     * tagId before getParams hands it to TopicLoader, which makes the call order in onCreateView
     * required.
     */
    private void initViews() {
        headerList = new ItemList();
        categoryList = new ItemList();
        categoryGroup = new CategoryCardModel(new ArrayList<CategoryItem>());

        EventBus.d().d(this);

        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        localBroadcastManager.registerReceiver(replyReceiver, new IntentFilter("action_send_reply_end"));

        categoryApi = DataFactory.createApi(CommunityApi.class);
        infoApi = DataFactory.createApi(BannerApi.class);

        cateName = getArguments().getString("cate_name");
        tagId = getArguments().getString("tag_id");
        // The cached banner is kept in headerInfo but is not added to the list here;
        // refreshHeaderSection inserts it if it has not expired.
        headerInfo = InfoCacheUtil.getCachedBanner(getActivity(), cateName);

        recyclerView = (RecyclerView) rootView.findViewById(R.id.info_listView);
        tipsView = (LoadingDataTipsView) rootView.findViewById(R.id.alertview);
        tipsView.hide();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        ptrRefresh = (ClInfoPtrRefresh) rootView.findViewById(R.id.main_ptr_frame);
        videoPlayer = (ClVideoPlayerView) rootView.findViewById(R.id.main_video_player);
        videoPlayer.setVisibility(View.GONE);

        // The second callback repeats the steps of refresh(): stop and hide the video, then reload
        // everything or only the tracked header and topics, depending on forceRefresh.
        ptrRefresh.setPtrHandler(new in.srain.cube.views.ptr.b() {
            @Override
            public boolean a(PtrFrameLayout frame, View content, View header) {
                return false;
            }

            @Override
            public void a(PtrFrameLayout frame) {
                videoPlayer.stop();
                videoPlayer.release();
                videoPlayer.setVisibility(View.GONE);

                if (forceRefresh) {
                    forceRefresh = false;
                    refreshAll();
                } else {
                    EventTracker.track(getActivity(), "101_cln_refresh", cateName);
                    refreshHeaderSection();
                    refreshTopics();
                }
            }
        });

        videoPlayerRef = new WeakReference<>(videoPlayer);
        // Shift the video player along with the pull-to-refresh header
        ClInfoPtrMainHeader header = new ClInfoPtrMainHeader(getActivity(), height -> {
            if (videoPlayerRef != null && videoPlayerRef.get() != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoPlayerRef.get()
                        .getLayoutParams();
                lp.setMargins(lp.leftMargin, lp.topMargin + height, lp.rightMargin, lp.bottomMargin);
                videoPlayerRef.get().setLayoutParams(lp);
            }
        });
        ptrRefresh.setHeaderView(header);
        ptrRefresh.a(header);
        ptrRefresh.a(true);

        // The same listener object is later removed in onDestroy and swapped by
        // setRecyclerViewListener, which is why it is kept in a field.
        scrollListener = new ClVideoPlayerView.VideoScrollListener(videoPlayer, null);

        recyclerView.addOnScrollListener(scrollListener);
    }

    private void setupAdapter() {
        adapter = getAdapter();
        recyclerView.setAdapter(adapter);

        // Row dividers are inset 16 dp on the left and right.
        recyclerView.addItemDecoration(new DividerMainDecoration(getActivity(),
                R.drawable.clinfo_bg_line, DensityUtils.dip2px(16.0F), DensityUtils.dip2px(16.0F), 0, 0));
        footView = new YFootView(getActivity(), R.drawable.clinfo_selector_list_item_white_gray, recyclerView);
        // The footer's more-listener drives paging, so loadMore only runs after setupAdapter has
        // attached the footer.
        footView.setOnMoreListener(this::loadMore);
        adapter.addFootView(footView);
    }

    private void loadMore() {
        // Appends the loader's next page below the current rows. Success needs code 1, a live
        // activity and a non-empty topic list; a non-empty list is ignored without that.
        infoLoader.loadPage(new ResultCallback<ApiResponse<PageData5<InfoItem>>>() {
            @Override
            public void onSuccess(ApiResponse<PageData5<InfoItem>> response) {
                if (response != null && response.code == 1 && getActivity() != null && response.getData() != null) {
                    if ((response.getData() != null || response.code != 1)
                            && response.getData().getTopic() != null && !response.getData().getTopic().isEmpty()) {
                        List<InfoItem> infoItems = response.getData().getTopic();
                        if (infoItems != null && !infoItems.isEmpty()) {
                            ItemList items = new ItemList();
                            items.addAll(infoItems);

                            // One ad per page at most. With more than 3 topics it goes in at index
                            // 3, and with exactly 3 it is appended, so either way it follows the
                            // third topic. Fewer than 3 topics get no ad, even though nextInfoFlow
                            // was already called.
                            String nativeAd = AdConfig.nextInfoFlow();
                            if (nativeAd != null) {
                                if (infoItems.size() > 3) {
                                    items.add(3, new InformationFlowAd(nativeAd));
                                } else if (infoItems.size() == 3) {
                                    items.add(new InformationFlowAd(nativeAd));
                                }
                            }
                            adapter.addItems(items);
                        }
                        footView.setLoadingMore(false);
                    } else {
                        // A code-1 response with no topics marks the end of paging.
                        footView.showNoMore();
                    }
                } else if (getActivity() != null) {
                    footView.showMessage("点击重新加载", true);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                // Shows a reload prompt only when the adapter's count is not exactly 1 and the
                // footer is not already showing no-more.
                if (adapter.getItemCount() - 1 != 0) {
                    if (!footView.isShowingNoMore()) {
                        footView.showMessage("点击重新加载", true);
                    }
                }
            }
        });
    }

    /**
     * Full topic reload, used when forceRefresh is set. The header and category rows already in
     * headerList and categoryList are reused, not fetched again.
     */
    private void refreshAll() {
        refreshing = true;
        infoLoader.loadTopic(new ResultCallback<ApiResponse<PageData5<InfoItem>>>() {
            @Override
            public void onSuccess(ApiResponse<PageData5<InfoItem>> response) {
                if (getActivity() == null) {
                    return;
                }
                // The saved refresh time is what VisibilityChecker compares with the one-hour
                // limit.
                GuideFlags.saveRefreshTime(getActivity(), cateId);
                refreshing = false;
                ptrRefresh.i();
                tipsView.hide();

                // The empty tip appears only when both the adapter and the response data are
                // empty. Data whose topic list is empty shows no tip and just sets the footer to
                // no-more.
                if (adapter.getItems().isEmpty() && response.getData() == null) {
                    tipsView.showEmpty("暂无数据");
                }

                if (response.getData() != null && response.getData().getTopic() != null && !response.getData().getTopic().isEmpty()) {
                    List<InfoItem> infoItems = response.getData().getTopic();

                    ItemList items = new ItemList();
                    items.addAll(headerList);
                    items.addAll(categoryList);
                    items.addAll(infoItems);

                    String nativeAd = AdConfig.nextInfoFlow();
                    // Ad index counts the leading rows. With 1 banner and 1 category card, topics
                    // start at index 2, so the ad goes in at 5, right after the third topic.
                    if (infoItems.size() >= 3 && nativeAd != null)
                        items.add(headerList.size() + categoryList.size() + 3, new InformationFlowAd(nativeAd));


                    adapter.setItems(items);
                    // Fewer than 10 topics counts as the last page, e.g. 7 topics show no-more and
                    // 10 keep paging enabled.
                    if (10 > infoItems.size()) {
                        footView.showNoMore();
                    } else {
                        footView.setLoadingMore(false);
                    }
                } else {
                    footView.showNoMore();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                refreshing = false;
                ptrRefresh.i();
                // A NullPointerException is shown as the empty tip and any other failure as the
                // network-error tip. showTips does nothing when rows are already shown.
                if (t instanceof NullPointerException)
                    showTips(false);
                else showTips(true);
            }
        });
    }

    private void lazyLoad() {
        if (!dataLoaded) {
            dataLoaded = true;
            // 加载数据
            refreshHeaderSection();
        }
    }

    /**
     * Topic reload for a normal pull or refresh call. It rebuilds the list from the current header
     * and category rows followed by the new first page.
     */
    private void refreshTopics() {
        refreshing = true;
        infoLoader.loadTopic(new ResultCallback<ApiResponse<PageData5<InfoItem>>>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onSuccess(ApiResponse<PageData5<InfoItem>> response) {
                if (getActivity() == null) {
                    return;
                }
                GuideFlags.saveRefreshTime(getActivity(), cateId);
                refreshing = false;
                ptrRefresh.i();
                tipsView.hide();

                if (adapter.getItems().isEmpty() && response.getData() == null) {
                    tipsView.showEmpty("暂无数据");
                }

                if (response.getData() != null && response.getData().getTopic() != null && !response.getData().getTopic().isEmpty()) {
                    List<InfoItem> items = response.getData().getTopic();

                    ItemList mItems = new ItemList();
                    mItems.addAll(headerList);
                    mItems.addAll(categoryList);
                    mItems.addAll(items);

                    // The ad needs at least 3 topics.
                    if (items.size() >= 3) {
                        String nativeAd = AdConfig.nextInfoFlow();
                        if (nativeAd != null)
                            mItems.add(headerList.size() + categoryList.size() + 3, new InformationFlowAd(nativeAd));
                    }

                    adapter.setItems(mItems);
                    // Here the limit counts header and category rows too. For example, 1 banner, 1
                    // card and 8 topics make 10, so paging stays on; with 7 topics the total is 9
                    // and no-more is shown.
                    if (10 > headerList.size() + categoryList.size() + items.size()) {
                        footView.showNoMore();
                    } else {
                        footView.setLoadingMore(false);
                    }
                } else {
                    footView.showNoMore();
                }
            }

            @Override
            public void onFailure(Throwable t) {
                if (getActivity() == null) {
                    return;
                }
                refreshing = false;
                ptrRefresh.i();
                if (t instanceof NullPointerException)
                    showTips(false);
                else showTips(true);
            }
        });
    }

    /**
     * First syncs the cached banner with the list, then always starts both network loads. Needs
     * the adapter, so it must not run before setupAdapter.
     */
    private void refreshHeaderSection() {
        if (headerInfo != null) {
            if (headerInfo.list != null && !headerInfo.list.isEmpty()) {
                // Only the first entry's end_time is checked. If it is before now, the whole
                // banner row is removed from both the list and headerList.
                if (headerInfo.list.get(0).end_time < DateFormatter.now()) {
                    headerList.remove(headerInfo);
                    adapter.removeItem(headerInfo);
                } else {
                    // Inserting only when the row is absent avoids a second banner on repeated
                    // calls.
                    if (!adapter.getItems().contains(headerInfo)) {
                        headerList.clear();
                        headerList.add(headerInfo);
                        adapter.insertItems(headerList, 0);
                    }
                }
            }
        }
        loadHeader();
        loadCategories();
    }

    private void loadHeader() {
        if (infoApi != null) {
            // The cached updated_at is sent with the request. The response counts only with code 0
            // and a non-empty list, whereas the topic and category calls accept code 1.
            Call<ApiResponse<BannerModel2>> call = infoApi.getAdBanner("YY_CODE_3",
                    InfoCacheUtil.getUpdatedAt(getActivity(), cateName), cateName);

            call.enqueue(new Callback<ApiResponse<BannerModel2>>() {
                @Override
                public void onResponse(Call<ApiResponse<BannerModel2>> call, Response<ApiResponse<BannerModel2>> response) {
                    ApiResponse<BannerModel2> body = response.body();
                    if (getActivity() != null && body != null && body.getData() != null && body.code == 0) {
                        if (body.getData().list != null && !body.getData().list.isEmpty()) {
                            InfoCacheUtil.saveUpdatedAt(getActivity(), body.getData().updated_at, cateName);
                            InfoCacheUtil.saveBanner(ClInfoConfig.appContext, body.getData(), cateName);
                            headerList.clear();
                            headerList.add(body.getData());
                            // Replaces the old banner row in place if it is shown, otherwise puts
                            // it at the top. headerInfo is then set to the new object so later
                            // identity checks find it.
                            if (adapter.getItems().contains(headerInfo)) {
                                adapter.replaceItem(headerInfo, body.getData());
                            } else {
                                adapter.insertItems(headerList, 0);
                            }

                            headerInfo = body.data;
                        }
                    }
                }

                // Failures are ignored and the cached or current banner stays.
                @Override
                public void onFailure(Call<ApiResponse<BannerModel2>> call, Throwable t) {
                }
            });
        }
    }

    private void loadCategories() {
        if (categoryApi != null) {
            // Categories are requested with the cateId field. Only a code-1 response with a
            // non-empty list changes the card, so empty or failed responses keep any existing
            // card.
            Call<ApiResponse<List<CategoryItem>>> call = categoryApi.getInfoCategoryById(cateId);
            call.enqueue(new Callback<ApiResponse<List<CategoryItem>>>() {
                @Override
                public void onResponse(Call<ApiResponse<List<CategoryItem>>> call, Response<ApiResponse<List<CategoryItem>>> response) {
                    ApiResponse<List<CategoryItem>> body = response.body();
                    if (getActivity() != null && body != null && body.code == 1 && body.getData() != null && !body.getData().isEmpty()) {
                        categoryGroup.getCategories().clear();
                        categoryGroup.getCategories().addAll(body.getData());
                        categoryList.clear();
                        categoryList.add(categoryGroup);
                        if (adapter.getItems().contains(categoryGroup)) {
                            adapter.updateItem(categoryGroup);
                        } else {
                            // The card goes right after the banner when a banner is shown,
                            // otherwise at the top.
                            if (adapter.getItems().contains(headerInfo)) {
                                adapter.insertItem(categoryGroup, 1);
                            } else {
                                adapter.insertItem(categoryGroup, 0);
                            }
                        }

                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<List<CategoryItem>>> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Called by VisibilityChecker and from outside. With forceRefresh set it reloads only the
     * topics, with no tracking event. Otherwise it logs the refresh event and reloads header,
     * categories and topics.
     */
    public void refresh() {
        videoPlayer.stop();
        videoPlayer.release();
        videoPlayer.setVisibility(View.GONE);

        if (forceRefresh) {
            forceRefresh = false;
            refreshAll();
        } else {
            EventTracker.track(getActivity(), "101_cln_refresh", cateName);
            refreshHeaderSection();
            refreshTopics();
        }
    }

    /**
     * Remembers the last topic received so reply events and broadcasts know which row to update. A
     * null event leaves the previous topic in place.
     */
    @Subscribe
    public void onEvent(InfoItem item) {
        if (item != null) {
            currentTopic = item;
        }
    }

    private void showTips(boolean isError) {
        // Tips show only when the adapter's count is 0 or 1, so a failed reload never covers rows
        // that are already shown.
        if (adapter.getItemCount() > 1) {
            return;
        }
        if (isError) {
            tipsView.showNetError();
        } else {
            tipsView.showEmpty("暂无内容");
        }
    }

    private final BroadcastReceiver replyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (TextUtils.equals(intent.getAction(), "action_send_reply_end")) {

                if (currentTopic != null) {
                    // The senders put the new reply in "topics_model". A matching tid raises the
                    // current topic's post count by exactly one, in the list that holds it.
                    ReplyToMeModel reply = intent.getParcelableExtra("topics_model");

                    if (reply != null && TextUtils.equals(reply.tid, currentTopic.getTid())
                            && adapter.getItems().contains(currentTopic)) {
                        currentTopic.setPosts(currentTopic.getPosts() + 1);
                        adapter.updateItem(currentTopic);
                    }
                }
            }
        }
    };

    /**
     * Posted 400 ms after the fragment becomes visible. Only while f() is false does it consider a
     * forced reload. That happens when the saved refresh time is more than an hour old (e.g. 90
     * minutes: 5,400,000 ms > 3,600,000 ms) or when the loader's pos is empty; either way it sets
     * forceRefresh, calls refresh() and shows the loading tip.
     */
    private class VisibilityChecker implements Runnable {
        @Override
        public void run() {
            // The hint may have changed during the 400 ms delay, so it is checked again here.
            if (!getUserVisibleHint()) return;
            if (!ptrRefresh.f()) {
                ptrRefresh.i();

                if (System.currentTimeMillis() - GuideFlags.getRefreshTime(getActivity(), cateId) > DateUtils.HOUR_IN_MILLIS) {
                    forceRefresh = true;
                    refresh();
                    tipsView.showLoading();
                } else if (TextUtils.isEmpty(infoLoader.pos)) {
                    forceRefresh = true;
                    refresh();
                    tipsView.showLoading();
                }
            } else {
                // While f() is true, i() is called only if no topic request is in flight, the same
                // rule onResume uses.
                if (!refreshing) {
                    ptrRefresh.i();
                }
            }
        }
    }
}
