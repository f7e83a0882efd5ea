/*
 * Shows the detail and settings screen for a one-to-one chat with the user whose id arrives in the
 * "extra_uid" intent extra. On start it requests that user's profile and push-block state as two
 * separate calls, binding the profile into the header views and the block state into the toggle
 * and toolbar. The follow, ignore, block and report controls each call the server and, on success,
 * update the held UserInfo and rebind the views. Clearing the chat deletes the conversation
 * through the shared manager. Two flags, relationChanged and chatCleared, record what happened,
 * and finish() turns them into a result intent for the calling screen.
 */
package cn.branonex.dratetia.ui.message;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ApiHelper;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.chatdb.BlackListDao;
import cn.branonex.dratetia.extra.helper.DialogHelper;
import cn.branonex.dratetia.extra.helper.ToolbarHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.message.JsonBlockPushModel;
import cn.branonex.dratetia.model.task.JsonTaskComplete;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.ForumShowPhotoActivity;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.ui.friends.contacts.ConfirmDialog;
import cn.branonex.dratetia.ui.login.LoginGuard;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.ui.setting.UpdateUserInfoActivity;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.prefs.PersonalChatPrefs;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.PersonHeadImageView;
import cn.branonex.dratetia.widget.dialog.DialogItem;
import cn.branonex.dratetia.widget.dialog.OptionGridDialog;
import cn.branonex.common.im.IMClient;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import com.dratetia.support.clutils.utils.DensityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChattingDetailActivity extends BaseActivity {
    /**
     * The clickable rows and the loading overlay; profileView stays as laid out until a profile
     * has been bound, and clicking it opens the full profile screen.
     */
    private View clearChatView, loadingView, reportView, remarkView, profileView;
    private PersonHeadImageView avatarView;
    private TextView nickView,remarkTextView, levelView, cityView;
    private OptionGridDialog clearChatDialog;
    /**
     * Id of the other chat participant, read once in initViews; every request on this screen is
     * keyed by it.
     */
    private String targetUid;
    private Button followButton;
    private Button ignoreButton;
    private ToggleButton blockToggle;
    private ImageView genderIcon, authIcon, managerIcon, adminIcon;
    /**
     * Latest profile of the other user, null until the first successful load; the click handlers
     * and the broadcast handler return early while it is null.
     */
    private UserInfo userInfo;
    /**
     * Local blacklist store, kept in step with the IM client's blacklist when the user is ignored
     * or un-ignored.
     */
    private BlackListDao blacklistHelper;
    private TextView headerView;
    /**
     * Set when a follow, ignore or profile-screen change succeeds, so finish() sends the updated
     * UserInfo back.
     */
    private boolean relationChanged;
    /**
     * Set once the conversation is deleted, so finish() reports it to the caller.
     */
    private boolean chatCleared;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chatting_detail;
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        // Registers the action that handleBroadcast listens for; returning true asks the base
        // class to register the receiver.
        filter.addAction("req_reciver_update_beizhu");
        return true;
    }

    @Override
    protected void handleBroadcast(Intent intent) {

        // Takes the "content" extra, stores it through setName and then shows getBeizName in the
        // remark row; nothing changes if the profile has not loaded yet.
        if (intent.getAction().equals("req_reciver_update_beizhu")) {
               if(userInfo==null)
                   return;
                String meName = intent.getStringExtra("content");
                userInfo.setName(meName);
                remarkTextView.setText(userInfo.getBeizName());
        }

    }

    @Override
    protected void initViews() {
        // Without a target id there is nothing to show, so the screen closes before any view is
        // looked up; finish() then sets no result because both flags are still false.
        targetUid = getIntent().getStringExtra("extra_uid");
        if (TextUtils.isEmpty(targetUid)) {
            finish();
            return;
        }
        // Must exist before ignoreUser or unignoreUser can run, since both write to it on success.
        blacklistHelper = new BlackListDao(this);
        initHeader();
        // findViews has to run before the listeners are bound and before either request is sent,
        // because the callbacks touch these views.
        findViews();
        bindClickListeners();
        loadUserInfo();
        loadBlockState();
    }

    private void initHeader() {
        // Starts with an empty title; the block state later adds or removes a drawable on this
        // same header view.
        headerView = ToolbarHelper.bindToolbarText(ChattingDetailActivity.this, getToolbar2(), headerView, "");
        setBackNavigation();
    }

    private void findViews() {
        loadingView = findViewById(R.id.for_loading);
        profileView = findViewById(R.id.ll_id_view);
        avatarView = (PersonHeadImageView) findViewById(R.id.iv_head);
        adminIcon = (ImageView) findViewById(R.id.iv_admin);
        managerIcon = (ImageView) findViewById(R.id.iv_super_manager);
        genderIcon = (ImageView) findViewById(R.id.iv_is_male);
        authIcon = (ImageView) findViewById(R.id.iv_icon);
        remarkView = findViewById(R.id.rl_person_remark);
        remarkTextView= (TextView) findViewById(R.id.tv_remark_name);
        nickView = (TextView) findViewById(R.id.tv_person_name);
        levelView = (TextView) findViewById(R.id.tv_level);
        cityView = (TextView) findViewById(R.id.tv_person_city);
        clearChatView = findViewById(R.id.rl_clear_chat);
        followButton = (Button) findViewById(R.id.btn_add_following);
        ignoreButton = (Button) findViewById(R.id.btn_ignore);
        reportView = findViewById(R.id.rl_report);
        blockToggle = (ToggleButton) findViewById(R.id.switch_account);
    }

    private void bindClickListeners() {
        avatarView.setOnClickListener(this);
        clearChatView.setOnClickListener(this);
        followButton.setOnClickListener(this);
        ignoreButton.setOnClickListener(this);
        reportView.setOnClickListener(this);
        profileView.setOnClickListener(this);
        // A ToggleButton flips its checked state before the click listener runs, so isChecked is
        // the state the user asked for; the request callbacks flip it back if the server call
        // fails.
        blockToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (blockToggle.isChecked()) {
                    blockPush();
                } else {
                    unblockPush();
                }
            }
        });
    }    private void loadBlockState() {
        // Reads whether pushes from this user are blocked; on a network failure nothing happens,
        // so the toggle is never made visible by this method.
        DataFactory.create(UserApi.class).checkBlocked(targetUid).enqueue((new Callback<JsonBlockPushModel>() {
            @Override
            public void onResponse(Call<JsonBlockPushModel> call, Response<JsonBlockPushModel> response) {
                ResultKt.handle(response, model -> {
                    int state = 0;
                    // A response without data leaves the toggle and toolbar unchanged.
                    if (model.getData() == null) return null;
                    state = model.getData().getIs_block();

                    // is_block equal to 1 means blocked: the toggle is checked and the
                    // ic_push_blocked drawable is added to the title; any other value unchecks it
                    // and the all-zero call removes the drawable.
                    if (state == 1) {
                        blockToggle.setChecked(true);
                        ToolbarHelper.bindToolbarDrawables(ChattingDetailActivity.this, getToolbar2(), headerView, 0, 0, R.drawable.ic_push_blocked, 0, DensityUtils.dp2px(1.0F));
                    } else {
                        blockToggle.setChecked(false);
                        ToolbarHelper.bindToolbarDrawables(ChattingDetailActivity.this, getToolbar2(), headerView, 0, 0, 0, 0, 0);
                    }

                    // Stores the server answer in the per-user do-not-disturb preference, so the
                    // local setting follows the server.
                    PersonalChatPrefs.setDoNotDisturb(ChattingDetailActivity.this, targetUid, state == 1);
                    // The toggle is shown only once a real state is known, so the user cannot
                    // switch it from an unknown start.
                    blockToggle.setVisibility(View.VISIBLE);
                    return null;
                });
            }

            @Override
            public void onFailure(Call<JsonBlockPushModel> call, Throwable t) {
            }
        }));
    }

    private void loadUserInfo() {
        // The overlay is hidden again in both onResponse and onFailure, whether or not the body
        // yields a profile.
        loadingView.setVisibility(View.VISIBLE);
        DataFactory.create(UserApi.class).getUserInfo(targetUid).enqueue((new Callback<cn.branonex.dratetia.model.JsonGlobalResult<UserInfo>>() {
            @Override
            public void onResponse(Call<cn.branonex.dratetia.model.JsonGlobalResult<UserInfo>> call, Response<cn.branonex.dratetia.model.JsonGlobalResult<UserInfo>> response) {
         // handleGlobalSuccess passes the decoded UserInfo to bindUserInfo; the lambda returns
         // null to satisfy its Kotlin function type.
         ResultKt.handleGlobalSuccess(response, info -> {
             bindUserInfo(info);
             return null;
         });

                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(Call<cn.branonex.dratetia.model.JsonGlobalResult<UserInfo>> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
            }
        }));
    }

    /**
     * Called after the first load and again after every follow or ignore change, so each branch
     * both shows and hides its view; a null info keeps the screen as it was.
     */
    private void bindUserInfo(UserInfo info) {
        if (info == null) {
            return;
        }
        // Kept so the click handlers, the broadcast handler and finish() can read the current
        // relation flags.
        userInfo = info;
        avatarView.loadAvatar(info.getAvatar(), info.getAuth() == 1);
        nickView.setText(info.getNick());
       // A remark name is not offered when the target is the signed-in user, compared by uid from
       // UserPrefs.
       if(targetUid!=null&&targetUid.equals(UserPrefs.loadUserInfo(ChattingDetailActivity.this).getUid())){
           remarkView.setVisibility(View.GONE);
       }else {
           if (info.getIs_following() == 1) {
               remarkView.setVisibility(View.VISIBLE);
               // The remark text is read from the AppInitializer cache keyed by the target uid,
               // falling back to blank when none is cached.
               remarkTextView.setText(StringUtils.defaultIfEmpty(AppInitializer.getCachedValue(targetUid),""));
               // The listener is rebuilt on each bind, so it always captures the latest info
               // passed in.
               remarkView.setOnClickListener(new View.OnClickListener() {
                   @Override
                   public void onClick(View v) {
                       Intent intent = new Intent(v.getContext(), UpdateUserInfoActivity.class);
                       intent.putExtra("userid", info.getUid());
                       intent.putExtra("content", info.getBeizName());
                       intent.putExtra("type", 5);//修改备注名
                       startActivity(intent);
                   }
               });
           } else {
               remarkView.setVisibility(View.GONE);
           }
       }

        // The follow button background reflects is_following: bg_btn_followed when 1,
        // bg_btn_follow otherwise.
        if (info.getIs_following() == 1) {
            followButton.setText("");
            followButton.setBackgroundResource(R.drawable.bg_btn_followed);
        } else {
            followButton.setText("");
            followButton.setBackgroundResource(R.drawable.bg_btn_follow);
        }
        if (info.getIs_ignore() == 1) {
            ignoreButton.setText("");
        } else {
            ignoreButton.setText("");
        }
        // Sex is compared as the string "0"; only that value shows the gender icon.
        if ("0".equals(info.getSex())) {
            genderIcon.setVisibility(View.VISIBLE);
            genderIcon.setImageResource(R.drawable.ic_sex);
        } else {
            genderIcon.setVisibility(View.GONE);
        }
        ForumImageHelper.setLevelText(levelView, info.getLevel());
        // Manager and admin badges are shown only for is_manager 1 and admin_type "1", and hidden
        // for any other value.
        if (info.getIs_manager() == 1) {
            managerIcon.setVisibility(View.VISIBLE);
            managerIcon.setImageResource(R.drawable.ic_manager);
        } else {
            managerIcon.setVisibility(View.GONE);
        }
        if ("1".equals(info.getAdmin_type())) {
            adminIcon.setVisibility(View.VISIBLE);
            adminIcon.setImageResource(R.drawable.ic_admin);
        } else {
            adminIcon.setVisibility(View.GONE);
        }
        cityView.setText(info.getCity_name());
        // The intrinsic height of ic_sex is passed as the target height, so the auth logo is sized
        // like the gender icon.
        Drawable authIconDrawable = getResources().getDrawable(R.drawable.ic_sex);

        ForumImageHelper.loadImageWithRatio(
                authIcon,
                info.getAuth() == 1,
                info.getSmall_logo(),
                authIconDrawable.getIntrinsicHeight(),
                null);

        // The profile block is made visible only after a non-null profile has been bound.
        profileView.setVisibility(View.VISIBLE);

    }    private void unblockPush() {
        // On success the do-not-disturb preference is cleared, the title drawable removed and
        // RESULT_OK set; finish() replaces this result only when one of its flags is set.
        DataFactory.create(UserApi.class).unblockUser(targetUid).enqueue((new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                ResultKt.handle(response,result -> {
            PersonalChatPrefs.setDoNotDisturb(ChattingDetailActivity.this, targetUid, false);
            ToolbarHelper.bindToolbarDrawables(ChattingDetailActivity.this, getToolbar2(), headerView, 0, 0, 0, 0, 0);
            setResult(Activity.RESULT_OK);
        return null;},
               s -> {
            ToastUtils.showShortToast(ChattingDetailActivity.this, "");
            blockToggle.setChecked(true);return null;
        } );}

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                ToastUtils.showShortToast(ChattingDetailActivity.this, "");
                blockToggle.setChecked(true);
            }
        }));
    }

    /**
     * Mirror of unblockPush: success stores do-not-disturb, adds the blocked drawable and sets
     * RESULT_OK, while a rejection or failure unchecks the toggle again.
     */
    private void blockPush() {
        DataFactory.create(UserApi.class).blockUser(targetUid).enqueue((new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                ResultKt.handle(response,result -> {
            PersonalChatPrefs.setDoNotDisturb(ChattingDetailActivity.this, targetUid, true);
            ToolbarHelper.bindToolbarDrawables(ChattingDetailActivity.this, getToolbar2(), headerView, 0, 0, R.drawable.ic_push_blocked, 0, DensityUtils.dp2px(1.0F));
            setResult(Activity.RESULT_OK);
        return null;},
                s -> {
            ToastUtils.showShortToast(ChattingDetailActivity.this, "");
            blockToggle.setChecked(false);return null;
        } );}

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                ToastUtils.showShortToast(ChattingDetailActivity.this, "");
                blockToggle.setChecked(false);
            }
        }));
    }



    /**
     * Request 1000 comes from the profile screen, where the relation may have changed, so a
     * RESULT_OK marks relationChanged; request 1111 comes from the photo viewer and reloads
     * whatever the result code.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            relationChanged = true;
            loadUserInfo();
        } else if (requestCode == 1111) {
            loadUserInfo();
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are told apart by comparing the view reference with each stored view.
        if (v == profileView) {
            PersonCenterActivity.launchForResult(this, targetUid, 1000);
        } else if (v == clearChatView) {
            // The clear-chat dialog is built on first use and reused afterwards; its single item
            // deletes the conversation.
            if (clearChatDialog == null) {
                List<DialogItem> items = new ArrayList<>();
                DialogItem item = new DialogItem();
                item.setText("清除聊天记录");
                items.add(item);
                clearChatDialog = new OptionGridDialog(v.getContext(), items);
                clearChatDialog.setOnItemClickListener(new OptionGridDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        AppInitializer.getSharedManager().deleteConversation(targetUid);
                        // Recorded so the caller learns through finish() that its conversation
                        // list may be out of date.
                        chatCleared = true;
                        clearChatDialog.dismiss();
                    }
                });
            }
            clearChatDialog.show();
        } else if (v == followButton) {
            // Follow and ignore need the current relation flags, so clicks before the profile
            // loads do nothing.
            if (userInfo == null) {
                return;
            }
            // Unfollowing asks for confirmation first, while following starts at once.
            if (userInfo.getIs_following() == 1) {
                ConfirmDialog.show(
                        ChattingDetailActivity.this,
                        String.format("取消关注后将看不到%s的最新动态，是否继续取消关注？", "0".equals(userInfo.getSex()) ? "" : ""),
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                unfollow();
                            }
                        });
            } else {
                follow();
            }
        } else if (v == ignoreButton) {
            if (userInfo == null) {
                return;
            }
            // The ignore button works as a switch on is_ignore: 1 un-ignores, any other value
            // ignores.
            if (userInfo.getIs_ignore() == 1) {
                unignoreUser();
            } else {
                ignoreUser();
            }
        } else if (v == reportView) {
            showReportDialog(targetUid);
        }else if(v==avatarView){
            if(userInfo==null)
                return;

            // Opens the avatar in the photo viewer as a one-item list with handle type 1; request
            // code 1111 makes the return reload the profile.
            Intent intent = new Intent(this, ForumShowPhotoActivity.class);
            ArrayList<ImageModel> p = new ArrayList<>();
            ImageModel model = new ImageModel();
            model.setUrl(userInfo.getAvatar());
            p.add(model);
            intent.putParcelableArrayListExtra("tag_need_photo_model_list", p);
            intent.putExtra("tag_need_handle_type", 1);
            startActivityForResult(intent, 1111);

        }
    }

    /**
     * The chosen option index maps to a report type by adding one for indexes 0 to 3, and any
     * other index falls back to type 1; for example which = 2 gives type 3, while which = 5 gives
     * type 1.
     */
    public void showReportDialog(final String uid) {
        DialogHelper.showReportDialog(this, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                int type = 1;
                if (which >= 0 && which <= 3) {
                    type = which + 1;
                }
                reportUser(uid, type);
            }
        });
    }

    /**
     * Sends a follow request; a result code of 1 sets is_following to 1 and is_ban to 0, then
     * rebinds, while other codes show the server message.
     */
    private void follow() {
        tips.showLoading("");
        ApiHelper.addFollow(targetUid, null, new Callback<JsonTaskComplete>() {

            @Override
            public void onResponse(Call<JsonTaskComplete> call, Response<JsonTaskComplete> response) {
                // JsonTaskComplete is assigned to JsonBaseResult, so it is a subtype; an empty
                // body only hides the loading tip.
                JsonBaseResult result = response.body();
                if (result == null) {
                    tips.hide();
                    return;
                }
                if (result.getCode() == 1) {
                    relationChanged = true;
                    userInfo.setIs_following(1);
                    userInfo.setIs_ban(0);
                    tips.showSuccess("");
                    bindUserInfo(userInfo);
                } else {
                    tips.showError(result.getMsg());
                }
            }

            @Override
            public void onFailure(Call<JsonTaskComplete> call, Throwable t) {
                tips.hide();
            }
        });
    }

    /**
     * On success the user is marked ignored and unfollowed, the stored following total is lowered,
     * and the uid is added to both the IM client blacklist and the local store before rebinding.
     */
    private void ignoreUser() {
        tips.showLoading("");
        DataFactory.create(UserApi.class).banFriend(userInfo.getUid()).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                ResultKt.handle(response, result -> {
                    relationChanged = true;
                    userInfo.setIs_ignore(1);
                    userInfo.setIs_following(0);
                    UserPrefs.decreaseFollowingTotal(ChattingDetailActivity.this);

                    IMClient.addToBlackList(userInfo.getUid());
                    blacklistHelper.addBlackUser(userInfo.getUid());

                    tips.showSuccess("");

                    bindUserInfo(userInfo);
                    return null;
                }, s -> {
                    // A rejected response shows an error tip and leaves userInfo unchanged.
                    tips.showError("");
                    return null;
                });
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                tips.hide();
            }
        });
    }

    /**
     * Reverses ignoreUser for the ignore flag and both blacklists; it does not restore following
     * or the following total.
     */
    private void unignoreUser() {
        tips.showLoading("");
        DataFactory.create(UserApi.class).unbanFriend(userInfo.getUid()).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                ResultKt.handle(response, result -> {
                    relationChanged = true;
                    userInfo.setIs_ignore(0);

                    IMClient.removeBlackList(userInfo.getUid());
                    blacklistHelper.removeBlackUser(userInfo.getUid());

                    tips.showSuccess("");

                    bindUserInfo(userInfo);
                    return null;
                }, s -> {
                    tips.showError("");
                    return null;
                });
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                tips.hide();
            }
        });
    }

    /**
     * Unfollows after the confirmation dialog; a result code of 1 clears is_following, marks
     * relationChanged and rebinds, so the remark row is hidden again.
     */
    private void unfollow() {
        tips.showLoading("");
        ApiHelper.deleteFollow(targetUid, new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                JsonBaseResult result = response.body();
                if (result == null) {
                    tips.hide();
                    return;
                }
                if (result.getCode() == 1) {
                    relationChanged = true;
                    userInfo.setIs_following(0);
                    tips.showSuccess("取消关注成功");
                    bindUserInfo(userInfo);
                } else {
                    tips.showError("");
                }
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                tips.hide();
            }
        });
    }

    /**
     * Reporting requires a signed-in user; checkLogin returns false when the user is not signed in
     * and the report is not sent.
     */
    private void reportUser(String uid, int type) {
        if (!LoginGuard.getInstance().checkLogin(this)) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>();
        // The uid is sent only when present, the chosen type is sent as a decimal string, and
        // report_type is always "1".
        if (uid != null) {
            params.put("uid", uid);
        }
        params.put("type", type + "");
        params.put("report_type", "1");
        if (tips != null) {
            tips.showLoading("");
        }
        DataFactory.create(UserApi.class).reportContent(params).enqueue(new Callback<JsonBaseResult>() {

            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                // Only an HTTP-successful response is examined; a code of 1 means the report was
                // accepted, and otherwise the server's message is shown.
                if (response.isSuccessful()) {
                    JsonBaseResult result = response.body();
                    if (result.getCode() == 1) {
                        tips.showSuccess("");
                    } else {
                        tips.showError(result.getMsg());
                    }
                }
            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                tips.hide();
            }
        });
    }

    @Override
    public void finish() {
        // A result intent is built only when something changed: extra_user carries the latest
        // UserInfo after a relation change, and extra_iscleared is true after a cleared chat;
        // clearing alone, for example, sends only extra_iscleared.
        if (relationChanged || chatCleared) {
            Intent data = new Intent();
            if (relationChanged) {
                data.putExtra("extra_user", userInfo);
            }
            if (chatCleared) {
                data.putExtra("extra_iscleared", chatCleared);
            }
            setResult(Activity.RESULT_OK, data);
        }
        super.finish();
    }
}
