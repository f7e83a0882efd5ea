/*
 * Shows a pull-to-refresh list of nearby friends' topics, paged by a server cursor kept in pos. A
 * pull resets the cursor and reloads both the banner and the first page, which replaces the list;
 * load-more and the footer's retry view append the next page. The list header holds a banner and,
 * only while the list is empty, a row of recommended users with follow buttons. Local broadcasts
 * insert newly sent topics, drop moved ones and swap the last clicked topic for its updated copy.
 * The receiver is registered in onCreateView and unregistered in onDestroyView, so it is live only
 * while the view exists.
 */
package cn.branonex.dratetia.ui.discovery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ApiHelper;
import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.PageData;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.model.forum.MSize;
import cn.branonex.dratetia.model.forum.TieZiListModel;
import cn.branonex.dratetia.model.main.fornew.MainBannerModel;
import cn.branonex.dratetia.model.task.JsonTaskComplete;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.MainActivity;
import cn.branonex.dratetia.ui.chelunhui.ForumActionListener;
import cn.branonex.dratetia.ui.forum.adapter.ForumTopicAdapter;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.prefs.CommonStatusPrefs;
import cn.branonex.dratetia.utils.prefs.SettingConfigPrefs;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.PersonHeadImageView;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;
import cn.branonex.dratetia.widget.pullToRefresh.base.RefreshableListView;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.location.LocationUtils;

import account.core.data.user.session.UserSession;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;

public class FragmentMainDynamicTopic extends Fragment {
    private PullRefreshListView listView;
    private FootView footView;

    private ImageView bannerView;
    private ForumTopicAdapter adapter;

    private LinearLayout userContainer;

    /**
     * Paging cursor from the last response: null or empty makes loadTopics fetch the first page
     * and replace the list, any other value makes it append the next page.
     */
    private String pos;

    /**
     * Last value read from SettingConfigPrefs.isImageEnabled; onResume compares against it to
     * decide whether rows must be redrawn.
     */
    private boolean nightMode;

    /**
     * Optional hook, called once at the end of every onCreateView.
     */
    private ForumActionListener viewLoadListener;

    /**
     * Entry source read from the arguments; only the value "main" makes topic clicks log an
     * analytics event.
     */
    private String from;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The adapter is built here rather than in onCreateView, so its items outlive a destroyed
        // view; scheduleRefresh then sees a non-empty adapter and reloads only after a delay.
        adapter = new ForumTopicAdapter(getActivity());
        adapter.setListMode(64);
        adapter.setClickListener(itemListener);
        adapter.setTopicCallback(new DynamicTopicItemListener(this));
        nightMode = SettingConfigPrefs.isImageEnabled(getActivity());
        // Without arguments, for example when the fragment is not created through newInstance,
        // from stays null and click logging is skipped.
        if (getArguments() != null) {
            from = getArguments().getString("from");
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dynamic_friends_layout, container, false);
        // initViews must run first: scheduleRefresh and the broadcast handling both use listView
        // and the header views it assigns.
        initViews(rootView, inflater);
        scheduleRefresh(false);
        // Paired with the unregister in onDestroyView; registering again on each new view stays
        // balanced only because of that pairing.
        registerTopicReceiver();
        if (viewLoadListener != null) {
            viewLoadListener.onAction();
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(topicReceiver);
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The local shadows the field; when the setting changed while the fragment was paused,
        // every row is redrawn.
        boolean nightMode = SettingConfigPrefs.isImageEnabled(getActivity());
        if (this.nightMode != nightMode) {
            this.nightMode = nightMode;
            adapter.notifyDataSetChanged();
        }
        // The page-show event is logged only when the host is MainActivity, not
        // FriendDynamicActivity.
        if (getActivity() instanceof MainActivity) {
            EventTracker.logEventWithValueDebug(getActivity(), "326_main_page_show", "车友圈");
        }
    }

    public void setViewLoadListener(ForumActionListener viewLoadListener) {
        this.viewLoadListener = viewLoadListener;
    }

