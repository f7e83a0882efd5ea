/*
 * Shows one group member's profile card and lets the viewer follow or unfollow them, open a chat,
 * edit the group nickname and, depending on rank, promote, demote or remove them. The group and
 * member ids arrive as intent extras; initData wires views and the toolbar, then loadInfo fetches
 * the member together with the viewer's own group identity, and bindData renders both and decides
 * which controls are visible. Action handlers call the group or forum API and, on success, patch
 * the in-memory member and rebind or refresh a single view. Results reach the caller through
 * setResult: RESULT_OK after unfollowing or removal, and code 100 from finish when the member's
 * identity differs from its loaded value.
 */
package cn.branonex.dratetia.ui.group;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.api.GroupApi;
import cn.branonex.dratetia.api.ProgressJsonCallback;
import cn.branonex.dratetia.chatdb.BlackListDao;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.group.MemberModel;
import cn.branonex.dratetia.model.task.JsonTaskComplete;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonEditActivity;
import cn.branonex.dratetia.ui.account.login.LoginChecker;
import cn.branonex.dratetia.ui.forum.utils.AvatarLoader;
import cn.branonex.dratetia.ui.forum.UploadPhotoTipActivity;
import cn.branonex.dratetia.ui.forum.widget.text.ForumAutoFitTextView;
import cn.branonex.dratetia.ui.message.ChattingActivity;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.TimeUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.utils.prefs.BadgeStorage;
import cn.branonex.dratetia.utils.prefs.TipsPrefs;
import cn.branonex.dratetia.widget.PersonHeadImageView;
import cn.branonex.dratetia.widget.dialog.ActionSheetDialog;
import cn.branonex.dratetia.widget.dialog.ActionSheetItem;
import cn.branonex.common.im.IMClient;

import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import cn.branonex.dratetia.widget.PageAlertView;

import com.net.http.client.callback.JsonHttpCallback;
import java.util.ArrayList;

import org.apache.http.Header;

public class GroupMemberInfoActivity extends BaseActivity {

	private PersonHeadImageView headImage;
	private ForumAutoFitTextView nameText;
	private ImageView carIcon;
	private ImageView managerIcon;
	private TextView sexText;
	private TextView joinTimeText;
	private TextView nickText;
	private TextView sendText;
	private TextView followText;
	private PageAlertView alertView;
	private View containerView;
	private ImageView arrowIcon;
	private View cardLayout;
	private View loadingView;
	private View headLayout;
	private View bottomLayout;

	private UserInfo member;
	private String groupId;
	private String memberId;
	/**
	 * Viewer's own identity in this group as returned by the server; 2 gets the owner badge, 1 the
	 * manager badge, anything else counts as a plain member.
	 */
	private int myIdentity;
	/**
	 * Member's identity as last loaded from the server; finish compares against it to decide
	 * whether to report a change.
	 */
	private int originalIdentity;
	/**
	 * Computed in bindData and reused by showMoreMenu to decide whether the remove action is
	 * offered.
	 */
	private boolean canManage;

	/**
	 * Both launchers put the same two extras, which initData reads back under the same keys.
	 */
	public static void startForResult(Activity act, String gid, String uid, int requestCode) {
		Intent starter = new Intent(act, GroupMemberInfoActivity.class);
		starter.putExtra("extra_gid", gid);
		starter.putExtra("extra_uid", uid);
		act.startActivityForResult(starter, requestCode);
	}

	public static void start(Activity act, String gid, String uid) {
		Intent starter = new Intent(act, GroupMemberInfoActivity.class);
		starter.putExtra("extra_gid", gid);
		starter.putExtra("extra_uid", uid);
		act.startActivity(starter);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_member_info_layout;
	}

	@Override
	protected void initData() {
		groupId = getIntent().getStringExtra("extra_gid");
		memberId = getIntent().getStringExtra("extra_uid");
		findViews();
		setListeners();
		setupTitleBar();
		// setupTitleBar has just added and shown menu item 1, so it must run first; the item is
		// hidden here until bindData knows the viewer's rights.
		getToolbar().getMenu().findItem(1).setVisible(false);
		// The content stays invisible, but keeps its layout space, until a successful load makes
		// it visible.
		containerView.setVisibility(View.INVISIBLE);
		loadInfo(true);
	}

