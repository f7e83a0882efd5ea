/*
 * Shows the profile page for the user whose id arrives in the "extra_uid" extra. It fetches that
 * profile with UserApi.getUserCenterInfo, then shows either the content fragment or, for a banned
 * user seen by a non-admin, the ban fragment. beforeCreate reads the uid and initViews wires the
 * views and starts the first load. Later changes, such as child activity results and login or
 * profile broadcasts, call a quieter refresh that skips the loading states. The loaded
 * PersonUserInfo is shared state: the follow, unfollow and like callbacks edit its base info
 * object in place, redraw the bottom bar buttons and call setResult(RESULT_OK) so a caller that
 * started this screen for a result can reload.
 */
package cn.branonex.dratetia.ui.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import cn.branonex.dratetia.api.ApiHelper;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.cache.userinfo.UserInfoLoader;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.profile.PersonUserInfo;
import cn.branonex.dratetia.model.task.JsonTaskComplete;
import cn.branonex.dratetia.ui.ShareActivity;
import cn.branonex.dratetia.ui.forum.util.ForumAdminHelper;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.ui.message.ChattingActivity;
import cn.branonex.dratetia.ui.profile.personalcenter.FragmentPCenterIsBan;
import cn.branonex.dratetia.ui.profile.personalcenter.FragmentPCenterSecond;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

