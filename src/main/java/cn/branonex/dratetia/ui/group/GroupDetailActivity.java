/*
 * Shows one chat group's details and lets the current user join, quit or dismiss it, open its
 * chat, invite through a rendered QR-code card, recruit members, report it, edit their group card,
 * toggle message notifications and clear local history. initialize() works out how many member
 * avatars fit in one row, builds the toolbar menu, binds views and starts loadGroupDetail(). On
 * success the group is stored in groupModel, members are fetched when visible, and refreshViews()
 * rebuilds every membership-dependent widget, including the exit button's listener. Join and quit
 * callbacks edit groupModel and memberList locally and redraw, instead of reloading. The
 * groupChanged and recordsCleared flags build up over the screen's life, and finish() turns them
 * into the result handed back to the caller.
 */
package cn.branonex.dratetia.ui.group;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.SystemClock;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ActivityApi;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.api.GroupApi;
import cn.branonex.dratetia.api.ProgressJsonCallback;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.db.ChatDao;
import cn.branonex.dratetia.db.GroupNickDao;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.group.GroupNicks;
import cn.branonex.dratetia.common.share.ShareHelper;
import cn.branonex.dratetia.common.share.ShareReporter;
import com.client.http.cache.CacheResult;
import com.dratetia.clshare.share.ShareType;
import com.dratetia.clshare.share.ShareChannel;
import com.dratetia.clshare.share.ShareManager;
import cn.branonex.dratetia.common.share.content.GroupShare;
import cn.branonex.dratetia.extra.complaint.ComplaintDialogHelper;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.JsonResultMap;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.chelunbar.BisUserListModel;
import cn.branonex.dratetia.model.chelunbar.JsonUserListModel;
import cn.branonex.dratetia.model.group.GroupModel;
import cn.branonex.dratetia.model.group.GroupNickModel;
import cn.branonex.dratetia.model.group.GroupTypeEnum;
import cn.branonex.dratetia.model.group.IMGroupStat;
import cn.branonex.dratetia.model.group.JsonGroupModel;
import cn.branonex.dratetia.model.group.JsonJoinGroupResult;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.CommonEditActivity;
import cn.branonex.dratetia.ui.account.login.LoginChecker;
import cn.branonex.dratetia.ui.chelunhui.ForumListByUidActivity;
import cn.branonex.dratetia.ui.forum.ForumShowPhotoActivity;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.group.widget.GroupProgress;
import cn.branonex.dratetia.ui.profile.VIPUserAuthActivity;
import cn.branonex.dratetia.ui.setting.UpdateUserInfoActivity;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.utils.StorageUtils;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.BitmapUtils2;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.widget.PersonHeadImageView;
import cn.branonex.common.im.IMClient;

import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.clutils.utils.ScreenUtils;
import com.dratetia.support.courier.ClForumCourierClient;
import com.dratetia.support.courier.CourierFactory;
import com.net.http.client.callback.JsonHttpCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;

public class GroupDetailActivity extends BaseActivity {

	/**
	 * Posts the delayed steps that run after quit and dismiss succeed. dismissGroup() clears every
	 * pending message on it before finishing.
	 */
	private Handler handler = new Handler();

	private View contentContainer;
	private View loadingView;
	private PageAlertView alertView;

	private LayoutInflater inflater;
	private DisplayImageOptions logoOptions, defaultOptions;
	/**
	 * Starts in dp and is overwritten in place with pixels in initialize(), so the conversion must
	 * run exactly once.
	 */
	private int avatarSize = 45;
	private int avatarMargin = 5;

	private ShareHelper shareHelper;

	private TextView groupNameView;
	private View officialImage;
	private TextView groupNoView;
	private View recruitLayout;
	private TextView recruitIntroView;
	private View memberLayout;
	private ImageView groupImage;
	private TextView introView;
	private GroupProgress heatProgress;
	private TextView memberCountView;
	private LinearLayout memberHeadsLayout;
	private View hiddenMembersLayout;
	private View inviteLayout;
	private View inviteDivider;
	private View ownerLayout;
	private View ownerDivider;
	private TextView ownerNameView;
	private PersonHeadImageView ownerHead;
	private View ownerArrow;
	private View levelLayout;
	private TextView levelView;
	private View cardLayout;
	private TextView cardNameView;
	private View levelArrow;
	private RelativeLayout notifyToggleLayout;
	private ToggleButton notifyToggle;
	private View clearRecordsLayout;
	private View complaintLayout;
	private Button chattingButton;
	private Button exitButton;

	private TextView notifyTextView;
	/**
	 * Number of avatar slots that fit across the member row. It is computed once in initialize()
	 * and split by refreshMemberHeads() between member heads and the optional plus button.
	 */
	private int columnCount;

	/**
	 * Holds at most the 20 members asked for in loadMembers(). refreshMemberHeads() reorders it so
	 * the owner comes last, and joinGroup() and quitGroup() add or remove the current user
	 * locally.
	 */
	private List<UserInfo> memberList = new ArrayList<UserInfo>();

	private String groupId;
	private GroupModel groupModel;

	/**
	 * Set by the notify toggle, by join and quit, and by returns from the edit, upgrade and
	 * add-member screens. finish() reads it to send the group name back with RESULT_OK.
	 */
	private boolean groupChanged;
	/**
	 * Set only after the user confirms clearing the chat history. finish() turns it into the
	 * "message_clear" action.
	 */
	private boolean recordsCleared;

	private ChatDao groupDataManager;

	/**
	 * The owner's locally cached group nickname, read from GroupNickDao on each successful detail
	 * load. refreshViews() shows it instead of the server's owner nick when the user is a member.
	 */
	private GroupNickModel groupNick;

	/**
	 * Inflated once, on the first successful QR-code load, then reused. It is measured and laid
	 * out off-screen so it can be drawn into a bitmap.
	 */
	private View shareView;

    /**
     * The factory may return no client. The chat button checks for null before opening an activity
     * group's chat.
     */
    ClForumCourierClient courierClient = CourierFactory.getInstance().getClient(ClForumCourierClient.class);

	@Override
	public void finish() {
		// setresult
		Intent intent = new Intent();
		// With cleared records and no other change, the result carries only the action. If
		// groupChanged is also set, the same intent additionally gets the group name, so the
		// caller receives both. With neither flag set, setResult is never called here.
		if (recordsCleared) {
			intent.setAction("message_clear");
			if (!groupChanged) {
				setResult(RESULT_OK, intent);
			}
		}
		if (groupChanged) {
			intent.putExtra("group_name", groupModel.getName());
			setResult(RESULT_OK, intent);
		}
		super.finish();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_group_detail;
	}

