/*
 * Shows a paged, pull-to-refresh list of topics for the forum passed in the intent, and gives
 * admins and forum managers a per-topic moderation menu. initData reads the forum, builds the
 * views and then loads the first page. The paging cursor pos decides whether a response replaces
 * the list or extends it. A manage button opens an action sheet, showActionMenu turns the chosen
 * action into a prompt, and showConfirmDialog or the shared reason dialog starts an API call. On
 * success, that call updates the topic's type bit flags in place and redraws the adapter.
 * selectedTopic, actionDialog and reasonDialog carry the chosen row between these steps.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.ForumModel;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import cn.branonex.dratetia.model.forum.TieZiListModel;
import cn.branonex.dratetia.model.forum.TieZiResultJson;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.chelunhui.ForumClassifyActivity;
import cn.branonex.dratetia.ui.forum.adapter.TopicListAdapter;
import cn.branonex.dratetia.ui.forum.utils.ForumDialogs;
import cn.branonex.dratetia.ui.forum.utils.ForumRoleUtils;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.ui.setting.UpdateUserInfoActivity;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.widget.dialog.ActionSheetDialog;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;
import cn.branonex.dratetia.widget.pullToRefresh.base.RefreshableListView;

import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;

import com.net.http.client.callback.JsonHttpCallback;
import java.util.List;

import org.apache.http.Header;

/**
 * Topic list screen for one forum, with moderation actions driven by the bit flags in each topic's
 * type value.
 */
