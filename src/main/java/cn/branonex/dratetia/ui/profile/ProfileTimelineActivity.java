/*
 * Shows one user's profile: a header with the user's info, three count tabs and a paged timeline
 * that TimelineListLoader fills. initViews first reads the uid in initListView and builds the list
 * with its header, footer and two tab views. Only when the uid is present does it bind listeners
 * and start loading. User info arrives through loadUserInfo and is drawn by showUserInfo; the
 * follow and unfollow actions change the shared userInfo in place and call showUserInfo again
 * before their requests go out. Local broadcasts for a name change or a finished login update the
 * header or reload the info, and a login can also open a chat requested earlier.
 */
package cn.branonex.dratetia.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.format.DateUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.DataCache;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.profile.JsonUserInfoModel;
import cn.branonex.dratetia.model.profile.TimelineModel;
import cn.branonex.dratetia.ui.BaseActivity;
import com.client.http.cache.CacheResult;
import com.dratetia.libraries.clcommunity.ui.ForumHelper;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.forum.widget.LoadMoreFooterView;
import cn.branonex.dratetia.ui.forum.widget.MutilTaskLoadingView;
import cn.branonex.dratetia.ui.message.ChattingActivity;
import cn.branonex.dratetia.ui.profile.widget.AnimaTabView;
import cn.branonex.dratetia.ui.profile.widget.CoverListView;
import cn.branonex.dratetia.ui.profile.widget.ProfileHeaderView;
import cn.branonex.dratetia.ui.profile.widget.ProfileMoreMenu;
import cn.branonex.dratetia.utils.PhotoHelper;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.TitleLayout;
import cn.branonex.dratetia.widget.dialog.BottomMenuDialog;
import cn.branonex.dratetia.widget.dialog.DialogMenuItem;

import com.dratetia.support.clchelunhelper.voice.VoiceManager;

import java.util.ArrayList;
import java.util.List;

public class ProfileTimelineActivity extends BaseActivity {

    UserInfo userInfo;
    MutilTaskLoadingView loadingView;
    ForumHelper postListHelper;
    TimelineListLoader timelinePresenter;
    AnimaTabView tempTabView;
    AnimaTabView topTabView;
    ProfileHeaderView headerView;
    private CoverListView coverListView;
    private LoadMoreFooterView footerView;
    ProfileMoreMenu moreMenu;
    private Intent resultIntent;
    PhotoHelper activityResultHelper;

    private Display display;

    private List<TimelineModel> timelineList = new ArrayList<TimelineModel>();

    private boolean isFirstResume = true;
    int tabIndex = 0;

    /**
     * The uid travels under tag_user_id, the same key initListView reads back into userId.
     */
    public static void startProfileTimeline(Context context, String uid) {
        Intent intent = new Intent(context, ProfileTimelineActivity.class);
        intent.putExtra("tag_user_id", uid);
        context.startActivity(intent);
    }

    @Override
    protected boolean addReceiverActions(IntentFilter intentFilter) {
        // Only actions added here reach onReceiveAction, which handles exactly these two.
        intentFilter.addAction("req_receiver_update_beizhu");
        intentFilter.addAction("receiver_login_success");
        return true;
    }

