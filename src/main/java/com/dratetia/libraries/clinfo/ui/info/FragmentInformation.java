/*
 * Shows one category's feed of information topics, with a banner and a category card on top,
 * pull-to-refresh, paging through a footer, and an inline video player. getParams turns the
 * fragment arguments into a TopicLoader, and onCreateView builds the views, adapter and
 * registrations once, keeping rootView across view recreation. Becoming visible loads the header
 * once and then, after 400 ms, DelayedRefresher decides whether to force a refresh. Each refresh
 * rebuilds the list as topItems, then categoryItems, then the topics, with an ad model after the
 * third topic, while the footer appends later pages. Reply counts on the current topic are kept up
 * to date from both EventBus events and a local broadcast.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clinfo.ClInfoConfig;
import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.g.model.InformationFlowAd;
import com.dratetia.libraries.clinfo.api.BannerApi;
import com.dratetia.libraries.clinfo.api.CommunityApi;
import com.dratetia.libraries.clinfo.base.ResultCallback;
import cn.branonex.clbussinesscommon.model.ApiResponse;
import com.dratetia.libraries.clinfo.model.base.PageData5;
import com.dratetia.libraries.clinfo.model.base.ReplyEvent;
import com.dratetia.libraries.clinfo.model.info.BannerModel2;
import com.dratetia.libraries.clinfo.model.info.CategoryCardModel;
import com.dratetia.libraries.clinfo.model.info.CategoryItem;
import com.dratetia.libraries.clinfo.model.info.InfoItem;
import cn.branonex.baojia.analytics.EventTracker;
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
import cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView;
import com.dratetia.support.clmedia.video.util.VideoPlayerUtil;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DateFormatter;
import com.dratetia.support.courier.AppCourierClient;
import com.dratetia.support.courier.CourierManager;
import com.google.gson.Gson;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentInformation extends Fragment {
    protected RecyclerView recyclerView;
    protected ClInfoPtrRefresh ptrRefresh;
    protected ClVideoPlayerView videoPlayer;
    private LoadingDataTipsView tipsView;
    private RecyclerView.OnScrollListener scrollListener;
    private YFootView footView;
    /**
     * Set when refreshData or reloadData starts and cleared in their callbacks; onResume and
     * DelayedRefresher use it to decide whether an open refresh indicator may be closed.
     */
    private boolean loading;
    /**
     * Holds at most the banner model, because it is cleared before each add; a refresh places it
     * ahead of categoryItems and the topics.
     */
    private ItemList topItems;
    /**
     * Holds at most categoryCard, cleared and refilled by loadCategories.
     */
    private ItemList categoryItems;
    private CommunityApi categoryApi;
    /**
     * Filled from saved state in onCreate and then from the arguments in getParams; an empty or
     * missing value never overwrites an earlier one.
     */
    private String cateId;

    private BannerApi bannerApi;
    protected InfoAdapter adapter;
    private BannerModel2 bannerModel;
    /**
     * A single instance that loadCategories refills in place, so the adapter's contains check
     * keeps finding it in the list after each reload.
     */
    private CategoryCardModel categoryCard;
    /**
     * The last InfoItem posted on EventBus, and the one item whose reply count both the ReplyEvent
     * handler and replyReceiver update.
     */
    private InfoItem currentTopic;
    private String reportPosition;
    protected TopicLoader dataSource;
    protected String cateName;

    protected boolean visibleToUser;
    /**
     * Ensures the header is loaded only once on becoming visible, whether that load comes from
     * onCreateView or from ensureLoaded.
     */
    private boolean bannerLoaded;

    /**
     * Set by DelayedRefresher; the next pull refresh clears it and takes the refreshData path
     * without the tracking event or a header reload.
     */
    private boolean forceRefresh;

    /**
     * Lets the header offset callback reach the player without holding a strong reference to it.
     */
    private WeakReference<ClVideoPlayerView> videoRef;

    protected LocalBroadcastManager broadcastManager;
    /**
     * Posted 400 ms after the page becomes visible, and removed again when it is hidden or
     * destroyed.
     */
    final DelayedRefresher refreshTask = new DelayedRefresher();
    /**
     * Inflated once and reused by later onCreateView calls, so the list, the adapter and all
     * registrations survive view recreation.
     */
    private View rootView;

    // Looks up the courier client once when the class is loaded.
    static {
        AppCourierClient client = CourierManager.getInstance().getClient(AppCourierClient.class);
    }

    /**
     * newInstance always supplies arguments; without them dataSource and reportPosition stay null.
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
            // The local cateId is passed here exactly as read, even when empty, while the field
            // keeps an earlier saved value in that case.
            dataSource = new TopicLoader(cateId, from, reportPosition);
        }
    }

    /**
     * Subclasses can supply another adapter. It is called only from initList, after initViews has
     * set videoPlayer and cateName.
     */
    protected InfoAdapter getAdapter() {
        return new InfoAdapter(this, getActivity(), videoPlayer, cateName);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Passes the new configuration to the player that initViews looked up.
        videoPlayer.applyOrientation(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Restores the category id before super.onCreate, but getParams later replaces it whenever
        // the arguments carry a non-empty id.
        if (savedInstanceState != null) {
            String cateId = savedInstanceState.getString("cate_id");
            if (!TextUtils.isEmpty(cateId)) {
                this.cateId = cateId;
            }
        }
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call builds anything; later calls return the same detached view.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clinfo_fragment_info_layout, null);
            initViews();
            // Must run before loadHeaderData, because loadCategories sends cateId and the topic
            // loads use dataSource.
            getParams();
            initList();
            // Covers the case where the page was made visible before its view existed; setting
            // bannerLoaded first stops ensureLoaded from loading the header a second time.
            if (visibleToUser) {
                bannerLoaded = true;
                loadHeaderData();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Cancels the pending visibility refresh, then undoes what initViews set up: the player,
        // the scroll listener, the broadcast receiver and the EventBus subscription.
        handler.removeCallbacks(refreshTask);
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        if (recyclerView != null) {
            recyclerView.removeOnScrollListener(scrollListener);
        }
        if (broadcastManager != null) {
            broadcastManager.unregisterReceiver(replyReceiver);
        }
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Detaches the kept rootView from its old container, so the next onCreateView can return
        // it into a new one.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
        super.onDestroyView();
    }

    /**
     * Takes the reply count from the event for the current topic. Parsing and formatting back
     * normalises the value, so "12" stays "12", while a non-numeric count such as "abc" is caught
     * and leaves the topic unchanged.
     */
    @Subscribe
    public void onEvent(ReplyEvent replyEvent) {
        if (replyEvent != null && currentTopic != null) {
            if (TextUtils.equals(replyEvent.tid, currentTopic.tid)) {
                try {
                    currentTopic.posts = String.valueOf(Integer.parseInt(replyEvent.posts));
                    adapter.updateItem(currentTopic);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Subscribe
    public void onEvent(InfoItem item) {
        if (item != null) {
            currentTopic = item;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops, releases and hides the player whenever the page is paused, so no video keeps
        // playing off screen.
        if (videoPlayer != null) {
            VideoPlayerUtil.onPause(videoPlayer);
            videoPlayer.pause();
            videoPlayer.release();
            videoPlayer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // Closes the refresh indicator in every case except a refresh that is still waiting on
        // refreshData or reloadData.
        if (!ptrRefresh.isRefreshing()) {
            ptrRefresh.refreshComplete();
        } else {
            if (!loading) {
                ptrRefresh.refreshComplete();
            }
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        // Only cate_id is read back in onCreate; initViews takes the category name from the
        // arguments again.
        outState.putString("cate_id", cateId);
        outState.putString("cate_name", cateName);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            visibleToUser = true;
            // Before the view exists, the APIs and the adapter are still null, so this call only
            // sets bannerLoaded, and onCreateView then loads the header because visibleToUser is
            // true.
            ensureLoaded();
            // The delay lets the page settle before DelayedRefresher checks how old the data is.
            handler.postDelayed(refreshTask, 400);

        } else {
            visibleToUser = false;
            handler.removeCallbacks(refreshTask);
        }
    }

    /**
     * Created with the looper of the thread that constructs the fragment, and used to post and
     * cancel refreshTask.
     */
    private final Handler handler = new Handler();

    /**
     * Runs once per fragment and sets up the lists, the APIs, the view references and the
     * pull-to-refresh wiring. It reads cate_name straight from the arguments, before getParams has
     * run.
     */
    private void initViews() {
        topItems = new ItemList();
        categoryItems = new ItemList();
        categoryCard = new CategoryCardModel(new ArrayList<CategoryItem>());
        // These registrations are undone in onDestroy.
        EventBus.getDefault().register(this);
        broadcastManager = LocalBroadcastManager.getInstance(getActivity());
        broadcastManager.registerReceiver(replyReceiver, new IntentFilter("action_send_reply_end"));
        categoryApi = DataFactory.create(CommunityApi.class);
        bannerApi = DataFactory.create(BannerApi.class);
        cateName = getArguments().getString("cate_name");
        // Shows the banner cached for this category until a network answer replaces it.
        bannerModel = InfoCacheUtil.getBanner(getActivity(), cateName);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.info_listView);
        tipsView = (LoadingDataTipsView) rootView.findViewById(R.id.alertview);
        tipsView.hide();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ptrRefresh = (ClInfoPtrRefresh) rootView.findViewById(R.id.main_ptr_frame);
        videoPlayer = (ClVideoPlayerView) rootView.findViewById(R.id.main_video_player);
        videoPlayer.setVisibility(View.GONE);
        // onRefreshBegin repeats the steps of onPullRefresh, so a change to one should be made in
        // both.
        ptrRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(
                    PtrFrameLayout frame, View content, View header) {
                // Allows a pull only when the list content is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                videoPlayer.pause();
                videoPlayer.release();
                videoPlayer.setVisibility(View.GONE);
                if (forceRefresh) {
                    forceRefresh = false;
                    refreshData();
                } else {
                    EventTracker.track(getActivity(), "101_cln_refresh", cateName);
                    loadHeaderData();
                    reloadData();
                }
            }
        });

        videoRef = new WeakReference<>(videoPlayer);
        // Moves the video player along with the pull-to-refresh header offset.
        ClInfoPtrMainHeader header = new ClInfoPtrMainHeader(getActivity(), offset -> {
            if (videoRef != null && videoRef.get() != null) {
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) videoRef.get().getLayoutParams();
                // Adds each offset to the current top margin, so the values add up: offsets of 10
                // and then -10 bring a top margin of 0 back to 0.
                params.setMargins(params.leftMargin, params.topMargin + offset, params.rightMargin, params.bottomMargin);
                videoRef.get().setLayoutParams(params);
            }
        });
        ptrRefresh.setHeaderView(header);
        // The header is also a UI handler, so it receives the pull progress it reports through the
        // offset callback.
        ptrRefresh.addPtrUIHandler(header);
        ptrRefresh.disableWhenHorizontalMove(true);
        // Moves or stops the inline player as the list scrolls.
        scrollListener = new ClVideoPlayerView.VideoScrollListener(videoPlayer, null);
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Must follow initViews, since it needs recyclerView and videoPlayer, and the footer's more
     * action needs dataSource from getParams.
     */
    private void initList() {
        adapter = getAdapter();
        recyclerView.setAdapter(adapter);
        RecyclerView.ItemDecoration decoration = new DividerMainDecoration(getActivity(), R.drawable.clinfo_bg_line, 0, 0, 0, 0);
        recyclerView.addItemDecoration(decoration);

        footView = new YFootView(getActivity(), R.drawable.clinfo_selector_list_item_white_gray, recyclerView);
        // Each tap on more, or each trigger of the footer, asks for the next page through
        // loadTopics.
        footView.setOnMoreListener(() -> loadTopics());
        adapter.addFootView(footView);
    }

    /**
     * Appends the next page of topics. Pages with more than three topics get an ad at index 3,
     * which is after the third topic; exactly three get the ad at the end, which is the same
     * place; and fewer than three get none.
     */
    private void loadTopics() {
        dataSource.loadPage(new ResultCallback<ApiResponse<PageData5<InfoItem>>>() {

            @Override
            public void onSuccess(ApiResponse<PageData5<InfoItem>> response) {
                // Only code 1 counts as success. An empty or missing topic list removes the
                // footer, which ends paging; any other answer, or no data, offers a retry.
                if (response != null && response.getCode() == 1 && response.getData() != null) {
                    if (getActivity() == null || response.getData() == null) {
                        return;
                    }
                    if ((response.getData() == null && response.getCode() == 1) || response.getData().getTopic() == null
                            || response.getData().getTopic().isEmpty()) {
                        footView.removeFooter();
                    } else {
                        List<InfoItem> topicsData = response.getData().getTopic();
                        if (topicsData != null && !topicsData.isEmpty()) {
                            ItemList itemList = new ItemList();
                            itemList.addAll(topicsData);
                            String flowId = AdConfig.nextInfoFlow();
                            if (flowId != null) {
                                if (topicsData.size() > 3) {
                                    InformationFlowAd adModel = new InformationFlowAd(flowId);
                                    itemList.add(3, adModel);
                                } else if (topicsData.size() == 3) {
                                    InformationFlowAd adModel = new InformationFlowAd(flowId);
                                    itemList.add(adModel);
                                }
                            }
                            adapter.appendItems(itemList);
                        }
                        // Resets the footer for the next page after a page with topics.
                        footView.showViewMore(false);
                    }
                } else if (getActivity() != null) {
                    footView.showMessage("点击重新加载", true);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (getActivity() == null)
                    return;

                // Offers a retry only when the adapter count is not exactly one and no footer is
                // attached.
                if (adapter.getItemCount() - 1 != 0) {
                    if (!footView.isFooterAttached()) {
                        footView.showMessage("点击重新加载", true);
                    }
                }
            }
        });
    }

    /**
     * Replaces the whole list with a fresh first page; it is used for forced refreshes. The ad
     * goes after the third topic: with a banner and a category card, topItems.size() +
     * categoryItems.size() + 3 = 5.
     */
    private void refreshData() {
        loading = true;
        dataSource.loadTopic(new ResultCallback<ApiResponse<PageData5<InfoItem>>>() {
            @Override
            public void onSuccess(ApiResponse<PageData5<InfoItem>> response) {
                if (getActivity() == null) {
                    return;
                }
                // Saved only on success; DelayedRefresher compares this time against the one-hour
                // limit.
                GuideFlags.saveRefreshTime(getActivity(), cateId);
                loading = false;
                ptrRefresh.refreshComplete();
                tipsView.hide();
                // The no-data tip appears only when the list is empty and there is no data at all;
                // an empty topic list returns early and keeps the previous items on screen.
                if (adapter.getItems().isEmpty() && response.getData() == null) {
                    tipsView.showNoData("暂无数据");
                }
                if (response.getData() == null || response.getData().getTopic() == null
                        || response.getData().getTopic().isEmpty()) {
                    return;
                } else {
                    List<InfoItem> topicsData = response.getData().getTopic();
                    ItemList itemList = new ItemList();
                    itemList.addAll(topItems);
                    itemList.addAll(categoryItems);
                    itemList.addAll(topicsData);
                    if (topicsData.size() >= 3) {
                        String flowId = AdConfig.nextInfoFlow();
                        if (flowId != null) {
                            InformationFlowAd adModel = new InformationFlowAd(flowId);
                            // With exactly three topics this index equals the list size, so the ad
                            // is added at the end.
                            itemList.add(topItems.size() + categoryItems.size() + 3, adModel);
                        }
                    }
                    adapter.setItems(itemList);
                    footView.showViewMore(false);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (getActivity() == null) {
                    return;
                }
                loading = false;
                ptrRefresh.refreshComplete();
                // A NullPointerException only hides the tip, while any other failure shows the
                // network error view.
                if (error instanceof NullPointerException) {
                    tipsView.hide();
                } else {
                    tipsView.showNetError();
                }
            }
        });
    }

    /**
     * Loads the header the first time the page becomes visible, and does nothing after that.
     */
    private void ensureLoaded() {
        if (!bannerLoaded) {
            bannerLoaded = true;
            loadHeaderData();
        }
    }

    /**
     * Handles a user's pull refresh in the same way as refreshData, after loadHeaderData has
     * already been started by the caller.
     */
    private void reloadData() {
        loading = true;
        dataSource.loadTopic(new ResultCallback<ApiResponse<PageData5<InfoItem>>>() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onSuccess(ApiResponse<PageData5<InfoItem>> response) {

                if (getActivity() == null) {
                    return;
                }
                GuideFlags.saveRefreshTime(getActivity(), cateId);
                loading = false;
                ptrRefresh.refreshComplete();
                tipsView.hide();
                if (adapter.getItems().isEmpty() && response.getData() == null) {
                    tipsView.showNoData("暂无数据");
                }
                if (response.getData() == null || response.getData().getTopic() == null
                        || response.getData().getTopic().isEmpty()) {
                    return;
                } else {
                    List<InfoItem> topicsData = response.getData().getTopic();
                    ItemList itemList = new ItemList();
                    itemList.addAll(topItems);
                    itemList.addAll(categoryItems);
                    itemList.addAll(topicsData);

                    if (topicsData.size() >= 3) {
                        String flowId = AdConfig.nextInfoFlow();
                        if (flowId != null) {
                            InformationFlowAd adModel = new InformationFlowAd(flowId);
                            itemList.add(topItems.size() + categoryItems.size() + 3, adModel);
                        }
                    }
                    adapter.setItems(itemList);
                    footView.showViewMore(false);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (getActivity() == null) {
                    return;
                }
                loading = false;
                ptrRefresh.refreshComplete();
                if (error instanceof NullPointerException) {
                    tipsView.hide();
                } else {
                    tipsView.showNetError();
                }
            }
        });
    }

    /**
     * First applies the cached banner, dropping it from both lists when expired or inserting it at
     * the top when absent, and then asks the network for a new banner and category card.
     */
    private void loadHeaderData() {
        if (bannerModel != null
                && bannerModel.list != null && !bannerModel.list.isEmpty()) {
            // The cached banner is dropped once its first entry has expired.
            if (bannerModel.list.get(0).end_time < DateFormatter.getCurrentTime()) {
                topItems.remove(bannerModel);
                adapter.removeItem(bannerModel);
            } else {
                // Clearing topItems before the add keeps at most one banner in it.
                if (!adapter.getItems().contains(bannerModel)) {
                    topItems.clear();
                    topItems.add(bannerModel);
                    adapter.insertItems(topItems, 0);
                }
            }
        }
        loadBanner();
        loadCategories();
    }

    /**
     * Accepts only answers with code 0 and a non-empty list, unlike the topic and category calls,
     * which expect code 1. A failure or a rejected answer leaves the cached banner in place.
     */
    private void loadBanner() {
        if (bannerApi != null) {
            bannerApi.getBanner("YY_CODE_3", InfoCacheUtil.getUpdatedAt(getActivity(), cateName), cateName)
                    .enqueue(new Callback<ApiResponse<BannerModel2>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<BannerModel2>> call, Response<ApiResponse<BannerModel2>> response) {
                            ApiResponse<BannerModel2> bannerModelApiResponse = response.body();
                            if (getActivity() == null || bannerModelApiResponse == null || bannerModelApiResponse.getData() == null
                                    || bannerModelApiResponse.getCode() != 0 || bannerModelApiResponse.getData().list == null || bannerModelApiResponse.getData().list.isEmpty()) {
                                return;
                            }

                            // Stores the new timestamp and banner, so the next cold start shows
                            // this banner and sends this timestamp.
                            InfoCacheUtil.saveUpdatedAt(getActivity(), bannerModelApiResponse.getData().updated_at, cateName);
                            InfoCacheUtil.saveBanner(ClInfoConfig.getAppContext(), bannerModelApiResponse.getData(), cateName);

                            topItems.clear();
                            topItems.add(bannerModelApiResponse.getData());
                            // Replaces the old banner in place, or inserts the new one at the top
                            // when the old one is not shown.
                            if (adapter.getItems().contains(bannerModel)) {
                                adapter.replaceItem(bannerModel, bannerModelApiResponse.getData());
                            } else {
                                adapter.insertItems(topItems, 0);
                            }
                            // Assigned after the adapter update so that the contains check above
                            // still matches the banner currently shown.
                            bannerModel = bannerModelApiResponse.getData();
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<BannerModel2>> call, Throwable t) {
                        }
                    });
        }
    }

    /**
     * Accepts only code 1 with a non-empty list; otherwise the card keeps its previous categories.
     */
    private void loadCategories() {
        if (categoryApi != null) {
            categoryApi.getInfoCategoryById(cateId).enqueue(new Callback<ApiResponse<List<CategoryItem>>>() {
                @Override
                public void onResponse(Call<ApiResponse<List<CategoryItem>>> call, Response<ApiResponse<List<CategoryItem>>> response) {
                    ApiResponse<List<CategoryItem>> responseBody = response.body();
                    if (getActivity() == null || responseBody == null || responseBody.getCode() != 1 || responseBody.getData() == null || responseBody.getData().isEmpty()) {
                        return;
                    }
                    categoryCard.getCategories().clear();
                    categoryCard.getCategories().addAll(responseBody.getData());
                    categoryItems.clear();
                    categoryItems.add(categoryCard);
                    // Places the card directly under the banner when one is shown, at index 1, or
                    // at the top otherwise.
                    if (adapter.getItems().contains(categoryCard)) {
                        adapter.updateItem(categoryCard);
                    } else if (adapter.getItems().contains(bannerModel)) {
                        adapter.insertItem(categoryCard, 1);
                    } else {
                        adapter.insertItem(categoryCard, 0);
                    }
                }

                @Override
                public void onFailure(Call<ApiResponse<List<CategoryItem>>> call, Throwable t) {
                }
            });
        }
    }

    /**
     * Called by DelayedRefresher; it matches the pull handler's onRefreshBegin, including the
     * forceRefresh switch.
     */
    protected void onPullRefresh() {
        videoPlayer.pause();
        videoPlayer.release();
        videoPlayer.setVisibility(View.GONE);
        if (forceRefresh) {
            forceRefresh = false;
            refreshData();
        } else {
            EventTracker.track(getActivity(), "101_cln_refresh", cateName);
            loadHeaderData();
            reloadData();
        }
    }

    /**
     * Packs the arguments that getParams and initViews read back.
     */
    public static FragmentInformation newInstance(String id, String name, int pos, float topHeight) {
        FragmentInformation fragment = new FragmentInformation();
        Bundle args = new Bundle();
        args.putString("cate_id", id);
        args.putString("cate_name", name);
        args.putInt("pos", pos);
        args.putFloat("top_height", topHeight);

        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs shortly after the page becomes visible and forces a refresh when the
     * last one is more than an hour old or no position is known yet.
     */
    private class DelayedRefresher implements Runnable {
        @Override
        public void run() {
            // The check runs again at fire time, because the page may have been hidden during the
            // 400 ms delay.
            if (!getUserVisibleHint()) {
                return;
            }
            if (!ptrRefresh.isRefreshing()) {
                ptrRefresh.refreshComplete();


                // Sixty-one minutes since the last saved refresh is 3,660,000 ms, which is more
                // than 3,600,000, so a refresh is forced; this calls onPullRefresh directly, so
                // tipsView shows the loading state instead of the pull header.
                if (System.currentTimeMillis() - GuideFlags.getRefreshTime(getActivity(), cateId) > 60 * 60 * 1000) {
                    forceRefresh = true;
                    onPullRefresh();
                    tipsView.showLoading();
                } else if (TextUtils.isEmpty(dataSource.pos)) {
                    forceRefresh = true;
                    onPullRefresh();
                    tipsView.showLoading();
                }
            } else {
                // Closes a stale refresh indicator only when no load is running.
                if (!loading) {
                    ptrRefresh.refreshComplete();
                }
            }
        }
    }

    /**
     * Increments the reply count of the current topic after a reply has been sent.
     */
    private final BroadcastReceiver replyReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // Only the action registered in initViews is handled.
            if (TextUtils.equals(intent.getAction(), "action_send_reply_end")) {
                if (currentTopic == null) {
                    return;
                }

                // The senders put the new reply in "topics_model". Every open list hears the
                // tapped item, so only the list that holds it counts the reply.
                ReplyToMeModel reply = intent.getParcelableExtra("topics_model");
                if (reply != null && TextUtils.equals(reply.tid, currentTopic.tid)
                        && adapter.getItems().contains(currentTopic)) {
                    // Adds one to the current count, so "7" becomes "8".
                    currentTopic.posts = String.valueOf(NumberUtils.parseInt(currentTopic.posts) + 1);
                    adapter.updateItem(currentTopic);
                }
            }
        }
    };
}