public class ShuiTieListActivity extends BaseActivity{
	private PageAlertView alertView;
	private View loadingView;
	private PullRefreshListView listView;
	private YFootView footView;
	private TopicListAdapter adapter;
	/**
	 * Paging cursor returned by the server. null means the next response is a first page: the
	 * adapter is cleared and an empty result shows the empty alert. onStart also treats an empty
	 * string as first page, but only for showing the loading view.
	 */
	private String pos;
	/**
	 * Read from the intent extra "extra_forum". loadTopics and recommendCarWheel read its fid
	 * directly, so the intent must carry it.
	 */
	private ForumModel forum;
	/**
	 * Topic whose manage button was tapped last. The reason dialog is shared by all rows, so its
	 * listener reads this field to know which topic to delete.
	 */
	private ForumTopicModel selectedTopic;
	/**
	 * Rebuilt on every manage tap from that row's author, type flags and the viewer's role.
	 * showActionMenu must run after the assignment because it installs its listener on the current
	 * instance.
	 */
	private ActionSheetDialog actionDialog;
	/**
	 * Created once. showConfirmDialog sets its state before showing it: 1 for a plain delete, 2
	 * for delete plus ban. The item listener reads that state back.
	 */
	private ActionSheetDialog reasonDialog;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_shuitie_list;
	}

	@Override
	protected void initData() {
		// getParcelableExtra returns null when the extra is absent.
		forum = getIntent().getParcelableExtra("extra_forum");
		initToolbar();
		setupViews();
		// setupViews has to run first, because the load callbacks touch loadingView, alertView,
		// footView and the adapter.
		loadTopics();
	}

	private void initToolbar() {
		getTitleBar().setTitle("闲聊区");
		setBackNavigation();
	}

	private void setupViews() {
		alertView = (PageAlertView) findViewById(R.id.alert);
		loadingView = findViewById(R.id.dratetia_loading_view);

		listView = (PullRefreshListView) findViewById(R.id.forum_listview);

		//加载更多
		footView = new YFootView(this, R.drawable.selector_list_item_white_gray);
		footView.setListView(listView);
		// Load-more reuses the current pos, so the request continues from the last page received.
		footView.setOnMoreListener(new YFootView.OnMoreListener() {
			@Override
			public void onMore() {
				loadTopics();
			}
		});
		listView.addFooterView(footView);

		//适配器
		adapter = new TopicListAdapter(this);
		adapter.setTopicItemListener(topicItemListener);
		listView.setAdapter(adapter);

		//下拉刷新
		listView.setOnUpdateTask(new RefreshableListView.OnUpdateTaskListener() {
			@Override
			public void onUpdate() {
				// Resetting the cursor makes the response clear and replace the whole list instead
				// of appending.
				pos = null;
				loadTopics();
			}

			@Override
			public void onUpdateFinish() {

			}
		});

		reasonDialog = ForumDialogs.createReasonDialog(this);
		reasonDialog.setOnActionListener(new ActionSheetDialog.ActionDialogListener() {
			@Override
			public void onClickPb(int position) {
				// The text of the chosen item is sent as the delete reason.
				String reason = reasonDialog.getItemText(position);
				int dialogState = reasonDialog.getState();
				int freeze = 0;
				//状态 2 为关小黑屋
				if (dialogState == 2) {
					freeze = 1;
				}
				if (selectedTopic != null) {
					// May be null if the author was not in the users sent with the page;
					// deleteTopic only skips the local ban update in that case.
					UserInfo userInfo = adapter.getUser(selectedTopic.getUid());
					deleteTopic(selectedTopic, freeze, reason, userInfo);
				}
				reasonDialog.dismiss();
			}
		});
	}


	/**
	 * Replaces the action sheet listener with one bound to this topic and author. flags is read
	 * once, when the menu opens, and decides which wording each prompt uses. Actions 11, 6 and 9
	 * open other screens directly. Every other listed action goes through showConfirmDialog. Ids
	 * not in the switch only dismiss the sheet.
	 */
	private void showActionMenu(final ForumTopicModel topic, final UserInfo user) {
		final int flags = topic.getType();
		actionDialog.setOnActionListener(new ActionSheetDialog.ActionDialogListener() {
			@Override
			public void onClickPb(int position) {
				int actionNumber = actionDialog.getActionId(position);
				final String typeName = topic.isActivityType() ? "活动" : "话题";
				switch (actionNumber) {
					case 11:
						Intent intent = new Intent(ShuiTieListActivity.this, UpdateUserInfoActivity.class);
						intent.putExtra("type", 7);
						intent.putExtra("topic_id", topic.getTid());
						startActivity(intent);
						break;
					case 1:
						// Bit 1 picks the wording. For example, type 9 gives 9 & 1 = 1, so the
						// unpin prompt is shown.
						if ((flags & 1) > 0) {
							showConfirmDialog("确定取消置顶?", actionNumber, user, topic);
						} else {
							showConfirmDialog("确定置顶?", actionNumber, user, topic);
						}
						break;
					case 2:
						if ((flags & 8) > 0) {
							showConfirmDialog("确定取消加精?", actionNumber, user, topic);
						} else {
							showConfirmDialog("确定加精?", actionNumber, user, topic);
						}
						break;
					case 3:
						showConfirmDialog("确定推荐为车轮精选?", actionNumber, user, topic);
						break;
					case 4:
						// With bit 4 set nothing is shown and the sheet just closes.
						if ((flags & 4) > 0) {
							//不可删除
						} else {
							showConfirmDialog(String.format("确定删除此%s?", typeName), actionNumber, user, topic);
						}
						break;
					case 5:
						// Dereferences user, so the author must be present in the adapter's user
						// list.
						if (user.getIs_ban() == 0) {
							showConfirmDialog("确定删除并关小黑屋?", actionNumber, user, topic);
						} else {
							showConfirmDialog("取消关闭小黑屋?", actionNumber, user, topic);
						}
						break;
					case 6:
						ForumClassifyActivity.start(ShuiTieListActivity.this, topic.getTid());
						break;
					case 7:
						if ((flags & 32) > 0) {
							showConfirmDialog(String.format("确定取消锁定%s?", typeName), actionNumber, user, topic);
						} else {
							showConfirmDialog(String.format("确定锁定%s?", typeName), actionNumber, user, topic);
						}
						break;
					case 9:
						//编辑
						ForumSendTopicActivity.startEditTopicFromActivity(ShuiTieListActivity.this, topic);
						break;
				}
				actionDialog.dismiss();
			}
		});
	}

	/**
	 * For actions 4 and 5 the message argument is not used; those branches build their own
	 * dialogs. The other actions share one confirm dialog whose positive button dispatches on
	 * actionNumber.
	 */
	private void showConfirmDialog(String dialogMessage, final int actionNumber, final UserInfo user, final ForumTopicModel topic) {
		final int flags = topic.getType();
		// Activity wording here comes from bit 0x800, while showActionMenu uses isActivityType().
		final boolean isActivity = (flags & 0x800) > 0;
		if (actionNumber == 4) {//普通删除
			if ((flags & 4) > 0) {
				//不可删除
			} else {
				String dialogTip = isActivity ? "是否确定取消该活动?" : "是否确定删除该话题?";
				// Deleting one's own topic asks only for confirmation and sends no reason. Anyone
				// else's topic goes through the reason picker, whose listener deletes
				// selectedTopic.
				if (topic.getUid().equals(AccountUtils.getUid(this))) {
					ForumDialogs.createConfirmDialog(this, dialogTip, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteTopic(topic, 0, null, user);
						}
					}).show();
				} else {
					reasonDialog.setState(1);
					reasonDialog.setTitle("请选择删除原因");
					reasonDialog.show();
				}
			}
		} else if (actionNumber == 5) {//小黑屋
			// An already banned author is unbanned right away; the prompt text prepared by
			// showActionMenu is not shown on this path.
			if (user.getIs_ban() == 1) {
				unbanUser(topic, user);
			} else {
				// For one's own topic, confirming deletes with freeze 1 and a null reason;
				// otherwise the reason picker opens in state 2.
				if (topic.getUid().equals(AccountUtils.getUid(this))) {
					ForumDialogs.createConfirmDialog(this, "确定删除并关小黑屋?", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							deleteTopic(topic, 1, null, user);
						}
					}).show();
				} else {
					reasonDialog.setState(2);
					reasonDialog.setTitle("请选择关小黑屋原因");
					reasonDialog.show();
				}
			}
		} else {
			AlertDialogBuilder.with(this)
					.setMessage(dialogMessage)
					.setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (actionNumber) {
								case 1:
									// flags was captured when this dialog was built, so the pin,
									// essence or lock direction is fixed at that moment.
									if ((flags & 1) > 0) {
										cancelTop(topic);
									} else {
										setTop(topic);
									}
									break;
								case 2:
									if ((flags & 8) > 0) {
										cancelEssence(topic);
									} else {
										setEssence(topic);
									}
									break;
								case 3:
									recommendCarWheel(topic);
									break;
								case 6:
									Intent intent = new Intent(ShuiTieListActivity.this, ForumClassifyActivity.class);
									intent.putExtra("forum_topic_id", topic.getTid());
									startActivity(intent);
									break;
								case 7:
									if ((flags & 32) > 0) {
										unlockTopic(topic);
									} else {
										lockTopic(topic);
									}
									break;
							}
						}
					}).create().show();
		}
	}

	/**
	 * Field initializer, so it exists before initData, and setupViews can hand it to the adapter.
	 */
	TopicListAdapter.TopicItemListener topicItemListener = new TopicListAdapter.TopicItemListener() {
		@Override
		public void onTopicViewClick(View view, ForumTopicModel topicModel) {
		}

		@Override
		public void onBindTopic(final ForumTopicModel topic, final TopicListAdapter.TopicViewHolder topicVew, int position) {
			// Topics listed in readTopicIds get the grey title and all others the dark one. Both
			// branches set a color because row views are reused.
			if (AppInitializer.readTopicIds.contains(topic.getTid())) {
				topicVew.titleView.setTextColor(0xff878787);
			} else {
				topicVew.titleView.setTextColor(0xff333333);
			}
			// Can be null; the manage click handlers dereference it.
			final UserInfo user = adapter.getUser(topic.getUid());

			topicVew.manageBar.extraView.setVisibility(View.GONE);
			topicVew.manageBar.manageButton.setTextColor(getResources().getColor(R.color.forum_dan_blue));

			// Admins and forum managers get the full menu, built with the admin flag and a power
			// of 0. Each branch sets the button and divider visibility explicitly so a reused row
			// never keeps the previous row's state.
			if (ForumRoleUtils.isAdmin(ShuiTieListActivity.this) || (forum != null && forum.getIs_manager() == 1)) {//是否是超管或者版主
				topicVew.manageBar.manageButton.setVisibility(View.VISIBLE);
				topicVew.manageBar.manageDivider.setVisibility(View.VISIBLE);
				topicVew.manageBar.manageButton.setText("管理");
				topicVew.manageBar.manageButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (forum != null) {
							// Stored before the sheet opens so a later reason pick deletes this
							// topic.
							selectedTopic = topic;
							actionDialog = ForumDialogs.createManageDialog(ShuiTieListActivity.this,
									user.getUid(),
									topic.getType(),
									user.getIs_ban(),
									ForumRoleUtils.isAdmin(ShuiTieListActivity.this),
									0,
									forum.getAuth());
							showActionMenu(topic, user);
							actionDialog.show();
						}
					}
				});

			} else if (forum != null && forum.getIs_son_manager() == 1 && forum.getSon_manager_power() > 0) {
				//小版主
				if (topic.isActivityType()) {
					topicVew.manageBar.manageButton.setVisibility(View.GONE);
					topicVew.manageBar.manageDivider.setVisibility(View.GONE);

				} else {
					topicVew.manageBar.manageButton.setVisibility(View.VISIBLE);
					topicVew.manageBar.manageDivider.setVisibility(View.VISIBLE);
					topicVew.manageBar.manageButton.setText("管理");
					topicVew.manageBar.manageButton.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (forum != null) {
								//话题管理
								selectedTopic = topic;
								actionDialog = ForumDialogs.createManageDialog(ShuiTieListActivity.this,
										user.getUid(),
										topic.getType(),
										user.getIs_ban(),
										false,
										forum.getSon_manager_power(),
										forum.getAuth());
								showActionMenu(topic, user);
								actionDialog.show();
							}
						}
					});
				}

			} else {
				topicVew.manageBar.manageButton.setVisibility(View.GONE);
				topicVew.manageBar.manageDivider.setVisibility(View.GONE);
			}
		}
	};

	/**
	 * A null topic does nothing. On code 1 the topic object bound to the row is removed from the
	 * adapter's list, and with freeze 1 the author is also marked banned locally, so the ban
	 * prompts switch wording. On any other code the server message is shown. On failure the
	 * loading dialog is closed.
	 */
	private void deleteTopic(ForumTopicModel topic, int freeze, String reason, final UserInfo user) {
		if (topic != null) {
			tipDialog.showLoading("正在删除...");
			ForumApi.deleteTopic(ShuiTieListActivity.this, topic.getTid(), reason, freeze, new JsonHttpCallback() {
				@Override
				public void onSuccess(Object o) {
					handleResult((JsonBaseResult) o);
				}

				public void handleResult(JsonBaseResult baseResult) {
					if (baseResult.getCode() == 1) {
						tipDialog.showSuccess("删除成功");
						if (user != null && freeze == 1) {
							user.setIs_ban(1);
						}
						adapter.getItems().remove(topic);
						adapter.notifyDataSetChanged();
					} else {
						tipDialog.showError(baseResult.getMsg());
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					tipDialog.dismiss();
				}
			});
		}
	}

	/**
	 * Needs both the author and the topic; otherwise only a toast is shown. The loading dialog
	 * opens from onStart. On code 1 the local author is marked unbanned so the menu offers banning
	 * again.
	 */
	public void unbanUser(final ForumTopicModel topic, final UserInfo user) {
		if (user != null && topic != null) {
			ForumApi.unbanUser(ShuiTieListActivity.this, user.getUid(), topic.getFid(), "前台操作", new JsonHttpCallback() {
				@Override
				public void onSuccess(Object o) {
					handleResult((JsonBaseResult) o);
				}

				@Override
				public void onStart() {
					tipDialog.showLoading("正在提交...");
				}

				public void handleResult(JsonBaseResult baseResult) {
					if (baseResult.getCode() == 1) {
						adapter.notifyDataSetChanged();
						user.setIs_ban(0);
						tipDialog.showSuccess("操作成功");
					} else {
						tipDialog.showError(baseResult.getMsg());
					}
				}

				@Override
				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					tipDialog.dismiss();
				}
			});
		} else {
			ToastUtils.show(ShuiTieListActivity.this, "无法操作");
		}
	}

	/**
	 * On code 1 the local type flags are updated in place and the adapter redrawn, so the row
	 * reflects the change without reloading the page.
	 */
	private void cancelTop(final ForumTopicModel topic) {
		tipDialog.showLoading("正在提交...");

		ForumApi.cancelTopTopic(ShuiTieListActivity.this, topic.getTid(), null, new JsonHttpCallback() {
			@Override
			public void onSuccess(Object o) {
				handleResult((JsonBaseResult) o);
			}

			public void handleResult(JsonBaseResult baseResult) {
				if (baseResult.getCode() == 1) {
					int typeInt = topic.getType();
					// Only the pinned bit is cleared and every other flag is kept. For example,
					// type 9 (pinned + essence) becomes 8.
					typeInt = typeInt & (~1);
					topic.setType(typeInt);
					tipDialog.showSuccess("取消置顶成功");
					adapter.notifyDataSetChanged();
				} else {
					tipDialog.showError(baseResult.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				tipDialog.dismiss();
			}
		});
	}

	private void setTop(final ForumTopicModel topic) {
		tipDialog.showLoading("正在提交...");

		// Current time in whole seconds. For example, 1234567 ms becomes "1234".
		String topTime = String.valueOf(System.currentTimeMillis() / 1000L);
		ForumApi.topTopic(ShuiTieListActivity.this, topic.getTid(), topTime, null, new JsonHttpCallback() {
			@Override
			public void onSuccess(Object o) {
				handleResult((JsonBaseResult) o);
			}

			public void handleResult(JsonBaseResult baseResult) {
				if (baseResult.getCode() == 1) {
					int typeInt = topic.getType();
					// Sets only bit 1. For example, type 8 becomes 9.
					typeInt = typeInt | 1;
					topic.setType(typeInt);
					tipDialog.showSuccess(String.format("置顶成功"));
					adapter.notifyDataSetChanged();
				} else {
					tipDialog.showError(baseResult.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				tipDialog.dismiss();
			}
		});
	}

	private void setEssence(final ForumTopicModel topic) {
		tipDialog.showLoading("正在提交...");

		ForumApi.setEssenceTopic(this, topic.getTid(), null, new JsonHttpCallback() {
			@Override
			public void onSuccess(Object o) {
				handleResult((JsonBaseResult) o);
			}

			public void handleResult(JsonBaseResult baseResult) {
				if (baseResult.getCode() == 1) {
					int typeInt = topic.getType();
					// Sets only bit 8. For example, type 1 becomes 9.
					typeInt = typeInt | 8;
					topic.setType(typeInt);
					tipDialog.showSuccess(String.format("加精成功"));
					adapter.notifyDataSetChanged();
				} else {
					tipDialog.showError(baseResult.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				tipDialog.dismiss();
			}
		});
	}

	private void cancelEssence(final ForumTopicModel topic) {
		tipDialog.showLoading("正在提交...");

		ForumApi.cancelEssenceTopic(this, topic.getTid(), null, new JsonHttpCallback() {
			@Override
			public void onSuccess(Object o) {
				handleResult((JsonBaseResult) o);
			}

			public void handleResult(JsonBaseResult baseResult) {
				if (baseResult.getCode() == 1) {
					int typeInt = topic.getType();
					// Clears only bit 8. For example, type 9 becomes 1.
					typeInt = typeInt & (~8);
					topic.setType(typeInt);
					tipDialog.showSuccess("取消加精成功");
					adapter.notifyDataSetChanged();
				} else {
					tipDialog.showError(baseResult.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				tipDialog.dismiss();
			}
		});
	}

	private void recommendCarWheel(final ForumTopicModel topic) {
		tipDialog.showLoading("正在提交...");

		// Sends this screen's forum id with the topic. Success changes no local flags.
		ForumApi.recommendTopic(this, topic.getTid(), forum.getFid(), new JsonHttpCallback() {
			@Override
			public void onSuccess(Object o) {
				handleResult((JsonBaseResult) o);
			}

			public void handleResult(JsonBaseResult baseResult) {
				if (baseResult.getCode() == 1) {
					tipDialog.showSuccess("操作成功，车轮管理员会从众多会长精选中择优采纳");
				} else {
					tipDialog.showError(baseResult.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				tipDialog.dismiss();
			}
		});
	}

	private void lockTopic(final ForumTopicModel topic) {
		tipDialog.showLoading("正在提交...");

		// The fixed text "客户端操作" is sent as the reason with the lock request.
		ForumApi.lockTopic(this, topic.getTid(), "客户端操作", new JsonHttpCallback() {
			@Override
			public void onSuccess(Object o) {
				handleResult((JsonBaseResult) o);
			}

			public void handleResult(JsonBaseResult baseResult) {
				if (baseResult.getCode() == 1) {
					int typeInt = topic.getType();
					// Sets only bit 32. For example, type 1 becomes 33.
					typeInt = typeInt | 32;
					topic.setType(typeInt);
					tipDialog.showSuccess("锁定话题成功");
					adapter.notifyDataSetChanged();
				} else {
					tipDialog.showError(baseResult.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				tipDialog.dismiss();
			}
		});
	}

	private void unlockTopic(final ForumTopicModel topic) {
		tipDialog.showLoading("正在提交...");

		ForumApi.unlockTopic(this, topic.getTid(), "客户端操作", new JsonHttpCallback() {
			@Override
			public void onSuccess(Object o) {
				handleResult((JsonBaseResult) o);
			}

			public void handleResult(JsonBaseResult baseResult) {
				if (baseResult.getCode() == 1) {
					int typeInt = topic.getType();
					// Clears only bit 32. For example, 33 becomes 1.
					typeInt = typeInt & (~32);
					topic.setType(typeInt);
					tipDialog.showSuccess("解锁话题成功");
					adapter.notifyDataSetChanged();
				} else {
					tipDialog.showError(baseResult.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				tipDialog.dismiss();
			}
		});

	}

	/**
	 * Requests up to 20 topics after cursor pos. The 20 must match the page-size test below, which
	 * decides whether the footer still offers more.
	 */
	private void loadTopics() {
		ForumApi.getTopicList(forum.getFid(), 0, 20, pos, 3, null,
				new JsonHttpCallback() {
			@Override
			public void onSuccess(Object o) {
				handleResponse((TieZiResultJson) o);
			}

			@Override
			public void onStart() {
				// The full-screen loading view appears only for a first page; further pages rely
				// on the footer.
				if (TextUtils.isEmpty(pos)) {
					loadingView.setVisibility(View.VISIBLE);
				}
			}

			public void handleResponse(TieZiResultJson resultJson) {
				if (resultJson.getCode() == 1) {
					TieZiListModel tieZiListJson = resultJson.getData();
					// Missing data is replaced by an empty model, so a first page then shows the
					// empty alert and the footer shows no more.
					if (tieZiListJson == null) {
						tieZiListJson = new TieZiListModel();
					}

					// Cleared only on a first page and before adding, so a refresh replaces the
					// list and load-more appends.
					if (pos == null) {
						adapter.clear();
					}

					List<ForumTopicModel> topicList = tieZiListJson.getTopic();

					// The empty alert only appears for an empty first page. An empty later page
					// hides the alert and keeps the rows already shown.
					if (pos == null && (topicList == null || topicList.size() == 0)) {
						alertView.showEmpty("没有内容", R.drawable.alert_history);
					} else {
						alertView.hide();
					}

					// The cursor is advanced here, so the next onMore continues after this page.
					pos = tieZiListJson.getPos();

					// A short page ends paging. For example, 13 topics shows no more, while
					// exactly 20 still offers more, even if the next page turns out empty.
					if (topicList == null || topicList.size() < 20) {
						footView.showNoMore();
					} else {
						footView.showMore(false);
					}

					if (topicList != null) {
						// Users are added before topics so that onBindTopic can find each author
						// through getUser.
						adapter.addUsers(tieZiListJson.getUser());
						adapter.addItems(topicList);
					}

					adapter.notifyDataSetChanged();
				}
			}

			// Failure leaves the list unchanged; onFinish still resets the refresh state.
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
			}

			@Override
			public void onFinish() {
				// Ends the pull-to-refresh animation and hides the loading view after every
				// request that reaches this callback.
				listView.onRefreshComplete();
				loadingView.setVisibility(View.GONE);
			}
		}, 1);
	}

	@Override
	public void onClick(View view) {

	}
}
