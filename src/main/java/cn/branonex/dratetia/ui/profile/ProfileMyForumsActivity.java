/*
 * Shows the forums joined by the user given by the "profile_user_id" extra, as a single list with
 * load-more and pull-down both disabled. loadData calls loadForums, which requests up to 25 forums
 * with no cursor and stores the request in the base class's request field. The response goes
 * through CodeChecker, fills the adapter, and switches the state view between loading, empty,
 * network-error and hidden.
 */
package cn.branonex.dratetia.ui.profile;

import android.content.Context;

import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.chelunbar.BisForumListModel;
import cn.branonex.dratetia.model.chelunbar.JsonForumListModel;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.ui.profile.adapter.ProfileForumAdapter;
import cn.branonex.dratetia.ui.profile.helper.CodeChecker;
import cn.branonex.dratetia.utils.account.AccountUtils;


import com.net.http.client.callback.JsonHttpCallback;
import java.util.List;

import org.apache.http.Header;

/**
 * 他的吧
 */
public class ProfileMyForumsActivity extends BaseListActivity {

	private ProfileForumAdapter forumAdapter;
	private String userId;

	@Override
	public void setupViews() {
		super.setupViews();
		userId = getIntent().getStringExtra("profile_user_id");
		// Compares against the logged-in uid to choose the "mine" or "TA" title.
		if (AccountUtils.getUid(this).equals(userId)) {
			// 我的吧
			getToolbar().setTitle("我的吧");
		} else {
			// TA的吧
			getToolbar().setTitle("TA的吧");
		}

		// 初始化适配器
		forumAdapter = new ProfileForumAdapter(this);
		this.listView.setAdapter(forumAdapter);
		this.listView.setmEnableDownLoad(false); // 关闭加载更多
		this.listView.setHeadPullEnabled(false); // 关闭下拉刷新
	}

	@Override
	public void loadData(int type) {
		super.loadData(type);
		loadForums(this);
	}

	/**
	 * 加载我的车轮
	 */
	public void loadForums(final Context context) {
		// A null cursor always fetches the first 25, which is why paging is turned off in
		// setupViews.
		request = ForumApi.getUserForumList(context, userId, 25, null, new JsonHttpCallback() {
			@Override
			public void onSuccess(Object obj) {
				handleResult((JsonForumListModel) obj);
			}

			@Override
			public void onStart() {
				super.onStart();
				if (pos == null) {
					stateView.showLoading();
				}
			}

			@Override
			public void onFinish() {
				if (forumAdapter.getCount() != 0) {
					stateView.hide();
				}
			}

			public void handleResult(JsonForumListModel message) {
				if (context == null) {
					return;
				}

				// A code rejected by CodeChecker is forced to -1, so it falls into the non-success
				// branch and only hides the state view.
				if (!CodeChecker.check(context, message.getCode())) {
					message.setCode(-1);
				}

				if (message.getCode() == 1) {
					// 数据
					BisForumListModel forumListResultBis = message.getData();
					if (forumListResultBis == null) {
						forumListResultBis = new BisForumListModel();
					}

					pos = message.getPos();
					List<ForumModel> forumList = forumListResultBis.getForum();
					if (forumList != null && forumList.size() != 0) {
						forumAdapter.addForums(forumList);
					}

					// The empty message appears only when no forum at all has been added;
					// otherwise the state view is hidden.
					if (forumAdapter != null && forumAdapter.getCount() == 0) {
						stateView.showEmpty("一个车轮会也没有加入");
					} else {
						stateView.hide();
					}
				} else {
					stateView.hide();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// The network error replaces the view only while the list is empty.
				if (forumAdapter.getCount() == 0) {
					stateView.showNetworkError();
				}
			}
		});
	}
}
