/*
 * Shows a paged, pull-to-refresh list of media items with an inline video player, driven by
 * MediaPlatformViewModel. onCreateView builds the views once and then sets up the refresh header,
 * scroll listener, adapter with a load-more footer, and view-model observers. The header item from
 * getInfo stays pinned at the top, and each list result either replaces the items or extends them.
 * Becoming visible posts RefreshRunnable, which forces a first-page load when the stored refresh
 * time for cateId is over an hour old or viewModel.hasPos() is false. EventBus and a local
 * broadcast keep the reply count of the last tapped topic current; both are registered in
 * initViews and released in onDestroy.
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
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clinfo.R;
import com.dratetia.libraries.clinfo.stat.EventTracker;
import com.dratetia.libraries.clinfo.model.base.ReplyEvent;
import com.dratetia.libraries.clinfo.model.info.InfoItem;
import com.dratetia.libraries.clinfo.model.info.HeaderItem;
import com.dratetia.libraries.clinfo.ui.info.adapter.InfoAdapter;
import com.dratetia.libraries.clinfo.utils.ptr.ClInfoPtrMainHeader;
import com.dratetia.libraries.clinfo.utils.prefs.GuideFlags;
import com.dratetia.libraries.clinfo.viewmodel.MediaPlatformViewModel;
import com.dratetia.libraries.clinfo.widget.DividerMainDecoration;
import com.dratetia.libraries.clinfo.widget.ptr.ClInfoPtrRefresh;
import com.dratetia.libraries.clui.multitype.ItemList;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import cn.branonex.dratetia.ui.main.widget.video.ClVideoPlayerView;
import com.dratetia.support.clmedia.video.util.VideoPlayerUtil;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.google.gson.Gson;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;

import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FragmentMediaPlatformList extends Fragment {
    private MediaPlatformViewModel viewModel;

    /**
     * Set by setUserVisibleHint; when it is already true as the view is built, onCreateView starts
     * the header load at once.
     */
    protected boolean visible;
    protected String sourceTag;
    protected InfoAdapter adapter;
    protected ClInfoPtrRefresh refreshLayout;
    protected RecyclerView recyclerView;
    protected ClVideoPlayerView videoPlayer;
    private LoadingDataTipsView tipsView;
    private String cateId;
    private String cateFrom;
    private int bannerPos;
    private View rootView;
    private String reportPosition;
    private String selectId;
    /**
     * The last non-empty header item; it is put back at index 0 whenever a first page replaces the
     * items.
     */
    private HeaderItem pinnedItem;
    private YFootView moreFooter;
    /**
     * True from a first-page load request until the list observer gets any result; onResume and
     * RefreshRunnable use it to decide whether to end the refresh animation.
     */
    private boolean refreshing;
    private final Handler handler = new Handler();
    private final RefreshRunnable refreshTask = new RefreshRunnable();
    /**
     * Set only by RefreshRunnable so that onRefresh loads the first page without the tracking
     * event or the header reload; cleared as soon as it is used.
     */
    private boolean forceRefresh;
    /**
     * Held weakly for the header's offset callback.
     */
    private WeakReference<ClVideoPlayerView> videoRef;
    private RecyclerView.OnScrollListener scrollListener;
    /**
     * The last InfoItem posted on EventBus, whose reply count the receiver and onEvent(ReplyEvent)
     * update.
     */
    private InfoItem currentTopic;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (!TextUtils.equals(action, "action_send_reply_end")) {
                return;
            }

            if (currentTopic != null) {
                // The senders put the new reply in "topics_model". Every open list hears the
                // tapped item, so only the list that holds it counts the reply.
                ReplyToMeModel reply = intent.getParcelableExtra("topics_model");
                if (reply != null && TextUtils.equals(reply.tid, currentTopic.tid)
                        && adapter.getItems().contains(currentTopic)) {
                    // Adds one to the stored count, so "12" becomes "13", then redraws that item.
                    currentTopic.posts = String.valueOf(NumberUtils.parseInt(currentTopic.posts) + 1);
                    adapter.updateItem(currentTopic);
                }
            }

        }
    };

    private void getParams() {
        if (getArguments() != null) {
            String tmpId = getArguments().getString("cate_id");
            if (!TextUtils.isEmpty(tmpId)) {
                cateId = tmpId;
            }
            cateFrom = getArguments().getString("cate_from");
            bannerPos = getArguments().getInt("banner_pos");
            reportPosition = getArguments().getString("report_position");
            selectId = getArguments().getString("selectId");
        }
    }

    /**
     * Has the same body as reloadFirstPage: both flag a pending refresh and ask for a first page
     * of 10.
     */
    private void loadFirstPage() {
        refreshing = true;
        viewModel.load(10, cateFrom, reportPosition, selectId);
    }

    private void reloadFirstPage() {
        refreshing = true;
        viewModel.load(10, cateFrom, reportPosition, selectId);
    }

    protected InfoAdapter getAdapter() {
        // Uses videoPlayer, so initViews must run before initAdapter.
        return new InfoAdapter(this, getActivity(), videoPlayer, sourceTag);
    }

    public void onAdapterReady(InfoAdapter adapter) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Any orientation other than landscape, including undefined, counts as portrait. The
        // scroll listener is removed in landscape and added back in portrait.
        boolean isPortrait = (newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE);

        if (isPortrait) {
            restoreScrollListener();
        } else {
            removeScrollListener();
        }

        videoPlayer.applyOrientation(newConfig);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (null != savedInstanceState) {
            String tmpId = savedInstanceState.getString("cate_id");
            if (!TextUtils.isEmpty(tmpId)) {
                cateId = tmpId;
            }
            cateFrom = savedInstanceState.getString("cate_from");
            bannerPos = savedInstanceState.getInt("banner_pos");
            reportPosition = savedInstanceState.getString("report_position");
            selectId = savedInstanceState.getString("selectId");
        }
        super.onCreate(savedInstanceState);

        viewModel = ViewModelProviders.of(this).get(MediaPlatformViewModel.class);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.clinfo_fragment_info_layout, null);
            // initViews creates the views that initAdapter uses, and observeViewModel needs the
            // adapter and moreFooter, so this order must hold.
            initViews();
            getParams();
            initAdapter();

            onAdapterReady(adapter);
            observeViewModel();

            if (visible) {
                onLoadStart();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        // Drops a pending RefreshRunnable so it cannot run after the fragment is destroyed.
        handler.removeCallbacks(refreshTask);

        if (videoPlayer != null) {
            videoPlayer.release();
        }

        if (null != recyclerView) {
            recyclerView.removeOnScrollListener(scrollListener);
        }

        // Undoes the EventBus and broadcast registrations made in initViews.
        EventBus.getDefault().unregister(this);
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);

        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        if (null != rootView) {
            if (null != rootView.getParent()) {
                ((ViewGroup) rootView.getParent()).removeView(rootView);
            }
        }

        super.onDestroyView();
    }

    @Subscribe
    public void onEvent(ReplyEvent event) {
        if (event != null && currentTopic != null) {
            if (TextUtils.equals(event.tid, currentTopic.tid)) {
                try {
                    // Unlike the broadcast, which adds one, this sets the count from the event. A
                    // non-numeric count is caught and the item stays unchanged.
                    currentTopic.posts = String.valueOf(Integer.parseInt(event.posts));
                    adapter.updateItem(currentTopic);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The player is paused, released and hidden whenever the fragment leaves the foreground.
        if (null != videoPlayer) {
            VideoPlayerUtil.pause(videoPlayer);
            videoPlayer.pause();
            videoPlayer.release();
            videoPlayer.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        // refreshLayout.refreshComplete() runs in every case except when f() is true while a load is still
        // pending.
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.refreshComplete();
        } else if (!refreshing) {
            refreshLayout.refreshComplete();
        }
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        outState.putString("cate_id", cateId);
        outState.putString("cate_from", cateFrom);
        outState.putInt("banner_pos", bannerPos);
        outState.putString("report_position", reportPosition);
        outState.putString("selectId", selectId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            visible = true;
            // The 400 ms delay is cancelled if the page is hidden first, so quickly swiping past
            // it does not start a refresh.
            handler.postDelayed(refreshTask, 400);
        } else {
            visible = false;
            handler.removeCallbacks(refreshTask);
        }
    }

    private void initViews() {
        EventBus.getDefault().register(this);
        // Receives only "action_send_reply_end"; onReceive checks the action again.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("action_send_reply_end"));

        recyclerView = rootView.findViewById(R.id.info_listView);
        tipsView = rootView.findViewById(R.id.alertview);
        tipsView.hideTips();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        //下拉刷新
        refreshLayout = rootView.findViewById(R.id.main_ptr_frame);
        videoPlayer = rootView.findViewById(R.id.main_video_player);
        videoPlayer.setVisibility(View.GONE);

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Returning false means the pull gesture never starts a refresh; refreshes here go
                // through onRefresh instead.
                return false;
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                videoPlayer.pause();
                videoPlayer.release();
                videoPlayer.setVisibility(View.GONE);

                // Same steps as onRefresh, except that the tracking event uses a fixed label
                // instead of sourceTag.
                if (forceRefresh) {
                    forceRefresh = false;
                    loadFirstPage();
                } else {
                    EventTracker.track(getActivity(), "101_cln_refresh", "媒体号");

                    onLoadStart();
                    reloadFirstPage();
                }
            }
        });

        videoRef = new WeakReference<>(videoPlayer);
        // Each reported offset is added to the player's top margin so it moves with the pulled
        // content; from a margin of 0, offsets of 20 and then -20 give 20 and then 0.
        ClInfoPtrMainHeader header = new ClInfoPtrMainHeader(getActivity(), offset -> {
            if (videoRef != null && videoRef.get() != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) videoRef.get().getLayoutParams();
                lp.setMargins(lp.leftMargin, lp.topMargin + offset, lp.rightMargin, lp.bottomMargin);
                videoRef.get().setLayoutParams(lp);
            }
        });
        refreshLayout.setHeaderView(header);
        refreshLayout.addPtrUIHandler(header);
        // Horizontal drags do not start a pull.
        refreshLayout.disableWhenHorizontalMove(true);

        scrollListener = new ClVideoPlayerView.VideoScrollListener(videoPlayer, null);
        recyclerView.addOnScrollListener(scrollListener);
    }

    private void observeViewModel() {
        viewModel.getInfo().observe(this, new Observer<HeaderItem>() {
            @Override
            public void onChanged(@Nullable HeaderItem item) {
                // An empty header is ignored, so the previous pinned item stays.
                if (item != null && item.data != null && !item.data.isEmpty()) {
                    // Once a first page has put pinnedItem in the list, a newer header replaces it
                    // in place instead of adding a second header at the top.
                    if (pinnedItem != null && adapter.getItems().contains(pinnedItem)) {
                        adapter.replaceItem(pinnedItem, item);
                    } else {
                        adapter.insertItem(item, 0);
                    }

                    pinnedItem = item;
                }
            }
        });
        viewModel.getList().observe(this, result -> {
            // Every result, whatever its type, clears the pending state, hides the tips and ends
            // the refresh animation.
            refreshing = false;
            tipsView.hideTips();
            refreshLayout.refreshComplete();

            ItemList data = result.getItems();
            // status 1: loaded, 2: failed, 3: nothing more to load
            switch (result.getType()) {
                case 1:
                    if (!result.isLoadMore()) {
                        // RefreshRunnable compares against this time to decide whether an hour has
                        // passed.
                        GuideFlags.saveRefreshTime(getActivity(), cateId);

                        if (pinnedItem != null) {
                            // Mutates the received list so that the pinned header survives
                            // setItems.
                            data.add(0, pinnedItem);
                        }
                        adapter.setItems(data);
                    } else {
                        adapter.appendItems(data);
                    }

                    if (result.getHasMore()) {
                        moreFooter.showMore(false);
                    } else {
                        moreFooter.removeFooter();
                    }

                    break;
                case 2:
                    if (!result.isLoadMore()) {
                        // A failed first page shows the network error only when nothing is listed;
                        // otherwise the current items stay.
                        if (adapter.getItems().isEmpty()) {
                            tipsView.showNetError();
                            moreFooter.removeFooter();
                        }
                    } else {
                        // The retry message appears only when getItemCount() is not exactly 1 and
                        // the footer is not already showing a tip.
                        if (adapter.getItemCount() - 1 != 0 && !moreFooter.isTipShown()) {
                            moreFooter.showMessage("点击重新加载", true);
                        }
                    }
                    break;
                case 3:
                    if (!result.isLoadMore()) {
                        if (adapter.getItems().isEmpty()) {
                            tipsView.showNoData("暂无数据");
                            moreFooter.removeFooter();
                        }
                    } else {
                        // When a later page has nothing more, only the footer is removed and the
                        // listed items stay.
                        moreFooter.removeFooter();
                    }

                    break;
            }
        });
    }

    private void onLoadStart() {
        viewModel.loadInfo(bannerPos, reportPosition);
    }

    private void initAdapter() {
        adapter = getAdapter();
        recyclerView.setAdapter(adapter);
        Context context = getActivity();

        DividerMainDecoration divider = new DividerMainDecoration(context,
                R.drawable.clinfo_bg_line,
                DensityUtils.dp2px(16.0F), DensityUtils.dp2px(16.0F), 0 , 0);
        recyclerView.addItemDecoration(divider);

        moreFooter = new YFootView(getActivity(), R.drawable.clinfo_selector_list_item_white_gray, recyclerView);
        // Tapping for more requests the next page of 10 with the same filters as the first page.
        moreFooter.setOnMoreListener(() -> FragmentMediaPlatformList.this.loadMore());
        adapter.addFootView(moreFooter);
    }

    private void loadMore() {
        viewModel.loadMore(10, cateFrom, reportPosition, selectId);
    }

    public void restoreScrollListener() {
        if (scrollListener != null && recyclerView != null) {
            // Removing before adding keeps repeated calls from registering the listener twice.
            recyclerView.removeOnScrollListener(scrollListener);
            recyclerView.addOnScrollListener(scrollListener);
        }
    }

    /**
     * Pauses, releases and hides the player before any reload, as onRefreshBegin does.
     */
    public void onRefresh() {
        videoPlayer.pause();
        videoPlayer.release();
        videoPlayer.setVisibility(View.GONE);

        if (forceRefresh) {
            forceRefresh = false;
            loadFirstPage();
        } else {
            EventTracker.track(getActivity(), "101_cln_refresh", sourceTag);

            onLoadStart();
            reloadFirstPage();
        }
    }

    public void removeScrollListener() {
        if (scrollListener != null && recyclerView != null)
            recyclerView.removeOnScrollListener(scrollListener);
    }

    @Subscribe
    public void onEvent(InfoItem event) {
        if (event != null) {
            // Null events are ignored, so the previous topic stays current.
            currentTopic = event;
        }
    }

    private class RefreshRunnable implements Runnable {

        @Override
        public void run() {
            // Checked again at run time, in case the fragment was hidden after the task was
            // posted.
            if (!getUserVisibleHint()) {
                return;
            }

            // For example, a last refresh 5400000 ms ago is over the 3600000 ms limit, so a forced
            // refresh starts and the loading tip is shown until the result hides it.
            if (!refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();

                long lastUpdate = GuideFlags.getRefreshTime(getActivity(), cateId);
                long now = System.currentTimeMillis();

                // refresh when the last refresh is more than an hour old
                if (now - lastUpdate > 3600000L) {
                    forceRefresh = true;
                    FragmentMediaPlatformList.this.onRefresh();
                    tipsView.showLoading();
                } else if (!viewModel.hasPos()) {
                    forceRefresh = true;
                    FragmentMediaPlatformList.this.onRefresh();
                    tipsView.showLoading();
                }
            } else if (!refreshing) {
                refreshLayout.refreshComplete();
            }
        }
    }
}