	@Override
	protected void initialize() {
		inflater = LayoutInflater.from(this);
		logoOptions = ImageOptions.getLogoOptions();
		defaultOptions = ImageOptions.getDefaultOptions();
		// Intent extra
		groupId = getIntent().getStringExtra("extra_gid");
		// calculate columnt count of member heads row
		avatarSize = DensityUtils.dp2px(this, avatarSize);
		// Worked example at density 3 on a 1080 px wide display: avatarSize is 135 px and
		// avatarMargin 15 px. The 50 dp side padding is 150 px, giving (1080 - 150) / (135 + 15) =
		// 6 columns.
		avatarMargin = DensityUtils.dp2px(this, avatarMargin);
		columnCount = (getWindowManager().getDefaultDisplay().getWidth() - DensityUtils.dp2px(this, 50.0F)) / (avatarSize + avatarMargin);
		// The menu has to exist before any refreshViews() run, because that method looks up menu
		// item 1 to show or hide it.
		initMenu();
		// bind and set views
		bindViews();
		setListeners();
		// Passing true shows the loading view, hides the content, and lets a failed first load
		// show the network alert.
		loadGroupDetail(true);
		// Used only by the clear, quit and dismiss handlers, all of which need a click on content
		// that appears after the detail load.
		groupDataManager = AppInitializer.getChatDao();
	}

	@Override
	protected boolean shouldRegisterReceiver(IntentFilter intentFilter) {
		// Returning true asks the base activity to register for this action. When a user-modified
		// broadcast arrives, the detail is reloaded quietly.
		intentFilter.addAction("action_user_modified");
		return true;
	}

	@Override
	protected void onReceiveBroadcast(Intent intent) {
		if ("action_user_modified".equals(intent.getAction())) {
			// Passes false so the background reload keeps the current content on screen and shows
			// no alert if it fails.
			loadGroupDetail(false);
		}
	}

	private void bindViews() {
		contentContainer = findViewById(R.id.container);
		loadingView = findViewById(R.id.dratetia_loading_view);
		alertView = (PageAlertView) findViewById(R.id.alert);

		officialImage = findViewById(R.id.official_img);
		groupNameView = (TextView) findViewById(R.id.group_name);
		groupNoView = (TextView) findViewById(R.id.group_no);
		groupImage = (ImageView) findViewById(R.id.group_img);
		recruitLayout = findViewById(R.id.group_recruit_layout);
		recruitIntroView = (TextView) findViewById(R.id.group_recruit_intro);
		memberLayout = findViewById(R.id.group_member_layout);
		introView = (TextView) findViewById(R.id.group_intro);
		memberCountView = (TextView) findViewById(R.id.group_member_count);
		memberHeadsLayout = (LinearLayout) findViewById(R.id.group_member_heads_layout);
		hiddenMembersLayout = findViewById(R.id.group_member_layout_hide_heads);
		inviteLayout = findViewById(R.id.group_invite_layout);
		inviteDivider = findViewById(R.id.group_invite_line);
		ownerLayout = findViewById(R.id.group_owner_layout);
		ownerDivider = findViewById(R.id.group_owner_line);
		ownerNameView = (TextView) findViewById(R.id.group_owner_name);
		ownerHead = (PersonHeadImageView) findViewById(R.id.group_owner_head);
		ownerArrow = findViewById(R.id.group_owner_arrow);
		levelLayout = findViewById(R.id.group_level_layout);
		levelView = (TextView) findViewById(R.id.group_level);
		levelArrow = findViewById(R.id.group_level_arrow);
		notifyToggle = (ToggleButton) findViewById(R.id.group_message_notify_toggle);
		notifyToggleLayout = (RelativeLayout) findViewById(R.id.group_message_notify_toggle_layout);
		clearRecordsLayout = findViewById(R.id.group_clear_msg_records);
		complaintLayout = findViewById(R.id.group_complaint_layout);
		chattingButton = (Button) findViewById(R.id.group_chatting_btn);
		exitButton = (Button) findViewById(R.id.group_exit_btn);

		heatProgress = (GroupProgress) findViewById(R.id.group_hot_progress);

		cardLayout = findViewById(R.id.group_card_layout);
		cardNameView = (TextView) findViewById(R.id.group_card_name);
	}

