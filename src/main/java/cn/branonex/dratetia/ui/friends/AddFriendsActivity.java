/*
 * Screen for finding friends: a ListView of recommended users under a header with entries for
 * search, phone contacts and three invitation share channels. initViews builds a ShareHelper for
 * invitations, then sets up the toolbar, inflates the header, binds clicks and starts loading
 * recommendations. The request fills the FollowAdapter and shows or hides three header sections.
 * Any RESULT_OK from a child screen reloads the list, and onDestroy releases the share helper.
 */
package cn.branonex.dratetia.ui.friends;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.app.EventTracker;
import cn.branonex.dratetia.common.share.ShareHelper;
import cn.branonex.dratetia.common.share.ShareReporter;
import cn.branonex.dratetia.common.share.provider.InviteMessageProvider;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.main.JsonRecommUser;
import cn.branonex.dratetia.model.main.RecommUserModel;
import cn.branonex.dratetia.ui.ShareActivity;
import cn.branonex.dratetia.ui.friends.invite.FollowAdapter;
import cn.branonex.dratetia.ui.main.FragmentSearchFriend;
import cn.branonex.dratetia.utils.prefs.CommonStatusPrefs;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.share.ShareManager;
import com.dratetia.clshare.share.ShareType;
import com.dratetia.libraries.clui.dialog.AlertDialogs;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * tips, getToolbar2 and setBackNavigation are inherited from the ShareActivity base class.
 */
public class AddFriendsActivity extends ShareActivity {

    private View searchEntry;
    private ListView recommendList;
    private View headerView;
    private LayoutInflater inflater;

    private View phoneContactsEntry;
    private View weixinInviteEntry;
    private View qqInviteEntry;
    private View sinaInviteEntry;
    private View recommendSectionOne;
    private View recommendSectionThree;
    private View recommendSectionTwo;
    private FollowAdapter recommendAdapter;
    private View loadingView;
    /**
     * Created in initViews with the invitation share type and released in onDestroy. The invite
     * dialogs call it only after the user confirms.
     */
    private ShareHelper shareHelper;

    /**
     * Needs inflater, which initViews assigns before calling this method. The header is added
     * before setAdapter, and its entries are looked up in the inflated header rather than in the
     * activity layout.
     */
    private void initHeaderViews() {
        this.loadingView = findViewById(R.id.loading_indicator);
        recommendList = (ListView) findViewById(R.id.lv);
        recommendAdapter = new FollowAdapter(this);
        headerView = inflater.inflate(R.layout.header_add_friends_nav, null);
        // Passing false keeps the header row itself from being selectable, while its child entries
        // still get their own click listeners.
        recommendList.addHeaderView(this.headerView, null, false);
        recommendList.setAdapter(recommendAdapter);

        searchEntry = this.headerView.findViewById(R.id.search_entry);
        phoneContactsEntry = this.headerView.findViewById(R.id.phone_contacts_entry);
        weixinInviteEntry = this.headerView.findViewById(R.id.weixin_invite_entry);
        qqInviteEntry = this.headerView.findViewById(R.id.qq_invite_entry);
        sinaInviteEntry = this.headerView.findViewById(R.id.sina_invite_entry);
        recommendSectionOne = this.headerView.findViewById(R.id.recommend_sec_1);
        recommendSectionTwo = this.headerView.findViewById(R.id.recommend_sec_2);
        recommendSectionThree = this.headerView.findViewById(R.id.recommend_sec_3);
    }

    private void loadRecommendUsers() {
        // Both callbacks hide the loading view, whether the request succeeds, returns a bad body
        // or fails.
        DataFactory.create(UserApi.class).getRecommUsers(100).enqueue(new Callback<JsonRecommUser>() {
            @Override
            public void onResponse(Call<JsonRecommUser> call, Response<JsonRecommUser> response) {
                loadingView.setVisibility(View.GONE);
                // A null body, or any code other than 1, leaves the current list untouched.
                if (response.body() == null || response.body().getCode() != 1) {
                    return;
                }
                showRecommendUsers(response.body());
            }

            @Override
            public void onFailure(Call<JsonRecommUser> call, Throwable throwable) {
                loadingView.setVisibility(View.GONE);
            }
        });

        // Shown after enqueue. The callbacks that hide it are delivered later on the main thread,
        // so this line runs before either of them.
        loadingView.setVisibility(View.VISIBLE);
    }

    private void bindClickListeners() {
        // The activity itself handles these clicks in onClick, which tells the entries apart by
        // view identity.
        searchEntry.setOnClickListener(this);
        phoneContactsEntry.setOnClickListener(this);
        weixinInviteEntry.setOnClickListener(this);
        qqInviteEntry.setOnClickListener(this);
        sinaInviteEntry.setOnClickListener(this);
    }