    @Override
    protected void onReceiveAction(Intent intent) {
        if (intent.getAction().equals("req_receiver_update_beizhu")) {
            // The content extra is written into userInfo before the header reads getBeizName back,
            // so the shown name comes from the updated object; with no info loaded yet the
            // broadcast is ignored.
            if (userInfo != null) {
                String res = intent.getStringExtra("content");
                userInfo.setName(res);
                headerView.nameText.setText(userInfo.getBeizName());
            }
        } else if (intent.getAction().equals("receiver_login_success")) {
            // Reloads the profile with isFirst false now that a login exists.
            loadUserInfo(false);
            // a chat was requested before the login finished
            if (chatRequestState == 1) {
                // The flag is cleared before the chat opens, so a second login broadcast cannot
                // open it again; without loaded info or a uid the request is dropped.
                chatRequestState = 0;
                if (null != userInfo && null != userId) {
                    final Intent chatIntent = new Intent(this, ChattingActivity.class);
                    chatIntent.putExtra("user_id", userInfo.getUid());
                    chatIntent.putExtra("user_name", userInfo.getBeizName());
                    chatIntent.putExtra("user_avatar", userInfo.getAvatar());
                    startActivity(chatIntent);
                }
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_profile_timeline;
    }

    @Override
    protected void initViews() {
        postListHelper = ForumHelper.INSTANCE;
        // initListView sets userId and finishes the activity when the extra is missing; the check
        // below then skips listener binding and loading.
        initListView();
        if (userId == null) {
            return;
        }
        bindListeners();
        loadTimeline();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Voice playback is paused when the screen leaves the foreground, and finish stops it.
        VoiceManager.getInstance(getBaseContext()).pause();
    }

    @Override
    public void onClick(View v) {
    }

    public void initListView() {
        display = getWindowManager().getDefaultDisplay();
        userId = getIntent().getStringExtra("tag_user_id");
        if (userId == null) {
            ToastUtils.show(this, "此用户不存在");
            finish();
            return;
        }
        setupTitleBar();
        moreMenu = new ProfileMoreMenu(this);
        moreMenu.setOnItemClickListener(new MoreMenuClickListener(this));
        loadingView = (MutilTaskLoadingView) findViewById(R.id.loading);
        coverListView = (CoverListView) findViewById(R.id.overscrollListView);
        footerView = new LoadMoreFooterView(this);
        footerView.reset();
        headerView = new ProfileHeaderView(this, userId);
        activityResultHelper = new PhotoHelper(this);
        topTabView = new AnimaTabView(this);
        // Both tab views start with zero counts; showUserInfo later replaces all six titles with
        // the real counts.
        topTabView.setTabTitles("话题\n0", "回复\n0", "车轮会\n0");
        tempTabView = (AnimaTabView) findViewById(R.id.temp_anim_view);
        tempTabView.setTabTitles("话题\n0", "回复\n0", "车轮会\n0");

        // Headers appear in the order they are added, so the profile header sits above the tab
        // strip and both come before the timeline rows; pulling at the top is disabled.
        coverListView.addFooterView(footerView);
        coverListView.setHeadPullEnabled(false);
        coverListView.addHeaderView(headerView);
        coverListView.addHeaderView(topTabView);
        coverListView.setTabViews(tempTabView, topTabView);
        timelinePresenter = new TimelineListLoader(this, coverListView, footerView, loadingView, userId);
        coverListView.setLoadingMoreListener(new TimelineLoadMoreListener(this));
    }

    private void setupTitleBar() {
        getTitleLayout().setTitle("个人主页");
        getTitleLayout().addCustomView(TitleLayout.HorizontalPosition.HORIZONTAL_LEFT, R.layout.widget_nb_item_back, new TimelineBackClickListener(this));
        // Only the viewer's own profile gets the edit button; any other profile gets the more
        // button, tagged more.
        if (userId.equals(UserPrefs.getUid(this))) {
            getTitleLayout().addImageButton(TitleLayout.HorizontalPosition.HORIZONTAL_RIGHT, TitleLayout.ButtonStyle.NONE, new EditProfileClickListener(this)).setImageResource(R.drawable.selector_user_info_edit_icon);
        } else {
            final ImageView rightImg = getTitleLayout().addImageView(TitleLayout.HorizontalPosition.HORIZONTAL_RIGHT, TitleLayout.ButtonStyle.NONE);
            rightImg.setImageResource(R.drawable.selector_forum_single_menu);
            rightImg.setTag("more");
            rightImg.setOnClickListener(new MoreButtonClickListener(this));

        }
        // The right view stays hidden until showUserInfo makes it visible, so its menu cannot open
        // while userInfo is still null.
        getTitleLayout().getRightView().setVisibility(View.GONE);
    }

    public void bindListeners() {
        topTabView.setIndexListener(new TopTabIndexListener(this));
        tempTabView.setIndexListener(new TempTabIndexListener(this));
        activityResultHelper.setOnPhotoListener(new CoverPhotoListener(this));
        headerView.followButton.setOnClickListener(new FollowButtonClickListener(this));
        headerView.nameText.setOnClickListener(new NameClickListener(this));
        headerView.chatButton.setOnClickListener(new ChatButtonClickListener(this));
        headerView.followCountView.setOnClickListener(new FollowCountClickListener(this));
        headerView.fansCountView.setOnClickListener(new FansCountClickListener(this));
        headerView.avatarView.setOnClickListener(new AvatarClickListener(this));
        headerView.coverView.setOnClickListener(new CoverClickListener(this));
        isFirstLoad = false;
        isLoadingUserInfo = false;
    }

    private void loadTimeline() {
        // Info loads with isFirst true, both tab views select the first tab, and the timeline for
        // index 0 is requested.
        loadUserInfo(true);
        topTabView.setCurrentView(0);
        tempTabView.setCurrentView(0);
        timelinePresenter.load(0);
    }

    boolean isFirstLoad;
    boolean isLoadingUserInfo;

    String userId;

    void loadUserInfo(boolean isFirst) {
        // on the own profile the cached info is shown first
        if (userId.equals(UserPrefs.getUid(this))) {
            // On this branch the key's uid equals userId, and the cache is read with 5 × 60,000 =
            // 300,000 ms.
            CacheResult cache = DataCache.getCache(JsonUserInfoModel.class, "cache_key_userinfo" + UserPrefs.getUserInfo(this).getUid(), 5 * DateUtils.MINUTE_IN_MILLIS);
            if (cache.hasData()) {
                JsonUserInfoModel data = (JsonUserInfoModel) cache.getData();
                // Cached data is shown only for a code of 1 with a non-null payload.
                if (data.getCode() == 1 && data.getData() != null) {
                    showUserInfo(data.getData());
                }
            }
        }
        // The network request runs in every case, so the cached data only gives the own profile an
        // early first paint.
        DataCache.getUserInfo(userId, new UserInfoCallback(this, isFirst));
    }

    /**
     * onReceiveAction reads 1 as a pending chat request, opens the chat after a login and resets
     * the flag to 0.
     */
    int chatRequestState = 0;

    void showUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        getTitleLayout().getRightView().setVisibility(View.VISIBLE);
        // The third menu item switches between the block and unblock labels by is_ignore; the
        // unfollow item is visible (0, View.VISIBLE) only while following, otherwise gone (8,
        // View.GONE).
        if (userInfo.getIs_ignore() == 1) {
            moreMenu.setItemText(2, "解除拉黑");
        } else {
            moreMenu.setItemText(2, "拉黑");
        }
        if (userInfo.getIs_following() == 1) {
            moreMenu.setUnfollowVisibility(0);
        } else {
            moreMenu.setUnfollowVisibility(8);
        }

        headerView.setUserInfo(userInfo);
        int topicCount = NumberUtils.toInt(userInfo.getTopics());
        SpannableString topicStr = new SpannableString("话题\n" + topicCount);
        // The span starts after the two-character label and its newline: for 12 topics the string
        // has length 5, so indices 3 to 5 draw at 14dp.
        topicStr.setSpan(new AbsoluteSizeSpan(14, true), 3, topicStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        int replyCount = NumberUtils.toInt(userInfo.getPosts());
        SpannableString replyStr = new SpannableString("回复\n" + replyCount);
        replyStr.setSpan(new AbsoluteSizeSpan(14, true), 3, replyStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        int cheCount = NumberUtils.toInt(userInfo.getForums());
        SpannableString cheStr = new SpannableString("车轮会\n" + cheCount);
        // This label has three characters plus the newline, so its count starts at index 4.
        cheStr.setSpan(new AbsoluteSizeSpan(14, true), 4, cheStr.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        // The same spans go into both tab views so their titles always match.
        topTabView.getTabView(0).setText(topicStr);
        topTabView.getTabView(1).setText(replyStr);
        topTabView.getTabView(2).setText(cheStr);
        tempTabView.getTabView(0).setText(topicStr);
        tempTabView.getTabView(1).setText(replyStr);
        tempTabView.getTabView(2).setText(cheStr);
    }

    public void showPhotoPicker(final Context context) {
        ArrayList<DialogMenuItem> items = new ArrayList<DialogMenuItem>();

        DialogMenuItem item1 = new DialogMenuItem();
        item1.setTextColor(R.color.back);
        item1.setText("更换封面");
        items.add(item1);

        final BottomMenuDialog bottomDialog = new BottomMenuDialog(context, items);
        bottomDialog.setOnItemClickListener(new CoverMenuItemListener(this, bottomDialog));
        bottomDialog.show();
    }

    /**
     * The local state changes first, so the header and menu update at once, and the request goes
     * out after; following also clears is_ignore. A follower total of "5" becomes "6". userInfo is
     * read without a null check, so it must be loaded before this is called.
     */
    final void followUser() {
        // Sets the result to OK with the shared result intent, so the caller learns that the
        // relation changed.
        getResultIntent();
        setResult(Activity.RESULT_OK, resultIntent);

        userInfo.setIs_ignore(0);
        userInfo.setIs_following(1);
        int count = NumberUtils.toInt(userInfo.getFollower_total());
        userInfo.setFollower_total(String.valueOf(count + 1));
        showUserInfo(userInfo);

        DataCache.followUser(userId, null, new FollowCallback(this));
    }

    void unfollowUser(String userId) {
        getResultIntent();
        setResult(Activity.RESULT_OK, resultIntent);

        userInfo.setIs_following(0);

        int count = NumberUtils.toInt(userInfo.getFollower_total());
        // The total never drops below zero: "0" gives max(-1, 0) = 0.
        count = Math.max(count - 1, 0);
        userInfo.setFollower_total(String.valueOf(count));
        showUserInfo(userInfo);

        DataCache.unfollowUser(userId, new UnfollowCallback(this));
    }

    final void blockUser(String userId) {
        getResultIntent();
        setResult(Activity.RESULT_OK, resultIntent);

        // Block and unblock change no local state here; the outcome is left to the callbacks,
        // which get the uid.
        DataCache.blockUser(userId, new BlockCallback(this, userId));
    }

    final void unblockUser(String userId) {
        getResultIntent();
        setResult(Activity.RESULT_OK, resultIntent);

        DataCache.unblockUser(userId, new UnblockCallback(this, userId));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 10001 and 10002 reload the profile; after any branch, every result still reaches
        // activityResultHelper.
        if (requestCode == 1000) {
            if (resultCode == RESULT_OK) {
                timelineList.clear();
            }
        } else if (requestCode == 10001) {
            loadUserInfo(false);
        } else if (requestCode == 10002) {
            loadUserInfo(false);
        }
        activityResultHelper.onActivityResult(requestCode, resultCode, data);
    }

    public Intent getResultIntent() {
        // One intent is created and reused; each call refreshes extra_user whenever info is
        // loaded.
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        if (userInfo != null) {
            resultIntent.putExtra("extra_user", userInfo);
        }
        return resultIntent;
    }

    @Override
    public void finish() {
        super.finish();
        VoiceManager.getInstance(getBaseContext()).stop();
    }
}