	/**
	 * All these views go through the activity's onClick switch. The exit button is left out
	 * because refreshViews() gives it a different listener for each membership state.
	 */
	private void setListeners() {
		groupImage.setOnClickListener(this);
		recruitLayout.setOnClickListener(this);
		memberLayout.setOnClickListener(this);
		inviteLayout.setOnClickListener(this);
		ownerLayout.setOnClickListener(this);
		levelLayout.setOnClickListener(this);
		clearRecordsLayout.setOnClickListener(this);
		complaintLayout.setOnClickListener(this);
		chattingButton.setOnClickListener(this);
		cardLayout.setOnClickListener(this);
		hiddenMembersLayout.setOnClickListener(this);

		groupNoView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				// Copies the group id to the clipboard. Returning false leaves the long press
				// unconsumed.
				clipboardManager.setPrimaryClip(ClipData.newPlainText(null, groupModel.getId()));
				Toast.makeText(GroupDetailActivity.this, "复制群号成功", Toast.LENGTH_SHORT).show();
				return false;
			}
		});

		// 设置群消息提醒
		notifyToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The IM client takes the group id as a long. A checked toggle sends 1 and puts
				// the do-not-disturb icon next to the title; unchecked sends 0 and clears the
				// icon.
				Long lGroupid = Long.valueOf(groupId);
				int i = 0;
				if (notifyToggle.isChecked()) {
					i = 1;
				}
				IMClient.updategroupconfig(lGroupid, i);
				if (notifyToggle.isChecked()) {
					MenuHelper.setTitleDrawables(GroupDetailActivity.this, getToolbar(), notifyTextView, 0, 0,
							R.drawable.group_donot_disturb_mode_white_icon, 0, DensityUtils.dp2px(GroupDetailActivity.this, 2.0F));
				} else {
					MenuHelper.setTitleDrawables(GroupDetailActivity.this, getToolbar(), notifyTextView, 0, 0, 0, 0, 0);
				}
				// Marks the group as changed so the caller gets RESULT_OK and can refresh.
				groupChanged = true;
			}
		});

	}

	private void initMenu() {
		// The returned title view is kept in notifyTextView. The toggle handler and refreshViews()
		// attach the do-not-disturb drawable to it.
		this.notifyTextView = MenuHelper.createTitleView(this, getToolbar(), notifyTextView, "");
		initBaseTitle();
		// Adds an edit item with id 1. It opens the group info editor with request code 10000, and
		// a RESULT_OK return from there reloads the detail in onActivityResult.
		MenuHelper.addMenuItem(getToolbar().getMenu(), this, 0, 1, 1, "").setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				if (item.getItemId() == 1) {
					Intent intent = new Intent(GroupDetailActivity.this, UpdateGroupInfoActivity.class);
					intent.putExtra("extra_group_model", groupModel);
					startActivityForResult(intent, 10000);
				}
				return false;
			}
		});
		// Kept hidden until refreshViews() sees a non-zero group identity for the current user.
		getToolbar().getMenu().findItem(1).setVisible(false);
	}

	private void refreshMemberHeads() {
		memberHeadsLayout.removeAllViews();
		int memberSize;
		// Members give up one slot to the plus button. Because the loop below stops only when i
		// exceeds memberSize, memberSize + 1 heads are drawn. With 6 columns, a member gets heads
		// 0 to 4 (5 heads) plus the button, and a non-member gets heads 0 to 5 (6 heads).
		if (groupModel != null && 1 == groupModel.getIs_join()) {
			memberSize = columnCount - 2;
		} else {
			memberSize = columnCount - 1;
		}
		if (memberList != null && memberList.size() > 0) {
			// 查找群主的信息并且把群主放到最后
			UserInfo in_user_info = null;
			// Finds the entry whose uid matches the owner's and moves it to the end of the list.
			// The owner is drawn last only when the list fits in the available slots; otherwise
			// the owner falls past the break and is not drawn.
			for (int i = 0; i < memberList.size(); i++) {
				if (memberList.get(i).getUid() != null && memberList.get(i).getUid().equals(groupModel.getUid())) {
					in_user_info = memberList.get(i);
					break;
				}
			}
			if (in_user_info != null) {
				memberList.remove(in_user_info);
				memberList.add(in_user_info);
			}
			memberHeadsLayout.setVisibility(View.VISIBLE);
			memberHeadsLayout.setBackgroundResource(R.drawable.selector_list_item_white_gray);
			PersonHeadImageView headImage;
			for (int i = 0; i < memberList.size(); i++) {
				if(i > memberSize ){
					break;
				}
				headImage = new PersonHeadImageView(GroupDetailActivity.this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(avatarSize, avatarSize);
				lp.rightMargin = avatarMargin;
				headImage.setLayoutParams(lp);
				memberHeadsLayout.addView(headImage);
				headImage.setAvatar(memberList.get(i).getAvatar(), memberList.get(i).getAuth() == 1);
			}
			// Add member button
			if (groupModel != null && 1 == groupModel.getIs_join()) {
				ImageView joinBtn = new ImageView(GroupDetailActivity.this);
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(avatarSize, avatarSize);
				lp.rightMargin = avatarMargin;
				joinBtn.setLayoutParams(lp);
				joinBtn.setBackgroundResource(R.drawable.cl_group_plus);
				// This id sends the click to the onClick case that opens ChooseFriendActivity with
				// request code 10003. A successful return there reloads the detail.
				joinBtn.setId(R.id.group_member_add);
				joinBtn.setOnClickListener(this);
				memberHeadsLayout.addView(joinBtn);
			}
		} else {
			// An empty or missing list hides the whole avatar row.
			memberHeadsLayout.setVisibility(View.GONE);
		}
	}

	private void loadMembers() {
		// Asks for 20 members. Only a result code of 1 replaces memberList; any other code keeps
		// the previous list and heads.
		GroupApi.getMembers(groupId, 20, null, new JsonHttpCallback() {

			public void handleUserList(JsonUserListModel model) {
				if (model.getCode() == 1) {
					BisUserListModel userListModel = model.getData();
					if (userListModel == null) {
						// A response with no data is treated as an empty list, so the list is
						// cleared and the avatar row ends up hidden.
						userListModel = new BisUserListModel();
					}
					List<UserInfo> users = userListModel.getUser();
					memberList.clear();
					if (users != null && users.size() > 0) {
						memberList.addAll(users);
					}
					refreshMemberHeads();
				}
			}

			@Override
			public void onSuccess(Object data) {
				handleUserList((JsonUserListModel) data);
			}
			
			@Override
			public void onFinish() {
				// When members are fetched, the loading view stays up until this request ends,
				// whether it succeeds or fails.
				loadingView.setVisibility(View.GONE);
			}
			
		});
	}

	private void loadGroupDetail(final boolean isLoading) {
		GroupApi.getGroupDetail(groupId, new JsonHttpCallback() {

			public void handleGroupDetail(JsonGroupModel model) {
				// A non-success code shows the server message and closes the screen, even on a
				// quiet background reload.
				if (model.getCode() != 1) {
					ToastUtils.show(GroupDetailActivity.this, model.getMsg());
					finish();
				} else {

					groupModel = model.getData();
					if (groupModel == null) {
						finish();
						return;
					}

					// Members are fetched when the group does not hide them or the user has
					// joined. Otherwise there is nothing more to wait for, so the loading view is
					// hidden right away.
					if ("0".equals(groupModel.getHide_members()) || groupModel.getIs_join() == 1) {
						// 去加载列表
						loadMembers();
					} else {
						loadingView.setVisibility(View.GONE);
					}
					GroupNickDao nickDao = new GroupNickDao(getApplicationContext());
					// The nick is looked up by owner uid and group id. updateGroupNick2() fills
					// this store, so a refresh it triggers shows up on the next load.
					groupNick = nickDao.getGroupNick(groupModel.getUid(), groupId);
					// refresh UI
					refreshViews();

				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// On network failure, GroupApi is asked for a cached detail under a key built from
				// groupId, passing 60000 ms. Only a cached successful response replaces
				// groupModel. If none exists and nothing was loaded before, the first load shows
				// the Wi-Fi alert. A failed background reload keeps the current model.
				CacheResult cacheEntry = GroupApi.getCache(JsonGroupModel.class, "cache_key_group_detail" + groupId, 60000L);
				if (cacheEntry.hasData() && ((JsonGroupModel) cacheEntry.getData()).getCode() == 1) {
					groupModel = ((JsonGroupModel) cacheEntry.getData()).getData();
				} else if (groupModel == null && isLoading) {
					alertView.showWithIcon("", R.drawable.alert_wifi);
				}
				// With groupModel still null, refreshViews() just hides the content container.
				refreshViews();
				loadingView.setVisibility(View.GONE);
			}

			@Override
			public void onStart() {
				// Only the first load hides the content. Quiet reloads leave the page visible
				// while they run.
				if (isLoading) {
					loadingView.setVisibility(View.VISIBLE);
					contentContainer.setVisibility(View.GONE);
				}
			}

			@Override
			public void onSuccess(Object data) {
				handleGroupDetail((JsonGroupModel) data);
			}

		});

	}

	/**
	 * Rebuilds every widget from groupModel. It runs after each detail load and after local join
	 * and quit updates, so each branch sets both the visible and the hidden state instead of
	 * relying on the layout's defaults.
	 */
	private void refreshViews() {
		if (groupModel != null) {
			contentContainer.setVisibility(View.VISIBLE);
			// The recruit row's hint depends on the account's auth status: 1 gets the two-per-day
			// text, and anything else gets the one-per-day text.
			if(AccountUtils.getAuthStatus(this) == 1){
				recruitIntroView.setText("每天两次机会");
			}else{
				recruitIntroView.setText("每天一次机会");
			}
			// Group name
			groupNameView.setText(groupModel.getName());
			if ("1".equals(groupModel.getOfficial())) {
				officialImage.setVisibility(View.VISIBLE);
			} else {
				officialImage.setVisibility(View.GONE);
			}

			ImageLoader.getInstance().displayImage(groupModel.getLogo(), groupImage, logoOptions);

			if (isActivityGroup()) {
				groupNoView.setVisibility(View.GONE);
			} else {
				groupNoView.setVisibility(View.VISIBLE);
				groupNoView.setText(String.format("", groupModel.getId()));
			}

			// 是群主
			boolean isOwner = AccountUtils.getUid(this).equals(groupModel.getUid());
            boolean isMember;
            if (1 == groupModel.getIs_join()) {
                isMember = true;
            } else {
                isMember = false;
            }
			// The server's heat percentage goes to the progress bar unchanged.
			int hot = groupModel.getHeat_percent();

			heatProgress.setProgress(hot);

			// 荐语
			introView.setText(groupModel.getDescription());
			// 成员信息
			memberCountView.setText(String.format("", groupModel.getMembers(), groupModel.getType().getMembers()));

			// An empty uid or "0" means the group has no owner to show. The head, the arrow and
			// clicks on the owner row are all turned off.
			if (TextUtils.isEmpty(groupModel.getUid()) || "0".equals(groupModel.getUid())) {
				ownerNameView.setText("");
				ownerHead.setVisibility(View.GONE);
				ownerLayout.setClickable(false);
				ownerArrow.setVisibility(View.GONE);
			} else {
				// Members see the owner's cached group nickname when one exists. Everyone else,
				// and members without a cached nick, see the server's owner_nick.
				if (isMember) {
					// 在群中
					if (null != groupNick && !TextUtils.isEmpty(groupNick.getGroup_nick())) {
						// 有成员昵称
						ownerNameView.setText(groupNick.getGroup_nick());
					} else {
						// 没有成员昵称
						ownerNameView.setText(groupModel.getOwner_nick());
					}
				} else {
					// 没有在群中
					ownerNameView.setText(groupModel.getOwner_nick());
				}

				ownerHead.setVisibility(View.VISIBLE);
				ownerHead.setAvatar(groupModel.getOwner_avatar(), groupModel.getOwner_auth() == 1);
				ownerLayout.setClickable(true);
				ownerArrow.setVisibility(View.VISIBLE);
			}

			// 活动群
			if (isActivityGroup()) {
				// Status "2" adds a recolored, 13 dp tail to the label. Both spans run from index
				// 3, the space before the parenthesis, to the end. EXCLUSIVE_INCLUSIVE makes text
				// appended at the end take the span too.
				if ("2".equals(groupModel.getAct_status())){
					SpannableStringBuilder spBuild = new SpannableStringBuilder();
					spBuild.append("活动群 (可升级)");
					spBuild.setSpan(new ForegroundColorSpan(0xfffeb644),3,spBuild.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					spBuild.setSpan(new AbsoluteSizeSpan(13,true),3,spBuild.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					levelView.setText(spBuild);
					levelLayout.setClickable(true);
				} else {
					levelView.setText("");
					levelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					levelArrow.setVisibility(View.INVISIBLE);
					levelLayout.setClickable(false);
				}
				// Activity groups never show a level icon, whichever branch above ran.
				levelView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			} else {
				levelLayout.setClickable(true);
				levelView.setText(groupModel.getType().getTitle());
				int drawableId = 0;
				// Maps the type string to a small level icon. A type that matches none of these
				// keeps drawableId at 0, which removes the left drawable.
				if ("".equals(groupModel.getType().getType())) {
					drawableId = R.drawable.group_icon_normal_small;
				} else if ("senior".equals(groupModel.getType().getType())) {
					drawableId = R.drawable.group_icon_senior_small;
				} else if ("super".equals(groupModel.getType().getType())) {
					drawableId = R.drawable.group_icon_super_small;
				} else if ("vip1".equals(groupModel.getType().getType())) {
					drawableId = R.drawable.group_icon_vip1_small;
				} else if ("vip2".equals(groupModel.getType().getType())) {
					drawableId = R.drawable.group_icon_vip2_small;
				} else if ("vip3".equals(groupModel.getType().getType())) {
					drawableId = R.drawable.group_icon_vip3_small;
				}
				levelView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
			}

			// 隐藏成员
			boolean hideMembers = "1".equals(groupModel.getHide_members());
			if (hideMembers && !isMember) {
				// 不是群成员且隐藏成员
				memberLayout.setVisibility(View.GONE);
				hiddenMembersLayout.setVisibility(View.VISIBLE);
			} else {
				// 其他两种情况
				memberLayout.setVisibility(View.VISIBLE);
				hiddenMembersLayout.setVisibility(View.GONE);
			}

			if (isMember) {
				// The notify state comes from the app-wide stats map, keyed by group id.
				// groupConfig 1 checks the toggle and shows the do-not-disturb icon. Without an
				// entry, the toggle keeps its previous state.
				IMGroupStat imGroupStat = AppInitializer.groupStats.get(groupId);
				if (imGroupStat != null) {
					notifyToggle.setChecked(imGroupStat.groupConfig == 1);
					if (imGroupStat.groupConfig == 1) {
						MenuHelper.setTitleDrawables(GroupDetailActivity.this, getToolbar(), notifyTextView, 0, 0,
								R.drawable.group_donot_disturb_mode_white_icon, 0, DensityUtils.dp2px(GroupDetailActivity.this, 2.0F));
					} else {
						MenuHelper.setTitleDrawables(GroupDetailActivity.this, getToolbar(), notifyTextView, 0, 0, 0, 0, 0);
					}
				}
				cardLayout.setVisibility(View.VISIBLE);
			} else {

				MenuHelper.setTitleDrawables(GroupDetailActivity.this, getToolbar(), notifyTextView, 0, 0, 0, 0, 0);

				cardLayout.setVisibility(View.GONE);
			}

			// Non-owners start a refresh of the cached nicknames. Its result is not applied to
			// this screen, because groupNick was already read for this pass.
			if (!isOwner) {
				updateGroupNick2();
			}
			
			if ("1".equals(groupModel.getHide_members()) && !isMember) {
				// 不是群成员且隐藏成员
				memberLayout.setVisibility(View.GONE);
			} else {
				// 其他两种情况
				memberLayout.setVisibility(View.VISIBLE);
			}
			// 我加入了的群时
			if (isMember && isOwner && !isActivityGroup()) {
				recruitLayout.setVisibility(View.VISIBLE);
			} else {
				recruitLayout.setVisibility(View.GONE);
			}

			// 邀请好友
			if (isMember && !isActivityGroup()) {
				inviteLayout.setVisibility(View.VISIBLE);
				inviteDivider.setVisibility(View.VISIBLE);
			} else {
				inviteLayout.setVisibility(View.GONE);
				inviteDivider.setVisibility(View.GONE);

			}

			// 开启关闭群消息提醒
			if (isMember) {
				notifyToggleLayout.setVisibility(View.VISIBLE);
			} else {
				notifyToggleLayout.setVisibility(View.GONE);
			}

			if (isMember) {
				if (isActivityGroup()) {
					chattingButton.setText("");
				} else {
					chattingButton.setText("");
				}
				chattingButton.setVisibility(View.VISIBLE);
			} else {
				chattingButton.setVisibility(View.GONE);
			}

			// 我加入了的群，可以清除记录，我没加入则不显示清除记录按钮
			if (isMember) {
				clearRecordsLayout.setVisibility(View.VISIBLE);
				complaintLayout.setVisibility(View.VISIBLE);
				exitButton.setBackgroundResource(R.drawable.selector_rounded_red_btn);
				if (isOwner) {
					String title = "";
					String message = "";
					if (isActivityGroup()) {
						title = "";
						message = "删除活动，本活动群将彻底消失";
					}
					// Copied into a final local so the anonymous listener can capture it. For a
					// normal group the owner's message stays at its initial value.
					final String finalMessage = message;
					exitButton.setText(title);
					exitButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showConfirmDialog(finalMessage, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (isActivityGroup()) {
										dismissActivityGroup();
									} else {
										dismissGroup();
									}
								}
							});
						}
					});
				} else {
					String title = "";
					String message = "";
					if (isActivityGroup()) {
						title = "";
						message = "退出活动后，将不能再进入本群聊天";
					} else {
						title = "";
						message = "删除并退出后，将不再接收此群消息";
					}
					final String finalMessage1 = message;
					exitButton.setText(title);
					exitButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showConfirmDialog(finalMessage1, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (isActivityGroup()) {
										quitActivityGroup();
									} else {
										quitGroup();
									}
								}
							});
						}
					});
				}
			} else {
				clearRecordsLayout.setVisibility(View.GONE);
				complaintLayout.setVisibility(View.GONE);
				exitButton.setBackgroundResource(R.drawable.selector_green_round_btn);
				exitButton.setText("");
				// Groups with join_limit "1" send non-members to the profile editor (type 6, with
				// the group id) instead of joining directly.
				if ("1".equals(groupModel.getJoin_limit())) {
					exitButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Analytics.onEvent(GroupDetailActivity.this, "250_group_join_click");
							Intent intent = new Intent(GroupDetailActivity.this, UpdateUserInfoActivity.class);
							intent.putExtra("type", 6);
							intent.putExtra("extra_gid", groupId);
							startActivity(intent);
						}
					});
				} else {

					exitButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Analytics.onEvent(GroupDetailActivity.this, "250_group_join_click");
							// Disabling the button blocks a second join request while one is in
							// flight. joinGroup()'s onFinish turns it back on.
							exitButton.setEnabled(false);
							joinGroup();
						}
					});
				}
			}

			// A non-zero group identity shows the edit menu item added in initMenu().
			if (groupModel.getGroup_identity() != 0) {
				getToolbar().getMenu().findItem(1).setVisible(true);
			} else {
				getToolbar().getMenu().findItem(1).setVisible(false);
			}

			cardNameView.setText(TextUtils.isEmpty(groupModel.getGroup_nick()) ? "" : groupModel.getGroup_nick());
		} else {
			contentContainer.setVisibility(View.GONE);
		}
	}

	private void quitActivityGroup() {
		// Quits by the activity id rather than the group id. The success path leaves the screen,
		// unlike quitGroup(), which stays and shows the non-member layout.
		ActivityApi.quitActivity(this, groupModel.getAct2_id(), new JsonHttpCallback() {

			public void handleQuitResult(JsonBaseResult baseResult) {
				if (baseResult.getCode() == 1) {
					// The stored activity-group count is parsed leniently and decremented only
					// while positive, so it never drops below zero.
					int actGroupCount = StringUtils.parseIntSafe(AccountUtils.getString(GroupDetailActivity.this, AccountUtils.KEY_ACTIVITY_GROUP_COUNT));
					if (actGroupCount > 0) {
						actGroupCount--;
						AccountUtils.putString(GroupDetailActivity.this, AccountUtils.KEY_ACTIVITY_GROUP_COUNT, String.valueOf(actGroupCount));
					}

					progressTips.showSuccess("");

					// After 300 ms, the local chat is deleted, the quit is broadcast and the
					// screen finishes, so the success tip is on screen before the activity closes.
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							// 删除聊天记录
							groupDataManager.deleteGroupChat(groupId);
							Intent intent = new Intent("action_group_quit");
							// groupModel is unchanged at this point, so the type extra still
							// reports ACTIVITY for an activity group.
							intent.putExtra("type", isActivityGroup() ? GroupTypeEnum.ACTIVITY : GroupTypeEnum.NORMAL);
							intent.putExtra("", groupModel.getId());
							LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
							finish();
						}
					}, 300);
				} else {
					progressTips.showFailure(baseResult.getMsg(), false);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// This override takes the byte[] failure signature and calls the superclass before
				// showing the network error.
				super.onFailure(statusCode, headers, responseBody, error);
				progressTips.showNetworkError();
			}

			@Override
			public void onSuccess(Object data) {
				handleQuitResult((JsonBaseResult) data);
			}

			@Override
			public void onStart() {
				progressTips.showLoading("");
			}

		});
	}

	private void dismissActivityGroup() {
		// Deletes the activity by its activity id, passing 0 and null as the other arguments. The
		// success path mirrors quitActivityGroup(), but broadcasts a dismiss instead of a quit.
		ActivityApi.deleteActivity(this, groupModel.getAct2_id(), 0, null, new JsonHttpCallback() {
			public void handleDismissResult(JsonBaseResult baseResult) {
				if (baseResult.getCode() == 1) {
					progressTips.showSuccess("");
					// Decremented only while positive, so the stored count never drops below zero.
					int actGroupCount = StringUtils.parseIntSafe(AccountUtils.getString(GroupDetailActivity.this, AccountUtils.KEY_ACTIVITY_GROUP_COUNT));
					if (actGroupCount > 0) {
						actGroupCount--;
						AccountUtils.putString(GroupDetailActivity.this, AccountUtils.KEY_ACTIVITY_GROUP_COUNT, String.valueOf(actGroupCount));
					}

					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							groupDataManager.deleteGroupChat(groupId);
							Intent intent = new Intent("action_group_dismiss");
							intent.putExtra("type", isActivityGroup() ? GroupTypeEnum.ACTIVITY : GroupTypeEnum.NORMAL);
							intent.putExtra("", groupModel.getId());
							LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
							finish();
						}
					}, 300);

				} else {
					progressTips.showFailure(baseResult.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				progressTips.showNetworkError();
			}

			@Override
			public void onSuccess(Object data) {
				handleDismissResult((JsonBaseResult) data);
			}

			@Override
			public void onStart() {
				progressTips.showLoading("");
			}

		});
	}

	private void joinGroup() {
		GroupApi.joinGroup(groupId, new JsonHttpCallback() {
			
			public void handleJoinResult(JsonJoinGroupResult joinResult) {
				if (joinResult.getCode() == 1) {
					// A successful join increments the stored joined-group count by one. The
					// pre-increment makes the written value the new count.
					int joinedGroupCount = StringUtils.parseIntSafe(AccountUtils.getString(GroupDetailActivity.this, AccountUtils.KEY_JOINED_GROUP_COUNT));
					AccountUtils.putString(GroupDetailActivity.this, AccountUtils.KEY_JOINED_GROUP_COUNT, String.valueOf(++joinedGroupCount));
					groupModel.setIs_join(1);
					// The member count is stored as a string, so it is parsed, incremented and
					// turned back into text. For example, "12" becomes "13".
					groupModel.setMembers(NumberUtils.parseInt(groupModel.getMembers()) + 1 + "");
					// The current user is put at the front of the list. refreshMemberHeads() then
					// moves the owner to the end again.
					memberList.add(0, AccountUtils.getUserInfo(GroupDetailActivity.this));
					// refreshViews() switches every widget to the member layout, including the red
					// exit button. refreshMemberHeads() redraws the row with one slot given up to
					// the plus button.
					refreshViews();
					refreshMemberHeads();
					groupChanged = true;

					// Opens the group chat right after joining. This screen stays on the back
					// stack.
					GroupChattingActivity.start(GroupDetailActivity.this, groupId, groupModel.getName());

					Intent intent = new Intent("action_group_join");
					intent.putExtra("type", isActivityGroup() ? GroupTypeEnum.ACTIVITY : GroupTypeEnum.NORMAL);
					intent.putExtra("", groupModel.getId());
					LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
				} else {
					ToastUtils.show(GroupDetailActivity.this, joinResult.getMsg());
				}
			}

			@Override
			public void onSuccess(Object data) {
				handleJoinResult((JsonJoinGroupResult) data);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtils.show(GroupDetailActivity.this, "");
			}

			@Override
			public void onFinish() {
				// Runs after success and failure alike, undoing the disable done by the join
				// button's click.
				exitButton.setEnabled(true);

			}
		});
	}

	private void quitGroup() {
		GroupApi.quitGroup(groupId, new JsonHttpCallback() {

			public void handleQuitResult(JsonBaseResult baseResult) {
				if (baseResult.getCode() == 1) {
					// Decremented only while positive, so the stored joined-group count never goes
					// negative.
					int joinedGroupCount = StringUtils.parseIntSafe(AccountUtils.getString(GroupDetailActivity.this, AccountUtils.KEY_JOINED_GROUP_COUNT));
					if (joinedGroupCount > 0) {
						joinedGroupCount--;
						AccountUtils.putString(GroupDetailActivity.this, AccountUtils.KEY_JOINED_GROUP_COUNT, String.valueOf(joinedGroupCount));
					}
					progressTips.showSuccess("");
					// 删除聊天记录
					groupDataManager.deleteGroupChat(groupId);
					groupModel.setIs_join(0);
					// The string member count is parsed and decremented. For example, "13" becomes
					// "12".
					groupModel.setMembers(NumberUtils.parseInt(groupModel.getMembers()) - 1 + "");
					// Removes the list entry equal to the account's stored user info before the
					// heads are redrawn.
					memberList.remove(AccountUtils.getUserInfo(GroupDetailActivity.this));
					// The screen stays open and redraws as a non-member view, with the green join
					// button wired by refreshViews().
					refreshViews();
					refreshMemberHeads();
					groupChanged = true;

					Intent intent = new Intent("action_group_quit");
					intent.putExtra("type", isActivityGroup() ? GroupTypeEnum.ACTIVITY : GroupTypeEnum.NORMAL);
					intent.putExtra("", groupModel.getId());
					LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
				} else {
					progressTips.showFailure(baseResult.getMsg());
				}
			}

			@Override
			public void onSuccess(Object data) {
				handleQuitResult((JsonBaseResult) data);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				progressTips.showNetworkError();
			}

			@Override
			public void onStart() {
				progressTips.showLoading("");
			}

		});
	}

	private void dismissGroup() {
		GroupApi.dismissGroup(groupId, new JsonHttpCallback() {
			public void handleDismissResult(JsonBaseResult baseResult) {
				if (baseResult.getCode() == 1) {
					int joinedGroupCount = StringUtils.parseIntSafe(AccountUtils.getString(GroupDetailActivity.this, AccountUtils.KEY_JOINED_GROUP_COUNT));
					if (joinedGroupCount > 0) {
						joinedGroupCount--;
						AccountUtils.putString(GroupDetailActivity.this, AccountUtils.KEY_JOINED_GROUP_COUNT, String.valueOf(joinedGroupCount));
					}
					// The success tip is shown. The screen finishes only once that tip is
					// dismissed.
					progressTips.showSuccess("", false);
					// 删除聊天记录
					groupDataManager.deleteGroupChat(groupId);
					Intent intent = new Intent("action_group_dismiss");
					intent.putExtra("type", isActivityGroup() ? GroupTypeEnum.ACTIVITY : GroupTypeEnum.NORMAL);
					intent.putExtra("", groupModel.getId());
					LocalBroadcastManager.getInstance(getBaseContext()).sendBroadcast(intent);
					// Finishing is tied to the tip's dismissal, whether it comes from the delayed
					// runnable below or from the user. Clearing the handler first drops the
					// pending runnable if the user dismissed the tip early.
					progressTips.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface dialog) {
							handler.removeCallbacksAndMessages(null);
							finish();
						}
					});
					handler.postDelayed(new Runnable() {

						@Override
						public void run() {
							progressTips.dismiss();
						}
					}, 300);
				} else {
					progressTips.showFailure(baseResult.getMsg());
				}
			}

			@Override
			public void onSuccess(Object data) {
				handleDismissResult((JsonBaseResult) data);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				progressTips.showNetworkError();
			}

			@Override
			public void onStart() {
				progressTips.showLoading("");
			}

		});
	}

	/**
	 * The message goes in as the dialog title. Only the positive button runs the listener; the
	 * negative button just closes the dialog.
	 */
	private void showConfirmDialog(String content, DialogInterface.OnClickListener listener) {
		AlertDialogBuilder.create(this).setTitle(content).setPositiveButton("", listener).setNegativeButton("", null).show();
	}

	private void recruitMembers() {
		GroupApi.recruit(groupId, new JsonHttpCallback() {
			public void handleRecruitResult(JsonResultMap jsonResultMap) {
				// Responses that arrive after the screen starts finishing are ignored, so no
				// dialog or activity is opened on a closing window.
				if (jsonResultMap.getCode() == 1 && !isFinishing()) {
					Map<String, Object> map = jsonResultMap.getData();
					// The JSON map holds numbers as Double, so each value is unboxed and narrowed
					// to int before comparison.
					int is_add = (int) ((double) (Double) map.get("is_add"));
					// is_add 1 means today's recruiting quota is used up. Unverified owners
					// (auth_status 0) are offered verification, and everyone else is told to come
					// back tomorrow. Any other value opens the recruiting post list for this group
					// with extra_type 1.
					if (is_add == 1) {
						int auth_status = (int) ((double) (Double) map.get("auth_status"));
						if (auth_status == 0) {
							// 没有认证车主
							AlertDialogBuilder.create(GroupDetailActivity.this).setMessage("今天招募机会已用完，你还未申请车主认证，认证车主有2次招募机会").setPositiveButton("", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									VIPUserAuthActivity.start(GroupDetailActivity.this, "", "", "", "", "");
								}
							}).setNegativeButton("", null).show();
						} else {
							AlertDialogBuilder.create(GroupDetailActivity.this).setMessage("今天招募机会已用完，明天再来吧").setPositiveButton("", null).show();
						}
					} else {
						Intent intent = new Intent(GroupDetailActivity.this, ForumListByUidActivity.class);
						intent.putExtra("extra_gid", groupId);
						intent.putExtra("extra_type", 1);
						startActivity(intent);
					}
				}
			}

			@Override
			public void onSuccess(Object data) {
				handleRecruitResult((JsonResultMap) data);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToastUtils.show(GroupDetailActivity.this, "");
			}
		});
	}

	@Override
	public void onClick(final View v) {
		// Every click is ignored until a group detail has loaded, because each case reads
		// groupModel.
		if (groupModel != null) {
			switch (v.getId()) {
			case R.id.group_member_add:
				// 添加 群成员
				ChooseFriendActivity.launch(this, groupId, 10003);
				break;
			case R.id.group_img: {
				Intent intent = new Intent(v.getContext(), ForumShowPhotoActivity.class);
				ArrayList<ImageModel> photoList = new ArrayList<ImageModel>();
				ImageModel imageModel = new ImageModel();
				// Without a logo URL, nothing opens.
				if (!TextUtils.isEmpty(groupModel.getLogo())) {
					imageModel.setUrl(groupModel.getLogo());
					photoList.add(imageModel);
					intent.putParcelableArrayListExtra("tag_need_photo_model_list", photoList);
					intent.putExtra("tag_need_handle_type", 2);
					v.getContext().startActivity(intent);
				}
				break;
			}
			case R.id.group_recruit_layout:
				// A login check runs before recruiting, and the event is logged only once the user
				// is signed in.
				if (LoginChecker.getInstance().checkLogin((Context) this)) {
					Analytics.onEventValue(this, "250_group_recruit_times", "1");
					recruitMembers();
				}

				break;
			case R.id.group_member_layout: {
				if (LoginChecker.getInstance().checkLogin((Context) this)) {
					// 查看所有成员
					boolean joined = 1 == groupModel.getIs_join();
					if (!joined) {
						// 若尚未加入该群且“允许查看群成员”，则进入查看群成员页面
						GroupMemberActivity.start(this, groupId, -1);
					} else {
						if (groupModel.getGroup_identity() != 0) {
							GroupMemberActivity.startForResult(this, groupId, groupModel.getGroup_identity());
						} else {
							GroupMemberActivity.start(this, groupId, groupModel.getGroup_identity());
						}
					}
				}
				break;
			}
			case R.id.group_member_layout_hide_heads: {
				ToastUtils.show(this,"群成员被群主设置为仅内部可见");
				break;
			}
			case R.id.group_invite_layout:
				// 邀请码
				Analytics.onEventValue(this, "250_group_invitation_times", "1");
				// The share card needs the QR code as a bitmap, so the image loader's callbacks
				// drive the loading and failure tips. Everything else happens once the image has
				// loaded.
				ImageLoader.getInstance().loadImage(groupModel.getQrcode_url(), new SimpleImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressTips.showLoading("");
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason reason) {
						progressTips.showFailure("");
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						progressTips.hideLoading();
						if (shareView == null) {
							LayoutInflater inflater = LayoutInflater.from(v.getContext());
							shareView = inflater.inflate(R.layout.dratetia_share_group_view, null);
						}
						// 加载数据
						fillShareView(loadedImage);

						// Measured at exactly the screen width, with a very large AT_MOST height
						// so the card takes its natural height, then laid out at the origin so it
						// can be drawn without being attached to a window.
						Integer width = ScreenUtils.getScreenSize(v.getContext()).first;
						shareView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST));
						shareView.layout(0, 0, shareView.getMeasuredWidth(), shareView.getMeasuredHeight());
						// 生成图片
						new AsyncTask<String, Void, GroupShare>() {

							@Override
							protected GroupShare doInBackground(String... params) {
								// Renders the card to a bitmap on a background thread and writes
								// it into the share directory under a name taken from
								// elapsedRealtime. Any Throwable turns into a null result. The
								// finally block closes the stream and recycles the bitmap, since
								// only the file path goes on to the GroupShare.
								Bitmap bitmap = null;
								FileOutputStream out = null;
								try {
									bitmap = BitmapUtils2.fromView(shareView);
									File file = new File(StorageUtils.getShareDir(GroupDetailActivity.this), SystemClock.elapsedRealtime() + ".jpg");
									out = new FileOutputStream(file);
									bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
									return new GroupShare(groupModel, file.getAbsolutePath());
								} catch (Throwable e) {
									return null;
								} finally {
									if (out != null) {
										try {
											out.close();
										} catch (IOException ignored) {
										}
									}
									if (bitmap != null && !bitmap.isRecycled()) {
										bitmap.recycle();
									}
								}
							}

							@Override
							protected void onPostExecute(GroupShare groupShare) {
								// A failed render, a missing context or a finishing screen shows a
								// toast instead of the share panel.
								if (groupShare == null || v.getContext() == null || isFinishing()) {
									ToastUtils.show(v.getContext(), "");
								} else {
									// The helper and its listener are created on first use and
									// reused for later invites. onDestroy() releases them.
									if (shareHelper == null) {
										shareHelper = new ShareHelper(GroupDetailActivity.this, ShareType.SHARE_TYPE_FORUM);
										shareHelper.setShareListener(new ShareManager.ShareListener() {
											@Override
											public void onSuccess(ShareChannel platform) {
												// This channel gets the icon tip and is reported
												// with flag 1. Every other channel gets the plain
												// success tip and flag 0. Failure, cancel and start
												// events from this channel change no tips.
												if (platform == ShareChannel.TYPE_CHEYOU) {
													progressTips.showWithIcon("发送邀请成功", R.drawable.widget_tips_dialog_success_icon);
													ShareReporter.reportShareLegacy(GroupDetailActivity.this, ShareType.SHARE_TYPE_FORUM, 1, groupId, null);
												} else {
													progressTips.showSuccess("发送邀请成功");
													ShareReporter.reportShareLegacy(GroupDetailActivity.this, ShareType.SHARE_TYPE_FORUM, 0, groupId, null);
												}
											}

											@Override
											public void onFailure(ShareChannel platform) {
												if (platform != ShareChannel.TYPE_CHEYOU) {
													progressTips.showFailure("发送邀请失败");
												}
											}

											@Override
											public void onCancel(ShareChannel platform) {
												if (platform != ShareChannel.TYPE_CHEYOU) {
													progressTips.cancel();
												}
											}

											@Override
											public void onStart(ShareChannel platform) {
												if (platform != ShareChannel.TYPE_CHEYOU) {
													progressTips.showLoading("");
												}
											}
										});
									}
									shareHelper.setShareInfo(groupShare);
									shareHelper.show();
								}
							}

							@Override
							protected void onPreExecute() {

							}
						}.execute();
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
						progressTips.showFailure("");
					}
				});
				break;
		case R.id.group_owner_layout: {// 显示群主
			// The owner's member page opens only when the group has an owner uid.
			if (!TextUtils.isEmpty(groupModel.getUid())) {
				GroupMemberInfoActivity.start(this, groupId, groupModel.getUid());
			}
			break;
		}
		case R.id.group_level_layout: {// 群升级
			// The owner gets the level-up web page, built with their access token and the group
			// id. Its return (request code 10001) always reloads the detail. Everyone else gets a
			// static rules page with no result.
			if (AccountUtils.getUid(this).equals(groupModel.getUid())) {
				Intent ugiIntent = new Intent(this, CommonBrowserActivity.class);
				ugiIntent.putExtra("extra_type", "hide_menu");
				ugiIntent.putExtra("news_url", ForumApi.API_BASE_URL + "web/group_levelup?" + "ac_token=" + AccountUtils.getAcToken(this) + "" + groupId);
				startActivityForResult(ugiIntent, 10001);
			} else {
				Intent intent1 = new Intent(this, CommonBrowserActivity.class);
				intent1.putExtra("extra_type", "hide_menu");
				intent1.putExtra("news_url", "http://picture.vendor.example/play30600/cjqzgz.html");
				startActivity(intent1);
			}

			break;
		}
		case R.id.group_card_layout: {
			// Opens the generic editor for the user's group card, allowing 0 to 10 characters.
			// onActivityResult() checks the returned text under request code 101.
			Intent intent1 = new Intent(this, CommonEditActivity.class);
			intent1.putExtra("extra_title", "");
			intent1.putExtra("extra_min_size", 0);
			intent1.putExtra("extra_max_size", 10);
			intent1.putExtra("extra_content", groupModel.getGroup_nick());
			intent1.putExtra("extra_hint", "昵称长度1-10个字");
			startActivityForResult(intent1, 101);
			break;
		}
		case R.id.group_clear_msg_records: {// 清楚聊天记录
			AlertDialogBuilder.create(GroupDetailActivity.this).setMessage("").setNegativeButton("", null).setPositiveButton("", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 清除聊天记录
					AppInitializer.getChatDao().clearGroupMessages(groupId);
					recordsCleared = true;
				}
			}).show();
			break;
		}
		case R.id.group_complaint_layout: // 投诉与举报
			if (LoginChecker.getInstance().checkLogin((Context) this)) {
				showComplaintDialog();
			}
			break;
		case R.id.group_chatting_btn: {
			// 进入聊天
			if (isActivityGroup()) {
                // Activity groups open their chat through the courier client, using the activity
                // id. Normal groups open GroupChattingActivity with CLEAR_TOP and close this
                // screen, so an existing chat instance is brought back rather than stacked.
                if (courierClient != null) {
                    courierClient.enterSingleTopicGroup(this, groupModel.getAct2_id());
                }
			} else {
				Intent intent = new Intent(this, GroupChattingActivity.class);
				intent.putExtra("extra_group_id", groupId);
				intent.putExtra("extra_group_name", groupModel.getName());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
			break;
		}
		default:
			break;
		}
		}
	}

	/**
	 * Fills the off-screen share card from groupModel, using empty text for any missing field. The
	 * QR bitmap is set directly, while the logo is loaded asynchronously into the card.
	 */
	private void fillShareView(Bitmap bitmap) {
		TextView tvName = (TextView) shareView.findViewById(R.id.dratetia_share_name);
		TextView tvCity = (TextView) shareView.findViewById(R.id.dratetia_share_city);
		TextView tvOwner = (TextView) shareView.findViewById(R.id.dratetia_share_owner);
		TextView tvMember = (TextView) shareView.findViewById(R.id.dratetia_share_member);
		ImageView ivCode = (ImageView) shareView.findViewById(R.id.dratetia_share_code);
		ImageView ivImage = (ImageView) shareView.findViewById(R.id.dratetia_share_group_img);

		// 群名称
		tvName.setText(StringUtils.defaultIfEmpty(groupModel.getName(), ""));

		// 城市
		if (groupModel.getPoi_info() != null) {
			tvCity.setText(StringUtils.defaultIfEmpty(groupModel.getPoi_info().getPoi_city(), ""));
		} else {
			tvCity.setText("");
		}
		// 群主
		tvOwner.setText(StringUtils.defaultIfEmpty(groupModel.getOwner_nick(), ""));
		// 群人数
		tvMember.setText(StringUtils.defaultIfEmpty(groupModel.getMembers(), ""));

		// 二维码
		ivCode.setImageBitmap(bitmap);

		//群logo
		ImageLoader.getInstance().displayImage(groupModel.getLogo(),ivImage,ImageOptions.getLogoOptions());

	}


	/** Refreshes the group's nicks kept here, so the owner shows under their group nick. */
	private void updateGroupNick2() {
		GroupApi.getGroupNicks(groupId, new JsonHttpCallback() {
			@Override
			public void onSuccess(Object o) {
				JsonGlobalResult<GroupNicks> result = (JsonGlobalResult<GroupNicks>) o;
				// The local nick store is written only for a successful response that has a user
				// list. Failures leave it as it was.
				if (result.getCode() == 1 && result.getData() != null && result.getData().getUser() != null) {
					new GroupNickDao(getApplicationContext()).updateUsers(result.getData().getUser());
				}
			}
		});
	}

	private void showComplaintDialog() {
		ComplaintDialogHelper.show(this, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				int type = 1;
				// Maps the dialog's item index 0 to 3 onto report types 1 to 4, so index 2 sends
				// type 3. Any other index falls back to type 1.
				if (which >= 0 && which <= 3) {
					type = which + 1;
				}
				submitComplaint(groupId, type);
			}
		});
	}

	private void submitComplaint(String groupId, int type) {
		ForumApi.reportGroup(groupId, type, new JsonHttpCallback() {

			public void handleComplaintResult(JsonBaseResult responseResult) {
				if (responseResult.getCode() == 1) {
					// 成功
					progressTips.showSuccess("");
				} else {
					// 失败
					progressTips.showFailure(responseResult.getMsg());
				}
			}

			@Override
			public void onSuccess(Object data) {
				handleComplaintResult((JsonBaseResult) data);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				progressTips.showNetworkError();
			}

			@Override
			public void onStart() {
				// Checks progressTips for null before showing the loading tip, though the other
				// callbacks in this method use it without a check.
				if (progressTips != null) {
					progressTips.showLoading("");
				}
			}

			@Override
			public void onFinish() {
				progressTips.hideLoading();
			}

		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A return from the level-up page reloads and marks the group changed whatever the result
		// code, since the web page does not report one.
		if (requestCode == 10001) {
			// 从群升级页面返回
			loadGroupDetail(false);
			groupChanged = true;

		} else if (resultCode == RESULT_OK) {
			// RESULT_OK from the info editor (10000), the member list (20000) or the friend picker
			// (10003) triggers a quiet reload, and the group is marked changed.
			if (requestCode == 10000 || requestCode == 20000 || requestCode == 10003) {
				// 如果返回成功刷新数据
				loadGroupDetail(false);
				groupChanged = true;
			} else if (requestCode == 101) {
				// 个人名片
				String content = data.getStringExtra("extrs_ret");
				// An empty result is accepted and sent as is. Otherwise the length measured by
				// StringUtils.getLength must be between 1 and 10; a length of 12, for example,
				// only shows the length toast.
				if (TextUtils.isEmpty(content) || (StringUtils.getLength(content) <= 10 && StringUtils.getLength(content) >= 1)) {
					updateGroupNick(content);
				} else {
					ToastUtils.show(GroupDetailActivity.this, "昵称长度为1-10个字");
				}
			}
		}
	}

	private void updateGroupNick(final String value) {
		// The progress callback shows the saving, failure and success tips. On success only the
		// local model and the card label change, with no reload.
		GroupApi.updateGroupNick(groupId, AccountUtils.getUid(this), value, new ProgressJsonCallback<JsonBaseResult>(this, 1, "正在修改昵称", "", "修改昵称成功") {

			@Override
			public void onSuccessResult(JsonBaseResult responseResult) {
				groupModel.setGroup_nick(value);
				cardNameView.setText(TextUtils.isEmpty(groupModel.getGroup_nick()) ? "" : groupModel.getGroup_nick());
			}

		});
	}

	/**
	 * A group counts as an activity group when its activity id parses to a number above 0. For
	 * example, "123" is one and "0" is not. With no model loaded, it is false.
	 */
	private boolean isActivityGroup() {
		return groupModel != null && NumberUtils.parseInt(groupModel.getAct2_id()) > 0;
	}

	@Override
	protected void onDestroy() {
		// Releases the share helper only if an invite created it.
		if (shareHelper != null) {
			shareHelper.release();
		}
		super.onDestroy();
	}

}