    private void setupToolbar() {
        setBackNavigation();

        getToolbar2().setTitle("添加车友");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK, whatever the request code, triggers a fresh recommendation request.
        if (resultCode == RESULT_OK) {
            loadRecommendUsers();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == searchEntry) {

            // Logs a debug event, then opens the search dialog hosting a FragmentSearchFriend.
            EventTracker.logEventDebug(this, "250_friends_search_click");
            SearchDialog.launch(this, FragmentSearchFriend.Companion.create(""), "输入昵称搜索车友");
        } else if (v == phoneContactsEntry) {
            // Goes straight to the contacts screen once the stored permission flag is set.
            // Otherwise it opens the permission screen with extra_type 10001.
            if (CommonStatusPrefs.isPermitAccessContacts(this)) {
                startActivity(new Intent(this, AddPhoneContactsFriendsActivity.class));
            } else {
                Intent intent = new Intent(this, ContactsPermissionActivity.class);
                intent.putExtra("extra_type", 10001);
                startActivity(intent);
            }
        } else if (v == weixinInviteEntry) {
            // Each invite entry first shows a confirm dialog. Only the positive button shares, and
            // the negative button only dismisses the dialog.
            AlertDialogs.create(this)
                    .setMessage("邀请成功后双方可获得30车轮币")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            shareHelper.share(ShareChannel.TYPE_WEIXIN);
                        }
                    }).show();
        } else if (v == qqInviteEntry) {
            AlertDialogs.create(this)
                    .setMessage("邀请成功后双方可获得30车轮币")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            shareHelper.share(ShareChannel.TYPE_QQ);
                        }
                    }).show();

        } else if (v == sinaInviteEntry) {
            AlertDialogs.create(this)
                    .setMessage("邀请成功后双方可获得30车轮币")
                    .setNegativeButton("取消", null)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            shareHelper.share(ShareChannel.TYPE_SINA);
                        }
                    }).show();

        }
    }

    @Override
    protected void onDestroy() {
        // shareHelper is assigned only in initViews, hence the null check before release.
        if (shareHelper != null) {
            shareHelper.release();
        }
        super.onDestroy();
    }

    @Override
    protected void initViews() {
        inflater = LayoutInflater.from(this);
        shareHelper = new ShareHelper(this, ShareType.SHARE_TYPE_INVITATION);
        shareHelper.setShareInfo(new InviteMessageProvider(this));
        // For TYPE_CHEYOU the loading, failure and cancel tips are skipped. On success it shows a
        // message with the app icon and reports 1 instead of 0 as the third argument.
        shareHelper.setListener(new ShareManager.ShareListener() {
            @Override
            public void onShareStart(@NonNull ShareChannel shareChannel) {
                if (shareChannel != ShareChannel.TYPE_CHEYOU) {
                    tips.showLoading("发送中...");
                }
            }

            @Override
            public void onShareFailed(@NonNull ShareChannel shareChannel) {
                if (shareChannel != ShareChannel.TYPE_CHEYOU) {
                    tips.showFailure("发送邀请失败");
                }
            }

            @Override
            public void onShareSuccess(@NonNull ShareChannel shareChannel) {
                if (shareChannel == ShareChannel.TYPE_CHEYOU) {
                    tips.showMessage("发送邀请成功", R.drawable.dratetia_icon);
                    ShareReporter.reportShareLegacy(AddFriendsActivity.this, ShareType.SHARE_TYPE_INVITATION, 1, null, null);
                } else {
                    tips.showSuccess("发送邀请成功");
                    ShareReporter.reportShareLegacy(AddFriendsActivity.this, ShareType.SHARE_TYPE_INVITATION, 0, null, null);
                }
            }

            @Override
            public void onShareCancel(@NonNull ShareChannel shareChannel) {
                if (shareChannel != ShareChannel.TYPE_CHEYOU) {
                    tips.cancel();
                }
            }
        });

        // Order matters: bindClickListeners needs the header entries, and loadRecommendUsers needs
        // loadingView, both of which initHeaderViews sets.
        setupToolbar();
        initHeaderViews();
        bindClickListeners();
        loadRecommendUsers();
    }

    /**
     * Each RecommUserModel gets its description copied into its sign before being added as a
     * UserInfo. A null data list hides the three recommend sections and leaves the adapter empty.
     * An empty but non-null list still shows them.
     */
    private void showRecommendUsers(JsonRecommUser response) {
        List<RecommUserModel> users = response.getData();

        List<UserInfo> usersList = new ArrayList<>();

        if (users != null) {
            for (RecommUserModel user : users) {
                user.setSign(user.getDescription());
                usersList.add(user);
            }

            recommendSectionOne.setVisibility(View.VISIBLE);
            recommendSectionTwo.setVisibility(View.VISIBLE);
            recommendSectionThree.setVisibility(View.VISIBLE);
        } else {
            recommendSectionOne.setVisibility(View.GONE);
            recommendSectionTwo.setVisibility(View.GONE);
            recommendSectionThree.setVisibility(View.GONE);
        }

        // Existing rows are cleared first, so a reload after RESULT_OK replaces the list rather
        // than appending to it.
        recommendAdapter.clearItems();
        recommendAdapter.addItems(usersList);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_friends;
    }

}