    /**
     * The "from" argument is later read in onCreate and checked on topic clicks.
     */
    public static FragmentMainDynamicTopic newInstance(String from) {
        FragmentMainDynamicTopic fragment = new FragmentMainDynamicTopic();
        Bundle extras = new Bundle();
        extras.putString("from",from);
        fragment.setArguments(extras);
        return fragment;
    }

    private void resetRefreshState() {
        // Hides the load-more footer before restarting the refresh, so it is not shown in its old
        // state during the reload.
        footView.hide();
        listView.startRefresh();
    }

    /**
     * 获取话题
     */
    private void loadTopics() {
        // Location comes from values cached in preferences; any of the four may be null and is
        // passed to the request unchanged.
        final String city = LocationUtils.getString(AppInitializer.getContext(), "pre_location_city", null);
        final String cityCode = LocationUtils.getString(AppInitializer.getContext(), "pre_location_city_code", null);
        final String lat = LocationUtils.getString(AppInitializer.getContext(), "pre_location_lat", null);
        final String lng = LocationUtils.getString(AppInitializer.getContext(), "pre_location_lng", null);

        // Cleared again in finishRefresh, which both callbacks reach.
        listView.setRefreshing(true);
        // The page size sent here, "20", matches the threshold in updateFootState: a page shorter
        // than 20 ends paging.
        DataFactory.create(CommunityApi.class)
                .getNearbyFriendTopics("20", pos, city, cityCode, lat, lng).enqueue(new Callback<JsonGlobalResult<TieZiListModel>>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonGlobalResult<TieZiListModel>> call, @NonNull Response<JsonGlobalResult<TieZiListModel>> response) {
                        // The first lambda handles the returned data and the second toasts the
                        // message it receives; finishRefresh below runs after handleGlobalResult
                        // in either case.
                        ResultKt.handleGlobalResult(response, data -> {
                            if (data.getTopic() != null) {
                                adapter.addUserInfos(data.getUser());
                                List<ForumTopicModel> topics = data.getTopic();
                                // The cursor is still the one sent with this request, so an empty
                                // value means this was a first-page load: the list is replaced,
                                // and a FriendDynamicActivity host is given the forum id and name
                                // used by its send menu item.
                                if (TextUtils.isEmpty(pos)) {
                                    adapter.setTopics(topics);
                                    ForumModel forumModel = data.getForum();
                                    if (forumModel != null && getActivity() instanceof FriendDynamicActivity){
                                        ((FriendDynamicActivity)getActivity()).setForumInfo(forumModel.getFid(),forumModel.getName());
                                    }
                                } else {
                                    adapter.addTopics(topics);
                                }
                                // The cursor advances only after it has been used to choose
                                // between replacing and appending; swapping these steps would make
                                // every first page append.
                                pos = data.getPos();
                                // Uses this page's size, not the adapter total: for example, 20
                                // topics keep load-more on and 12 turn it off.
                                updateFootState(topics.size());
                                // Header children other than the banner, such as the recommended
                                // users, are shown only while the list is empty.
                                if (adapter.getCount() == 0) {
                                    setChildrenVisibility(headerView, View.VISIBLE);
                                } else {
                                    setChildrenVisibility(headerView, View.GONE);
                                }
                                CommonStatusPrefs.setLong(getActivity(), "long_user_friends_circle", data.last_time);
                            } else {
                                // A null topic list empties the adapter, and finishRefresh then
                                // falls into its empty branch and loads recommended users.
                                adapter.clearItems();
                                adapter.notifyDataSetChanged();
                            }
                            return null;
                        }, message -> {
                            ToastUtils.showShortToast(getActivity(), message);
                            return null;
                        });
                        finishRefresh();
                    }

                    @Override
                    public void onFailure(Call<JsonGlobalResult<TieZiListModel>> call, Throwable t) {
                        // Only a next-page request shows the footer error, whose more view calls
                        // loadTopics again with the same cursor; a failed first page leaves the
                        // footer hidden and relies on the empty-list handling in finishRefresh.
                        if (!TextUtils.isEmpty(pos)) {
                            listView.setmEnableDownLoad(false);
                            footView.showError();
                        }
                        finishRefresh();
                    }

                    // Shared end of both callbacks: stops the refresh indicators, then decides the
                    // header state from how many items the adapter now holds.
                    private void finishRefresh() {
                        listView.setRefreshing(false);
                        listView.onRefreshComplete();

                        // An empty list turns off load-more and shows the header with recommended
                        // users instead, so the user sees someone to follow rather than a blank
                        // screen.
                        if (adapter.getCount() == 0) {
                            headerView.setVisibility(View.VISIBLE);
                            setChildrenVisibility(headerView, View.VISIBLE);
                            listView.setmEnableDownLoad(false);
                            loadRecommendUsers();
                        } else {
                            setChildrenVisibility(headerView, View.GONE);
                        }
                    }
                });
    }

    private void loadRecommendUsers() {
        // The request is sent with an empty parameter map.
        HashMap<String, String> params = new HashMap<>();
        DataFactory.create(CommunityApi.class).getAtDarenList(params).enqueue(new Callback<JsonGlobalResult<PageData<UserInfo>>>() {
            @Override
            public void onResponse(Call<JsonGlobalResult<PageData<UserInfo>>> call, Response<JsonGlobalResult<PageData<UserInfo>>> response) {
                ResultKt.handleGlobalResult(response, data -> {
                    FragmentActivity activity = getActivity();
                    // Cards are built only for a non-empty list and while the fragment is still
                    // attached to an activity.
                    if (data.getList() != null && !data.getList().isEmpty() && activity != null) {
                        List<UserInfo> users = data.getList();
                        // Old cards are cleared first, because each empty-list refresh calls
                        // loadRecommendUsers again and would otherwise stack duplicate rows.
                        if (userContainer.getChildCount() > 0) {
                            userContainer.removeAllViews();
                        }
                        final LayoutInflater inflater = LayoutInflater.from(activity);
                        for (int i = 0; i < users.size(); i++) {
                            UserInfo userInfo = users.get(i);
                            addUserView(inflater, userInfo);
                        }
                    }
                    return null;
                }, s -> {
                    ToastUtils.showShortToast(getActivity(), s);
                    return null;
                });
            }

            @Override
            public void onFailure(Call<JsonGlobalResult<PageData<UserInfo>>> call, Throwable t) {
                ToastUtils.showShortToast(getActivity(), "网络错误");
            }
        });
    }

    public void registerTopicReceiver() {
        // These three actions are the ones handleBroadcast reacts to; any other action is ignored
        // there.
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_send_topic_end");
        filter.addAction("action_topic_move");
        filter.addAction("action_update_topic");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(topicReceiver, filter);
    }

    public void loadBanner() {
        // A detached fragment has no context for the views or the screen width, so no request is
        // sent.
        if (getActivity() == null) {
            return;
        }
        DataFactory.create(CommunityApi.class).getExposureBanners("8").enqueue(new Callback<JsonGlobalResult<List<MainBannerModel>>>() {
            @Override
            public void onResponse(Call<JsonGlobalResult<List<MainBannerModel>>> call, Response<JsonGlobalResult<List<MainBannerModel>>> response) {
                // Checked again because the fragment may have detached, or its activity may be
                // finishing, while the request was in flight.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }

                // The banner appears only for code 1 with a non-empty list, and only the first
                // entry is used; otherwise its visibility stays unchanged.
                if (response.body().getCode() == 1 && response.body().getData() != null && !response.body().getData().isEmpty()) {
                    bannerView.setVisibility(View.VISIBLE);
                    MainBannerModel model = response.body().getData().get(0);
                    MSize size = ImageUrlUtils.parseSize(model.getPic());
                    float scaleWidth = ScreenUtils.getScreenWidth(getActivity());
                    // Height keeps the picture's aspect ratio at full screen width; for example, a
                    // 1080-pixel screen and a 750×300 image give 1080 / 750 × 300 = 432.
                    float scaleHeight = scaleWidth / size.width * size.height;
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)bannerView.getLayoutParams();
                    layoutParams.width = (int) scaleWidth;
                    layoutParams.height = (int) scaleHeight;
                    // A tap opens the banner's link in the in-app browser.
                    bannerView.setOnClickListener(v -> {
                        Intent intent = new Intent(v.getContext(), CommonBrowserActivity.class);
                        intent.putExtra("news_url", model.getLink());
                        CommonBrowserActivity.launchActivity(v.getContext(), intent);
                    });

                    // Loads the picture center-cropped into the banner, showing a gray placeholder
                    // until it arrives.
                    ImageRequest.ImageRequestBuilder imageRequest = new ImageRequest.ImageRequestBuilder();
                    imageRequest.url(model.getPic());
                    imageRequest.into(bannerView);
                    imageRequest.centerCrop();
                    imageRequest.placeholder(Placeholders.grayDrawable);
                    ImageLoader.display(getContext(), imageRequest.build());
                }
            }

            // A failed request leaves the banner in whatever state it already had.
            @Override
            public void onFailure(@NonNull Call<JsonGlobalResult<List<MainBannerModel>>> call, @NonNull Throwable t) {

            }
        });
    }

    /**
     * Registered in registerTopicReceiver and removed in onDestroyView; all work is done in
     * handleBroadcast.
     */
    protected BroadcastReceiver topicReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            handleBroadcast(intent);
        }
    };

    public void handleBroadcast(Intent intent) {
        if (intent.getAction().equals("action_send_topic_end")) {
            // A newly sent topic and its author's info arrive as parcelable extras; without a
            // topic, nothing changes.
            ForumTopicModel topicModel = intent.getParcelableExtra("topics_model");
            UserInfo userInfo = intent.getParcelableExtra("topics_extral_model");
            if (topicModel != null) {
                // The new topic goes to the top of the list from getItems, and the author is
                // stored with the adapter so the row can show who posted.
                adapter.getItems().add(0,topicModel);
                if (userInfo != null){
                    adapter.putUserInfo(userInfo.getUid(),userInfo);
                }
                adapter.notifyDataSetChanged();
            }
        } else if (intent.getAction().equals("action_topic_move")) {
            // Removes the first topic whose tid matches; the break stops the scan there, so any
            // later duplicate stays in the list.
            String tid = intent.getStringExtra("action_topic_tid");
            if (tid != null) {
                List<ForumTopicModel> list = adapter.getItems();
                for (int i = 0; i < list.size(); i++) {
                    if (tid.equals(list.get(i).getTid())) {
                        list.remove(list.get(i));
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        } else if ("action_update_topic".equals(intent.getAction())) {
            // The update is applied only to the last clicked topic, which is the one the user
            // opened.
            ForumTopicModel topic = intent.getParcelableExtra("action_update_topic_extral");
            if (topic != null) {
                if (clickedTopic != null) {
                    List<ForumTopicModel> items = adapter.getItems();
                    // Found with indexOf, so equals decides the match; if the list was reloaded
                    // and the topic is gone, no row is replaced.
                    int index = items.indexOf(clickedTopic);
                    if (index >= 0) {
                        items.set(index, topic);
                    }
                    // Tracking the new object lets a later update find the row again, since the
                    // replaced row now holds it.
                    clickedTopic = topic;
                    adapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Set on every topic click and swapped for the updated copy in handleBroadcast; null until the
     * first click.
     */
    private ForumTopicModel clickedTopic;

    ForumTopicAdapter.TopicClickListener itemListener = new ForumTopicAdapter.TopicClickListener() {
        @Override
        public void onTopicClick(View v, ForumTopicModel topic) {
            clickedTopic = topic;
            // Analytics are logged only when the fragment was opened with from equal to "main".
            if (!TextUtils.isEmpty(from) && from.equals("main")) {
                EventTracker.logEventWithValueDebug(v.getContext(), "340_daohanglan_detail", "车友圈详情点击");
            }
        }

        @Override
        public void onBindTopic(ForumTopicModel topic, ForumTopicAdapter.ViewHolder mHolder, int position) {

        }
    };


    /**
     * Holds the banner and the recommended-user container; setChildrenVisibility toggles
     * everything in it except the banner.
     */
    private View headerView;

    private void initViews(View root, LayoutInflater inflater) {
        // Inflated without a parent because the list attaches it through addHeaderView.
        headerView = inflater.inflate(R.layout.view_discort_user,null);
        bannerView = headerView.findViewById(R.id.discover_banner);
        userContainer = headerView.findViewById(R.id.dynamic_user);

        // Starts hidden; updateFootState and onFailure change it later.
        footView = new FootView(inflater.getContext());
        footView.hide();
        // A tap on the footer's more view, such as after an error, retries loadTopics with the
        // current cursor.
        footView.getMoreView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadTopics();
            }
        });

        listView = root.findViewById(R.id.clwj_listview);
        listView.addHeaderView(headerView);
        // Until the first load finishes, only the banner may show in the header.
        setChildrenVisibility(headerView, View.GONE);
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
        // 刷新
        listView.setOnUpdateTask(new RefreshableListView.OnUpdateTask() {
            @Override
            public void onUpdate() {
                footView.hide();
                // Clearing the cursor makes the next loadTopics call a first-page load that
                // replaces the list.
                pos = null;
                loadBanner();
                loadTopics();
                if (getActivity() instanceof MainActivity){
                    EventTracker.logEventWithValueDebug(getActivity(), "326_main_page_show", "车友圈");
                }
            }

            public void onCancel() {

            }
        });
        // Load-more keeps the current cursor, so results are appended; updateFootState and
        // onFailure switch it on and off.
        listView.setLoadingMoreListener(new PullRefreshListView.LoadingMoreListener() {
            @Override
            public void onLoadMore() {
                loadTopics();
            }
        });
    }
    /**
     * An empty adapter refreshes at once; a non-empty one, kept from an earlier view, waits 1000
     * ms and then resets the footer and refreshes.
     */
    public void scheduleRefresh(boolean isCache) {
        if (adapter.getCount() == 0) {
            listView.startRefresh();
        } else {
            listView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    resetRefreshState();
                }
            }, 1000);
        }
    }

    /**
     * A page shorter than the requested 20 is treated as the last one, so the footer is hidden and
     * load-more turned off; a full page shows the loading footer and keeps paging on.
     */
    private void updateFootState(int size) {
        if (size < 20) {
            footView.hide();
            listView.setmEnableDownLoad(false);
        } else {
            footView.showLoading();
            listView.setmEnableDownLoad(true);
        }
    }

    private void addUserView(LayoutInflater inflater, final UserInfo user) {
        // Skipped once the fragment is detached, since binding needs activity resources.
        if (getActivity() == null) {
            return;
        }
        // Inflated against the container for its layout params but not attached, so each view is
        // added once by addView.
        View view = inflater.inflate(R.layout.dynamic_item_user, userContainer, false);
        bindUserView(view, user);
        userContainer.addView(view);
    }

    private void bindUserView(View view, final UserInfo user) {
        PersonHeadImageView mimeUpHead = (PersonHeadImageView) view.findViewById(R.id.mime_uphead_image);
        TextView mimeUpName = (TextView) view.findViewById(R.id.user_card_name);
        ImageView iconLogo = (ImageView) view.findViewById(R.id.user_icon);
        TextView tvSign = (TextView) view.findViewById(R.id.user_sign);
        ImageView ivSex = (ImageView) view.findViewById(R.id.user_card_sex);
        ImageView ivFollow = (ImageView) view.findViewById(R.id.user_card_attention);

        mimeUpName.setText(user.getNick());
        tvSign.setText(user.getSign());
        mimeUpHead.loadAvatar(user.getAvatar(), user.getAuth() == 1);
        // Only sex "0" shows the female icon; any other value, null included, hides it.
        if ("0".equals(user.getSex())) {
            ivSex.setVisibility(View.VISIBLE);
            ivSex.setImageResource(R.drawable.im_comment_sex_female);
        } else {
            ivSex.setVisibility(View.GONE);
        }
        // The female icon's height is used as the target height for the user's logo, so both icons
        // line up in the row.
        Drawable drawable = getActivity().getResources().getDrawable(R.drawable.im_comment_sex_female);
        int imageHeight = drawable.getIntrinsicHeight();
        ForumImageHelper.loadImageWithRatio(iconLogo, user.getAuth() == 1, user.getSmall_logo(), imageHeight, null);
        // No follow button for a user without an id or for the signed-in user.
        if (TextUtils.isEmpty(user.getUid()) || user.getUid().equals(UserSession.getUid(getActivity()))) {
            ivFollow.setVisibility(View.GONE);
        } else {
            ivFollow.setVisibility(View.VISIBLE);
            // Three states: mutual follow shows the gray followed icon, one-way following shows
            // the followed icon, and anything else shows the follow icon.
            if (user.getIs_following() == 1 && user.getIs_follower() == 1) {
                ivFollow.setImageResource(R.drawable.cx_topic_item_followed_gray);
            }else if(user.getIs_following() == 1){
                ivFollow.setImageResource(R.drawable.cx_mine_item_followed);
            }else{
                ivFollow.setImageResource(R.drawable.cx_mine_item_follow);
            }
        }
        ivFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The icon, local counter and flag change before the server answers. Unfollow is
                // never rolled back; follow is rolled back when the server returns a code other
                // than 1 or the request fails.
                if (1 == user.getIs_following()) {
                    ivFollow.setImageResource(R.drawable.cx_mine_item_follow);
                    ApiHelper.deleteFollow(user.getUid(), null);
                    UserPrefs.decreaseFollowingTotal(getActivity());
                    user.setIs_following(0);
                } else if(user.getIs_following() == 0){
                    ivFollow.setImageResource(R.drawable.cx_mine_item_followed);
                    ApiHelper.addFollow(user.getUid(), null, new Callback<JsonTaskComplete>() {
                        @Override
                        public void onResponse(Call<JsonTaskComplete> call, Response<JsonTaskComplete> response) {
                            JsonTaskComplete body = response.body();
                            if (body.getCode() != 1) {
                                Toast.makeText(getActivity(), body.getMsg(), Toast.LENGTH_SHORT).show();
                                ivFollow.setImageResource(R.drawable.cx_mine_item_follow);
                                UserPrefs.decreaseFollowingTotal(getActivity());
                                user.setIs_following(0);
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonTaskComplete> call, Throwable t) {
                            ivFollow.setImageResource(R.drawable.cx_mine_item_follow);
                            UserPrefs.decreaseFollowingTotal(getActivity());
                            user.setIs_following(0);
                        }
                    });
                    // These run right after the request is enqueued, before any answer; the
                    // rollback in the callbacks undoes this increment and flag.
                    UserPrefs.increaseFollowingTotal(getActivity());
                    user.setIs_following(1);
                }
            }
        });

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an id there is no profile to open, so a toast is shown instead.
                if (user.getUid() == null) {
                    ToastUtils.showShortToast(v.getContext(), "此用户不存在");
                    return;
                }
                PersonCenterActivity.launch(v.getContext(), user.getUid());
            }
        });
    }

    // 设置头部子视图的可见性，广告图除外
    private void setChildrenVisibility(View view, int visibility) {
        // A ViewGroup has each direct child set except the banner; any other view has its own
        // visibility set.
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                if (child != bannerView) {
                    child.setVisibility(visibility);
                }
            }
        }else{
            view.setVisibility(visibility);
        }
    }
}
