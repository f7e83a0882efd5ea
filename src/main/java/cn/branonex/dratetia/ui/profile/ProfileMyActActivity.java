/*
 * Lists the activities of the user given by the "profile_user_id" extra, on top of
 * BaseListActivity's list, paging and tip views. loadData lets the base class run first and then
 * requests a page with pageSize and the pos cursor. A refresh resets pos to null, and a
 * login-success broadcast triggers one. Each response is passed to onLoadFinished and then
 * advances pos.
 */
package cn.branonex.dratetia.ui.profile;

import android.content.Intent;
import android.content.IntentFilter;

import cn.branonex.dratetia.api.ActivityApi;
import cn.branonex.dratetia.model.activity.JsonActivityAllListResult;
import cn.branonex.dratetia.ui.activity.adapter.ActivityListAdapter;
import cn.branonex.dratetia.ui.forum.utils.ForumListCallback;
import cn.branonex.dratetia.utils.account.AccountUtils;

/**
 * 我的活动
 */
public class ProfileMyActActivity extends BaseListActivity {

	private ActivityListAdapter activityAdapter;
	private String userId;

	@Override
	public void loadData(int type) {
		super.loadData(type);
		// 加载车轮活动
		loadActivities(type);
	}

	@Override
	protected void onReceiveBroadcast(Intent intent) {
		String action = intent.getAction();
		// After the user logs in, the list is reloaded from the first page.
		if ("receiver_login_success".equals(action)) {
			loadData(refreshType);
		}
	}

	@Override
	protected boolean addReceiverActions(IntentFilter intentFilter) {
		intentFilter.addAction("receiver_login_success");
		return true;
	}

	@Override
	public void setupViews() {
		userId = getIntent().getStringExtra("profile_user_id");
		if (userId == null) {
			finish();
		}

		if(userId != null && userId.equals(AccountUtils.getUid(this))) {
			// 我
			getToolbar().setTitle("我的活动");
		} else {
			// 他
			getToolbar().setTitle("TA的活动");
		}

		activityAdapter = new ActivityListAdapter(this);
		this.listView.setAdapter(activityAdapter);
		this.listView.setmEnableDownLoad(true); // 开启加载更多
		this.listView.setHeadPullEnabled(true); // 开启下拉刷新
	}

	private void loadActivities(final int type) {
		// A refresh restarts from the first page; any other type continues from the stored pos.
		if (type == refreshType) {
			this.pos = null;
		}
		ActivityApi.getUserActivities(this, pageSize, this.pos, userId, new ForumListCallback<JsonActivityAllListResult>(pageSize) {

			@Override
			public void onResult(JsonActivityAllListResult message) {
				if (message.getCode() != 1) {
					// An error message is shown only when loading the first page; a failed later
					// page keeps the existing rows.
					if (ProfileMyActActivity.this.pos == null) {
						tipsView.showMessage(message.getMsg(), false);
					}
				} else {
					if (message.getData() != null) {
						// Only a first-page response replaces the adapter's rows; later pages
						// append to them.
						if (ProfileMyActActivity.this.pos == null) {
							activityAdapter.clear();
						}
						activityAdapter.setUsers(message.getData().getUsers());
						if (message.getData().getActivity() != null) {
							activityAdapter.addActivities(message.getData().getActivity());
						}
						activityAdapter.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void onComplete(int code, JsonActivityAllListResult message) {
				// onLoadFinished runs before pos is advanced, so onResult above still saw the pos
				// of the request that produced this response.
				ProfileMyActActivity.this.onLoadFinished(type, code, activityAdapter.getCount(), message, "目前暂无活动");
				if (message != null) {
					ProfileMyActActivity.this.pos = message.getPos();
				}
			}
		});
	}

}