	/**
	 * showLoading is true only for the first load; refreshes after returning from chat or profile
	 * pass false, so they show no spinner and fail silently.
	 */
	private void loadInfo(final boolean showLoading) {
		GroupApi.getMemberInfo(groupId, memberId, new JsonHttpCallback() {
			@Override
			public void onSuccess(Object rsp) {
				handleResult((JsonGlobalResult) rsp);
			}

			public void handleResult(JsonGlobalResult<MemberModel> rsp) {
				// A code of 1 with a non-null payload is the only success case; anything else is
				// treated like a network failure.
				if (rsp.getCode() == 1 && rsp.getData() != null) {
					containerView.setVisibility(View.VISIBLE);
					member = rsp.getData().getUser();
					myIdentity = rsp.getData().getGroup_identity();
					// Each reload resets the baseline, so finish compares against the latest
					// server value rather than the first one.
					originalIdentity = member.getGroup_identity();
					bindData();
				} else {
					if (showLoading) {
						alertView.showNetworkError();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				if (showLoading) {
					alertView.showNetworkError();
				}
			}

			@Override
			public void onStart() {
				if (showLoading) {
					loadingView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFinish() {
				if (showLoading) {
					loadingView.setVisibility(View.GONE);
				}
			}
		});
	}

	private void bindData() {
		updateFollowButton();
		headImage.setAvatar(member.getAvatar(), member.getAuth() == 1);
		// The intrinsic height of the female icon serves as the size reference for the car icon
		// beside the name.
		float textViewHeight = getResources().getDrawable(R.drawable.woman).getIntrinsicHeight();
		AvatarLoader.showCarIcon(carIcon, member.getAuth() == 1, member.getSmall_logo(), textViewHeight, null);
		if (member.getGroup_identity() == 2) {
			managerIcon.setVisibility(View.VISIBLE);
			managerIcon.setImageResource(R.drawable.cl_group_owner);
		} else if (member.getGroup_identity() == 1) {
			managerIcon.setVisibility(View.VISIBLE);
			managerIcon.setImageResource(R.drawable.cl_group_manager);
		} else {
			managerIcon.setVisibility(View.GONE);
		}
		nameText.setText(member.getBeizName());
		// Sex "0" is female and "1" is male; any other value shows no icon but keeps the male
		// background.
		if ("0".equals(member.getSex())) {
			sexText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.person_generic_female_icon, 0, 0, 0);
			sexText.setBackgroundResource(R.drawable.group_info_sex_female_bg);
		} else if ("1".equals(member.getSex())) {
			sexText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.person_generic_male_icon, 0, 0, 0);
			sexText.setBackgroundResource(R.drawable.group_info_sex_male_bg);
		} else {
			sexText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			sexText.setBackgroundResource(R.drawable.group_info_sex_male_bg);
		}
		sexText.setText(String.valueOf(TimeUtils.getAge(member.getBirthday())));
		// An owner (2) can manage anyone, while a manager (1) can manage only plain members (0).
		// Example: myIdentity 1 and member identity 1 gives false, so the arrow and the "more"
		// menu stay hidden.
		canManage = myIdentity == 2 || (myIdentity == 1 && member.getGroup_identity() == 0);
		if (canManage) {
			arrowIcon.setVisibility(View.VISIBLE);
			getToolbar().getMenu().findItem(1).setVisible(true);
		} else {
			arrowIcon.setVisibility(View.INVISIBLE);
			getToolbar().getMenu().findItem(1).setVisible(false);
		}

		// The join time is parsed as a long timestamp; a non-numeric value throws and is
		// swallowed, leaving the previous text.
		if (!TextUtils.isEmpty(member.getJoin_time())) {
			try {
				joinTimeText.setText(TimeUtils.formatTime(Long.valueOf(member.getJoin_time()), "yyyy-MM-dd"));
			} catch (Throwable ignored) {
			}
		}
		nickText.setText(TextUtils.isEmpty(member.getGroup_nick()) ? "未设置" : member.getGroup_nick());
		// When viewing yourself, the manage menu is hidden, the arrow is forced visible so you can
		// edit your own card, and the follow and chat bar is removed.
		if (TextUtils.equals(AccountUtils.getUid(this), member.getUid())) {
			getToolbar().getMenu().findItem(1).setVisible(false);
			arrowIcon.setVisibility(View.VISIBLE);
			bottomLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.group_head_layout:
			// Request code 10003 triggers a silent reload in onActivityResult.
			PersonCenterActivity.launchForResult(this, member.getUid(), 10003);
			break;
		case R.id.group_card_layout:
			// The arrow's visibility is the permission gate: it is shown only when canManage holds
			// or the member is the viewer.
			if (arrowIcon.isShown()) {
				Intent i = new Intent(this, CommonEditActivity.class);
				i.putExtra("extra_title", TextUtils.equals(AccountUtils.getUid(this), member.getUid())? "我的群名片" : "TA的群名片");
				i.putExtra("extra_min_size", 0);
				// The editor is bounded at 0 to 10 characters here; onActivityResult still
				// rechecks the returned text against 1 to 10.
				i.putExtra("extra_max_size", 10);
				i.putExtra("extra_content", member.getGroup_nick());
				i.putExtra("extra_hint", "昵称长度1-10个字");
				startActivityForResult(i, 10001);
			}
			break;
		case R.id.group_info_follow:
			if (LoginChecker.getInstance().isLogin(this)) {
				toggleFollow();
			}
			break;
		case R.id.group_info_send:
			// startChat runs directly when checkLogin returns true; otherwise it runs from the
			// callback's success after login.
			if (LoginChecker.getInstance().checkLogin(this, new LoginChecker.LoginCallback() {
				@Override
				public void success() {
					startChat();
				}
			})) {
				startChat();
			}
			break;
		default:
			break;
		}
	}

	private void startChat() {
		Intent intent = new Intent(this, ChattingActivity.class);
		intent.putExtra("user_id", member.getUid());
		intent.putExtra("user_name", member.getBeizName());
		intent.putExtra("user_avatar", member.getAvatar());
		startActivityForResult(intent, 10002);
	}

	/**
	 * The current is_following flag picks the request: 1 unfollows, any other value follows.
	 */
	private void toggleFollow() {
		if (member.getIs_following() == 1) {
			cancelFollow();
		} else {
			follow();
		}
	}

	/**
	 * 取消关注
	 */
	protected void cancelFollow() {
		ForumApi.unfollowUser(member.getUid(), new JsonHttpCallback() {
			@Override
			public void onSuccess(Object rsp) {
				handleResult((JsonBaseResult) rsp);
			}

			public void handleResult(JsonBaseResult rsp) {
				if (rsp.getCode() == 1) {
					tipsDialog.showSuccess("取消成功");
					AccountUtils.decreaseFollowCount(GroupMemberInfoActivity.this);
					member.setIs_following(0);
					updateFollowButton();
					// RESULT_OK tells the caller the follow state changed; finish may later
					// replace it with code 100 if the identity also changed.
					GroupMemberInfoActivity.this.setResult(RESULT_OK);
				} else {
					tipsDialog.showFail(rsp.getMsg());
				}
			}

			@Override
			public void onStart() {
				tipsDialog.showLoading("提交中...");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String response, Throwable e) {
				tipsDialog.dismissTip();
			}
		});
	}

	protected void follow() {
		ForumApi.followUser(this.member.getUid(), null, new JsonHttpCallback() {
			@Override
			public void onSuccess(Object rsp) {
				handleResult((JsonTaskComplete) rsp);
			}

			public void handleResult(JsonTaskComplete response) {
				if (response.getCode() == 1) {
					tipsDialog.showSuccess("关注成功");
					AccountUtils.increaseFollowCount(GroupMemberInfoActivity.this);
					// After a successful follow, the user is removed from both the IM blacklist
					// and the local blacklist table.
					IMClient.removeBlackList(member.getUid());
					BlackListDao.deleteBlackUser(member.getUid());
					member.setIs_following(1);
					updateFollowButton();
					// The tip is posted 500 ms later. The contacts-permission tip is rechecked
					// when the runnable runs and takes precedence; otherwise the photo-upload tip
					// screen starts.
					if (BadgeStorage.needShowTip(GroupMemberInfoActivity.this, "tips_contacts_permission")
							|| BadgeStorage.needShowTip(GroupMemberInfoActivity.this, "tips_upload_photo_album")) {
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								if (BadgeStorage.needShowTip(GroupMemberInfoActivity.this, "tips_contacts_permission")) {
									TipsPrefs.showContactsPermissionDialog(GroupMemberInfoActivity.this, null);
								} else {
									UploadPhotoTipActivity.start(GroupMemberInfoActivity.this);
								}
							}
						}, 500);
					}
				} else {
					tipsDialog.showFail(response.getMsg());
				}
			}

			@Override
			public void onStart() {
				tipsDialog.showLoading("提交中...");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable e) {
				tipsDialog.dismissTip();
			}
		});
	}

	private void updateFollowButton() {
		// Three states: both flags 1 gives mutual follow, following alone gives followed, and
		// otherwise the plain follow label. is_follower alone does not change the label.
		if (member.getIs_following() == 1 && member.getIs_follower() == 1) {
			followText.setText("互相关注");
		} else if (member.getIs_following() == 1) {
			followText.setText("已关注");
		} else {
			followText.setText("关注");
		}
	}

	private void findViews() {
		headLayout = findViewById(R.id.group_head_layout);
		headImage = (PersonHeadImageView) findViewById(R.id.group_info_img);
		nameText = (ForumAutoFitTextView) findViewById(R.id.group_info_name);
		carIcon = (ImageView) findViewById(R.id.group_info_che_icon);
		managerIcon = (ImageView) findViewById(R.id.group_info_manager_icon);
		sexText = (TextView) findViewById(R.id.group_info_sex);
		joinTimeText = (TextView) findViewById(R.id.group_info_time);
		nickText = (TextView) findViewById(R.id.group_info_nick);
		followText = (TextView) findViewById(R.id.group_info_follow);
		sendText = (TextView) findViewById(R.id.group_info_send);
		loadingView = findViewById(R.id.dratetia_loading_view);
		alertView = (PageAlertView) findViewById(R.id.alert);
		arrowIcon = (ImageView) findViewById(R.id.group_info_arrow);
		bottomLayout = findViewById(R.id.group_bottom_layout);
		cardLayout = findViewById(R.id.group_card_layout);
		containerView = findViewById(R.id.container);
	}

	private void setListeners() {
		headLayout.setOnClickListener(this);
		cardLayout.setOnClickListener(this);
		followText.setOnClickListener(this);
		sendText.setOnClickListener(this);
	}

	private void setupTitleBar() {
		MenuHelper.initTitle(this, getToolbar(), null, "群员资料");
		initBaseTitle();
		// Item id 1 is the id that initData and bindData look up to hide or show this menu.
		MenuHelper.addMenuItem(getToolbar().getMenu(), this, 0, 1, 1, "更多").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == 1) {
					showMoreMenu();
				}
				// Returning false leaves the click unconsumed after showing the sheet.
				return false;
			}
		});
		getToolbar().getMenu().findItem(1).setVisible(true);
	}

	private void showMoreMenu() {
		ArrayList<ActionSheetItem> managers = new ArrayList<ActionSheetItem>();
		ActionSheetItem removeItem = new ActionSheetItem();
		removeItem.setText("移出此群");
		final ActionSheetItem setManagerItem = new ActionSheetItem();
		// Only the owner sees the promote or demote entry; its label depends on whether the member
		// is already a manager.
		if (myIdentity == 2) {
			if (member.getGroup_identity() == 1) {
				setManagerItem.setText("解任管理员");
			} else {
				setManagerItem.setText("设置管理员");
			}

			managers.add(setManagerItem);
		}
		// The remove entry requires canManage, so a manager sees only removal, and only for plain
		// members.
		if (canManage) {
			managers.add(removeItem);
		}
		final ActionSheetDialog dialog = new ActionSheetDialog(this, R.color.common_desc, managers);
		dialog.setActionListener(new ActionSheetDialog.ActionDialogListener() {

			// Actions are dispatched by comparing the clicked item's text against the labels set
			// above, so the labels must match exactly.
			@Override
			public void onClickPb(int click) {
				dialog.dismiss();
				String txt = dialog.getItemText(click);
				if (TextUtils.equals(txt, "设置管理员")) {
					setManager(1);
				}
				if (TextUtils.equals(txt, "解任管理员")) {
					setManager(2);
				}
				if (TextUtils.equals(txt, "移出此群")) {
					confirmRemoveMember();
				}
			}
		});
		dialog.show();
	}

	private void confirmRemoveMember() {
		AlertDialogBuilder.with(this).setMessage("确定移出该成员？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				GroupApi.removeMember(groupId, member.getUid(), new ProgressJsonCallback<JsonBaseResult>(GroupMemberInfoActivity.this, 1, "提交中...", "网络不给力", null) {
					@Override
					public void onSuccessResult(JsonBaseResult result) {
						Intent resultIntent = new Intent();
						resultIntent.putExtra("uid", member.getUid());
						// Aligning the baseline with the current identity keeps finish from
						// replacing the RESULT_OK result, which carries the removed uid, with code
						// 100.
						originalIdentity = member.getGroup_identity();
						GroupMemberInfoActivity.this.setResult(RESULT_OK, resultIntent);
						GroupMemberInfoActivity.this.finish();
					}
				});
			}
		}).setNegativeButton("取消", null).show();
	}

	/**
	 * The request code differs from the stored identity: 1 promotes to manager, 2 demotes, and a
	 * demoted member becomes identity 0 locally.
	 */
	private void setManager(final int identity) {
		GroupApi.setMemberIdentity(groupId, member.getUid(), identity, new ProgressJsonCallback<JsonBaseResult>(this, 1, "", "网络不给力", "设置成功") {
			@Override
			public void onSuccessResult(JsonBaseResult jsonBaseResult) {
				if (2 == identity) {
					member.setGroup_identity(0);
				} else {
					member.setGroup_identity(1);
				}
				// Rebinding updates the badge and recomputes canManage; the changed identity also
				// makes finish report code 100.
				bindData();
			}
		});
	}

	@Override
	public void finish() {
		// Runs after any earlier setResult, so when the identity changed, code 100 with the
		// updated member replaces a result set by follow.
		if (member != null && member.getGroup_identity() != originalIdentity) {
			Intent i = new Intent();
			i.putExtra("info", member);
			setResult(100, i);
		}
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK returns are handled, and each request code maps to one follow-up.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10001:
				String nick = data.getStringExtra("extrs_ret");
				// An empty nickname skips the length check and is sent, which clears it, and is
				// shown as unset. Otherwise a length outside 1 to 10 (for example 11) only shows a
				// toast.
				if (!TextUtils.isEmpty(nick) && (StringUtils.getLength(nick) > 10 || StringUtils.getLength(nick) < 1)) {
					ToastUtils.show(this, "昵称长度为1-10个字");
				} else {
					changeNick(nick);
				}
				break;
			case 10002:
				// Returning from chat or the profile screen reloads quietly, since follow state or
				// details may have changed there.
				loadInfo(false);
				break;
			case 10003:
				loadInfo(false);
				break;
			default:
				break;
			}
		}
	}

	private void changeNick(final String nick) {
		GroupApi.updateGroupNick(groupId, member.getUid(), nick, new ProgressJsonCallback<JsonBaseResult>(this, 1, "正在修改昵称", "网络错误", "修改昵称成功") {
			@Override
			public void onSuccessResult(JsonBaseResult jsonBaseResult) {
				member.setGroup_nick(nick);
				// The nickname is updated locally only after the server confirms; an empty value
				// displays the unset placeholder.
				nickText.setText(TextUtils.isEmpty(nick) ? "未设置" : member.getGroup_nick());
			}
		});
	}

}