import com.dratetia.libraries.clui.tips.LoadingDataTipsView;
import com.dratetia.libraries.clui.tips.TipToast;
import com.dratetia.support.cldata.DataFactory;
import cn.branonex.dratetia.R;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonCenterActivity extends ShareActivity {
    private UserApi profileApi;
    private LoadingDataTipsView loadingView;
    private View contentView;

    private TextView followButton;
    private TextView chatButton;
    private TextView likeButton;

    private Handler mHandler = new Handler();

    private View bottomBar;

    /**
     * Target user id, read from the "extra_uid" extra in beforeCreate; an empty value makes
     * initViews close the screen and makes isSelfProfile return false.
     */
    private String uid;

    /**
     * Last successfully loaded profile; it stays null until the first response with data, and the
     * click handlers and the network-error branch test it for exactly that.
     */
    private PersonUserInfo userInfo;
    private FragmentPCenterSecond contentFragment;
    private FragmentPCenterIsBan banFragment;

    public PersonCenterActivity() {
        super();
        profileApi = DataFactory.createApi(UserApi.class);
    }

    /**
     * Chooses the request from the cached follow flag: 1 means already following, so it unfollows,
     * and any other value follows. Callers must make sure userInfo and its base info are non-null,
     * as onClick does.
     */
    private void toggleFollow() {
        if (userInfo.getBase_info().getIs_following() == 1) {
            unfollow(userInfo.getBase_info());
        } else {
            follow(userInfo.getBase_info());
        }
    }

    private void bindClickListeners() {
        followButton.setOnClickListener(this);
        likeButton.setOnClickListener(this);
        chatButton.setOnClickListener(this);
    }

    private void findViews() {
        contentView = findViewById(R.id.content);
        bottomBar = findViewById(R.id.personcenter_bottom_bar);
        followButton = findViewById(R.id.btn_personcenter_follow);

        chatButton = findViewById(R.id.btn_personcenter_chat);
        likeButton = findViewById(R.id.btn_personcenter_like);

        loadingView = findViewById(R.id.loading_view);
        contentFragment = (FragmentPCenterSecond) getSupportFragmentManager().findFragmentById(R.id.fgm_content);
        banFragment = (FragmentPCenterIsBan) getSupportFragmentManager().findFragmentById(R.id.fgm_ban);
        // Both fragments come from the layout, so the ban page is hidden at start and shown again
        // only when a loaded profile is banned; commitAllowingStateLoss avoids an exception if the
        // activity state was already saved.
        getSupportFragmentManager().beginTransaction().hide(banFragment).commitAllowingStateLoss();
    }

    private void loadUserInfo() {
        loadingView.showLoading();
        profileApi.getUserCenterInfo(uid).enqueue(new Callback<JsonGlobalResult<PersonUserInfo>>() {
            @Override
            public void onResponse(@NonNull Call<JsonGlobalResult<PersonUserInfo>> call, @NonNull Response<JsonGlobalResult<PersonUserInfo>> response) {
                JsonGlobalResult<PersonUserInfo> base = response.body();
                // A response code of 70 is handled before anything else: its message is toasted
                // and the screen closes, even when there is no data.
                if (base != null && base.getCode() == 70) {
                    TipToast.show(PersonCenterActivity.this, base.getMsg());
                    finish();
                    return;
                }
                // Callbacks can arrive after the user has left the screen, so nothing is drawn
                // into a finishing activity.
                if (isFinishing()) {
                    return;
                }
                // An empty body or missing data shows the no-data state, and contentView stays
                // INVISIBLE as initViews left it.
                if (base == null || base.getData() == null) {
                    loadingView.showNoData("无内容", R.drawable.alert_history);
                    return;
                }
                loadingView.hide();
                contentView.setVisibility(View.VISIBLE);
                userInfo = base.getData();
                // Banned users are only shown the ban page, unless the viewer is an admin
                if (!ForumAdminHelper.isAdmin(PersonCenterActivity.this) && userInfo.getBase_info().getIs_ban() == 1) {
                    getSupportFragmentManager().beginTransaction().show(banFragment).hide(contentFragment).commitAllowingStateLoss();
                } else {
                    updateBottomBar();
                    contentFragment.bindUserInfo(userInfo);
                }
                // The base info is always put into the shared UserInfoLoader cache, but it is
                // written to UserPrefs only when the uid is the signed-in user's own, which keeps
                // the stored own profile current.
                UserInfoLoader.getInstance(PersonCenterActivity.this).cacheUserInfo(userInfo.getBase_info());
                if (isSelfProfile()) {
                    UserPrefs.saveUserInfo(PersonCenterActivity.this, userInfo.getBase_info());
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonGlobalResult<PersonUserInfo>> call, @NonNull Throwable throwable) {
                loadingView.hide();
                // A failed load keeps whatever is already shown; only when nothing has loaded yet
                // does it show the network error view, whose retry runs loadUserInfo again.
                if (userInfo == null) {
                    loadingView.showNetError(() -> loadUserInfo());
                }
            }
        });
    }

    /**
     * Re-fetches the same profile without the loading view and is used after child screens and
     * broadcasts. A null body, missing data or a failure leaves the current display untouched.
     * Unlike loadUserInfo, it does not handle code 70 and does not write to UserPrefs.
     */
    private void refreshUserInfo() {
        profileApi.getUserCenterInfo(uid).enqueue(new Callback<JsonGlobalResult<PersonUserInfo>>() {
            @Override
            public void onResponse(@NonNull Call<JsonGlobalResult<PersonUserInfo>> call, @NonNull Response<JsonGlobalResult<PersonUserInfo>> response) {
                if (isFinishing()) {
                    return;
                }
                JsonGlobalResult<PersonUserInfo> base = response.body();
                if (base != null && base.getData() != null) {
                    contentView.setVisibility(View.VISIBLE);
                    userInfo = base.getData();
                    if (!ForumAdminHelper.isAdmin(PersonCenterActivity.this) && userInfo.getBase_info().getIs_ban() == 1) {
                        getSupportFragmentManager().beginTransaction().show(banFragment).hide(contentFragment).commitAllowingStateLoss();
                    } else {
                        updateBottomBar();
                        contentFragment.bindUserInfo(userInfo);
                    }
                    UserInfoLoader.getInstance(PersonCenterActivity.this).cacheUserInfo(userInfo.getBase_info());
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonGlobalResult<PersonUserInfo>> call, @NonNull Throwable throwable) {

            }
        });
    }

    /**
     * Hides the bar on the user's own profile; otherwise it shows the bar and syncs the follow and
     * like buttons from the base info. It returns early when base info is missing, leaving the bar
     * as it was.
     */
    private void updateBottomBar() {
        if (userInfo.getBase_info() == null) {
            return;
        }
        if (isSelfProfile()) {
            bottomBar.setVisibility(View.GONE);
        } else {
            bottomBar.setVisibility(View.VISIBLE);
            updateFollowState(userInfo.getBase_info());
            updateLikeState(userInfo.getBase_info());
        }
    }

    /**
     * Opens a chat with the profile user, passing the id, display name and avatar; request code
     * 10002 is matched in onActivityResult to refresh when the chat returns RESULT_OK.
     */
    private void openChat() {
        Intent i = new Intent(this, ChattingActivity.class);
        i.putExtra("user_id", userInfo.getBase_info().getUid());
        i.putExtra("user_name", userInfo.getBase_info().getBeizName());
        i.putExtra("user_avatar", userInfo.getBase_info().getAvatar());
        startActivityForResult(i, 10002);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 10000 refreshes whatever the result code, while 10001 and 10002 refresh
        // only on RESULT_OK. Each branch also sets RESULT_OK on this screen so its own caller
        // knows the profile may have changed.
        if (requestCode == 10000) {
            refreshUserInfo();

            setResult(RESULT_OK);
        } else if (requestCode == 10002 && resultCode == RESULT_OK) {
            refreshUserInfo();

            setResult(RESULT_OK);
        } else if (requestCode == 10001 && resultCode == RESULT_OK) {
            refreshUserInfo();

            setResult(RESULT_OK);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_personcenter_follow:
                EventTracker.logEventWithValueDebug(this, "326_car_user_func_click", "关注");
                // Follow needs a loaded profile with base info and a logged-in user; when
                // checkLogin returns false, the toggle is skipped.
                if (userInfo != null) {
                    if (userInfo.getBase_info() != null) {
                        if (LoginGuard.getInstance().checkLogin(this)) {
                            toggleFollow();
                        }
                    }
                }
                break;
            case R.id.btn_personcenter_chat:
                EventTracker.logEventWithValueDebug(this, "326_car_user_func_click", "聊天");
                if (userInfo != null) {
                    if (userInfo.getBase_info() != null) {
                        // When the user is already logged in, checkLoginWithCallback returns true
                        // and the chat opens at once; otherwise the callback opens it after a
                        // successful login.
                        if (LoginGuard.getInstance().checkLoginWithCallback(this, new LoginGuard.LoginCallback() {
                            @Override
                            public void onLoginSuccess() {
                                openChat();
                            }
                        })) {
                            openChat();
                        }
                    }
                }
                break;
            case R.id.btn_personcenter_like:
                EventTracker.logEventWithValueDebug(this, "326_car_user_func_click", "点赞");
                // Returning here ends onClick just as break would. A like is sent only when
                // ifadmired is not 1, so this button never removes a like.
                if (userInfo == null || userInfo.getBase_info() == null) {
                    return;
                }
                if (LoginGuard.getInstance().checkLogin(this)) {
                    if (userInfo.getBase_info().getIfadmired() != 1) {
                        admire(userInfo.getBase_info());
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Logged on every resume, including each return from a chat or other child screen.
        EventTracker.logEventDebug(this, "326_car_user_page_show");
    }

    @Override
    protected void initViews() {
        // Without a uid there is nothing to load, so the screen closes before any view lookup.
        if (TextUtils.isEmpty(uid)) {
            finish();
            return;
        }
        findViews();
        bindClickListeners();
        // Content stays invisible, still taking its space, until a response with data arrives.
        contentView.setVisibility(View.INVISIBLE);
        loadUserInfo();
    }

    /**
     * True only when uid is non-empty and equals the uid stored in UserPrefs for the current user;
     * it hides the bottom bar and decides whether a loaded profile is saved.
     */
    public boolean isSelfProfile() {
        if (TextUtils.isEmpty(uid)) {
            return false;
        }
        return uid.equals(UserPrefs.getUid(this));
    }


    private void updateFollowState(UserInfo userInfo) {
        // There are three looks. Following plus being followed shows the mutual icon, and
        // following only shows the one-way icon. Anything else, for example is_following 0 with
        // is_follower 1, shows the follow prompt with the button unselected.
        if (userInfo.getIs_following() == 1 && userInfo.getIs_follower() == 1) {
            followButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_follow_mutual, 0, 0);
            followButton.setText("已关注");
            followButton.setSelected(true);
        } else if (userInfo.getIs_following() == 1) {
            followButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_follow_one, 0, 0);
            followButton.setText("已关注");
            followButton.setSelected(true);
        } else {
            followButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.svg_to_follow, 0, 0);
            followButton.setText("关注");
            followButton.setSelected(false);
        }
    }

    private void updateLikeState(UserInfo userInfo) {
        if (userInfo.getIfadmired() == 1) {
            likeButton.setSelected(true);
        } else {
            likeButton.setSelected(false);
        }
    }

    /**
     * Removes the follow through ApiHelper. On code 1 the flag is cleared on the passed object,
     * which is the shared base info, so the next toggleFollow will follow again. A null body or a
     * failure just dismisses the loading tip, and other codes show the server message.
     */
    protected void unfollow(final UserInfo userInfo) {
        tips.showLoading("提交中...");
        ApiHelper.deleteFollow(userInfo.getUid(), new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(@NonNull Call<JsonBaseResult> call, @NonNull Response<JsonBaseResult> response) {
                JsonBaseResult rs = response.body();
                if (rs == null) {
                    tips.dismiss();
                    return;
                }
                if (rs.getCode() == 1) {
                    tips.showSuccess("取消成功");
                    userInfo.setIs_following(0);
                    updateFollowState(userInfo);
                    setResult(RESULT_OK);
                } else {
                    tips.showError(rs.getMsg());
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonBaseResult> call, @NonNull Throwable throwable) {
                tips.dismiss();
            }
        });
    }

    protected void admire(final UserInfo userInfo) {
        tips.showLoading("提交中...");
        profileApi.admireUser(userInfo.getUid()).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(@NonNull Call<JsonBaseResult> call, @NonNull Response<JsonBaseResult> response) {
                JsonBaseResult rs = response.body();
                if (rs == null) {
                    tips.dismiss();
                    return;
                }
                // On code 1 the like is applied locally: ifadmired becomes 1 and the count is
                // bumped. For example, 99 becomes 100 before StringUtils.formatCount formats it
                // for the button. An action_user_like broadcast then carries the uid to local
                // receivers.
                if (rs.getCode() == 1) {
                    tips.showSuccess("赞+1");
                    userInfo.setIfadmired(1);
                    userInfo.setAdmires_num(userInfo.getAdmires_num() + 1);
                    updateLikeState(userInfo);
                    likeButton.setText(StringUtils.formatCount(String.valueOf(userInfo.getAdmires_num())));
                    Intent intent = new Intent("action_user_like");
                    intent.putExtra("uid", userInfo.getUid());
                    localBroadcastManager.sendBroadcast(intent);
                } else {
                    tips.showError(rs.getMsg());
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonBaseResult> call, @NonNull Throwable throwable) {
                tips.dismiss();
            }
        });
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_center;
    }

    @Override
    protected void beforeCreate(Bundle state) {
        super.beforeCreate(state);
        // Read before initViews runs, because initViews relies on it to decide whether to load or
        // finish.
        uid = getIntent().getStringExtra("extra_uid");
    }

    /**
     * start and enter below are aliases that call this; none of the three requests a result.
     */
    public static void launch(Context context, String uid) {
        Intent intent = new Intent(context, PersonCenterActivity.class);
        intent.putExtra("extra_uid", uid);
        context.startActivity(intent);
    }

    public static void start(Context context, String uid) {
        launch(context, uid);
    }

    public static void enter(Context context, String uid) {
        launch(context, uid);
    }

    /**
     * Mirror of unfollow: it posts the follow with no extra argument, and on code 1 sets
     * is_following to 1 on the shared base info so the button switches to a followed look.
     * is_follower is left untouched, so the mutual icon appears only if the server already
     * reported one.
     */
    protected void follow(final UserInfo userInfo) {
        tips.showLoading("提交中...");
        ApiHelper.addFollow(userInfo.getUid(), null, new Callback<JsonTaskComplete>() {
            @Override
            public void onResponse(@NonNull Call<JsonTaskComplete> call, @NonNull Response<JsonTaskComplete> response) {
                JsonTaskComplete rs = response.body();
                if (rs == null) {
                    tips.dismiss();
                    return;
                }
                if (rs.getCode() == 1) {
                    tips.showSuccess("关注成功");
                    userInfo.setIs_following(1);
                    updateFollowState(userInfo);
                    setResult(RESULT_OK);
                } else {
                    tips.showError(rs.getMsg());
                }
            }

            @Override
            public void onFailure(@NonNull Call<JsonTaskComplete> call, @NonNull Throwable throwable) {
                tips.dismiss();
            }
        });
    }

    public static void launchForResult(Activity context, String uid, int requestCode) {
        Intent intent = new Intent(context, PersonCenterActivity.class);
        intent.putExtra("extra_uid", uid);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Returns silently when the fragment is not attached to an activity; otherwise it starts from
     * the fragment so the result is delivered to that fragment's onActivityResult.
     */
    public static void launchFromFragment(Fragment fragment, String uid, int requestCode) {
        FragmentActivity activity = fragment.getActivity();
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, PersonCenterActivity.class);
        intent.putExtra("extra_uid", uid);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        // Returning true with the filter filled in asks the base class to register for these
        // actions.
        filter.addAction("action_group_create_success");
        filter.addAction("action_group_join");
        filter.addAction("action_group_quit");
        filter.addAction("action_group_dismiss");
        filter.addAction("join_chelunhui");
        filter.addAction("quit_chelunhui");
        filter.addAction("action_edit_identity");
        filter.addAction("receiver_login_success");
        filter.addAction("req_receiver_update_niname");
        return true;
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        // Profile-affecting actions (joining or leaving, an identity edit, a name update) trigger
        // the silent refresh, while a login success reruns the full load with its loading view.
        if ("join_chelunhui".equals(intent.getAction())
                || "quit_chelunhui".equals(intent.getAction())
                || "action_edit_identity".equals(intent.getAction())
                || "req_receiver_update_niname".equals(intent.getAction())) {
            refreshUserInfo();
        } else if ("receiver_login_success".equals(intent.getAction())) {
            loadUserInfo();
        }
    }
}
