/*
 * Lists a user's featured topics, taken from the "extra_uid" extra, in a pull-to-refresh list that
 * has pull-down disabled and supports load-more only. The toolbar title depends on whether that
 * user is the logged-in one and on the "extra_usex" extra. loadTopics fetches pages of 20, keyed
 * by the pos cursor; a null pos marks the first page. Each response either replaces or appends the
 * adapter's topics and then advances pos.
 */
package cn.branonex.dratetia.ui.profile;

import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.forum.TieZiListModel;
import cn.branonex.dratetia.model.forum.TieZiResultJson;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.chelunhui.widget.ChelunbarPullToRefreshListView;
import cn.branonex.dratetia.ui.forum.adapter.ForumTopicAdapter;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.utils.ToastUtils;

import cn.branonex.dratetia.widget.PageAlertView;

import com.net.http.client.callback.JsonHttpCallback;
import org.apache.http.Header;

/**
 * 某人的精华话题
 * 
 * 
 */
public class KernelListByUidActivity extends BaseActivity {

	private ChelunbarPullToRefreshListView pullListView;
	private ForumTopicAdapter adapter;

	/** 分页位置 */
	private String pos;
	/** uid */
	private String uid;

	private View loadingView;
	private PageAlertView alertView;
	private String userSex;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_kernel_list_by_user;
	}

	@Override
	protected void initViews() {
		uid = getIntent().getStringExtra("extra_uid");
		userSex = getIntent().getStringExtra("extra_usex");

		// The user's own list gets the "my" title; otherwise "0" in the sex extra selects the
		// feminine title, and any other value, including null, selects the masculine one.
		if(uid != null && uid.equals(AccountUtils.getUserInfo(this).getUid())) {
			// 我的
			getToolbar().setTitle("我的精华帖");
		} else if("0".equals(userSex)){
			// 她的
			getToolbar().setTitle("她的精华帖");
		} else {
			// 他的
			getToolbar().setTitle("他的精华帖");
		}

		setBackNavigation();
		loadingView = findViewById(R.id.loading);
		alertView = (PageAlertView) findViewById(R.id.alert);
		pullListView = (ChelunbarPullToRefreshListView) findViewById(R.id.kernel_list);
		pullListView.setFootViewBackground(R.drawable.selector_generic_row);
		pullListView.setHeadPullEnabled(false);
		pullListView.setOnMoreListener(new ChelunbarPullToRefreshListView.OnMoreListener() {

			@Override
			public void onLoadMore() {
				loadTopics();
			}
		});

		adapter = new ForumTopicAdapter(this);
		pullListView.setAdapter(adapter);

		loadTopics();
	}

	private void loadTopics() {
		ForumApi.getUserKernelTopics(uid, 20, pos, new JsonHttpCallback() {

			@Override
			public void onSuccess(Object obj) {
				handleResult((TieZiResultJson) obj);
			}

			public void handleResult(TieZiResultJson message) {
				TieZiListModel data = message.getData();
				if (data == null) {
					data = new TieZiListModel();
				}

				// The empty alert is shown only for the first page; an empty later page just ends
				// the list.
				if (pos == null && (data.getTopic() == null || data.getTopic().size() == 0)) {
					alertView.show("还没有精华话题", R.drawable.alert_history);
				}

				// A page is used only when it has both topics and user infos; otherwise the footer
				// is reset and pos stays unchanged.
				if (data.getTopic() != null && data.getUser() != null) {
					adapter.addUserInfos(data.getUser());
					int size = data.getTopic().size();
					if (pos == null) {
						adapter.setTopics(data.getTopic());
						pullListView.setVisibility(View.VISIBLE);
					} else {
						adapter.addTopics(data.getTopic());
						adapter.notifyDataSetChanged();
					}

					pos = data.getPos();

					// A full page of 20 suggests more may follow, so the "more" footer is offered;
					// a shorter page marks the end.
					if (size >= 20) {
						pullListView.showMoreText(true);
					} else {
						pullListView.resetFoot();
					}
				} else {
					pullListView.resetFoot();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				// With nothing loaded, a full-page alert is shown instead of a toast. When the
				// count is a multiple of 20, for example 40, the last page was full, so a retry
				// footer is offered. With 35 items, the list had already ended, and nothing is
				// shown.
				if (adapter.getCount() == 0) {
					alertView.show("网络异常" ,R.drawable.alert_wifi);
				} else if (adapter.getCount() % 20 == 0) {
					ToastUtils.show(KernelListByUidActivity.this, "加载失败");
					pullListView.showFootText("点击重新加载", true);
				}
			}

			@Override
			public void onStart() {
				// The loading view covers only the first-page request; later pages rely on the
				// list footer.
				if (pos == null) {
					loadingView.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onFinish() {
				loadingView.setVisibility(View.GONE);
			}
		});
	}

	@Override
	public void onClick(View view) {

	}
}
