/*
 * Shows a paged list of forum users whose source depends on the intent's handle type. Types 1 and
 * 2 show a list passed in the intent with paging off. Type 3 fetches users via
 * ForumApi.getJiaYouUsers, and type 4 fetches forum members via ForumApi.getForumMembers under a
 * search header. initView reads the extras, wires the adapter and listeners, then calls
 * loadFirstPage; refresh and load-more go through refreshMembers and loadMore to the same loader
 * with another action type. Both loaders share the nextPos cursor and one adapter, and the status
 * codes arriving in onError drive the footer, the tips view and the load-more switch.
 */
package cn.branonex.dratetia.ui.forum;

import android.view.LayoutInflater;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.JsonToJiaYouList;
import cn.branonex.dratetia.model.forum.JsonToUserList;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.adapter.MemberAdapter;
import cn.branonex.dratetia.ui.forum.utils.ForumListCallback;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.widget.dialog.SearchDialog;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;
import cn.branonex.dratetia.widget.pullToRefresh.base.RefreshableListView;

import java.util.ArrayList;
import java.util.List;

public class MemberListActivity extends BaseActivity {
	// 加载方式
	private static final int FIRST_LOAD = 1;
	private static final int REFRESHING = 2;
	private static final int LOADING_MORE = 3;

	// 回调中的状态码
	private static final int NO_MORE = 7;
	private static final int HAS_MORE = 8;
	private static final int LOAD_FAILED = 16;
	private static final int NO_DATA = 96;

	private String title;
	private ArrayList<UserInfo> members;
	private String forumId;
	private PullRefreshListView memberListView;
	private FootView footView;
	private LoadingDataTipsView noDataTipsView;
	private MemberAdapter memberAdapter;
	/**
	 * Selects the title and data source: 1 and 2 show the intent's list, 3 the JiaYou list, 4 the
	 * member list; any other value gets the member title, but loadFirstPage then loads nothing.
	 */
	private int handleType;
	private int memberType;
	private boolean isCertified;
	private View headSearchView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forum_member_list;
	}

	@Override
	public void onClick(View v) {}

	@Override
	protected void initView() {
		// Extras fall back to handle type 0, member type 1 and certified false; the member list
		// extra is used only by handle types 1 and 2.
		forumId = getIntent().getStringExtra("tag_fid");
		handleType = getIntent().getIntExtra("tag_handle_type", 0);
		members = getIntent().getParcelableArrayListExtra("tag_member_list");
		memberType = getIntent().getIntExtra("tag_memeber_type", 1);
		isCertified = getIntent().getBooleanExtra("tag_is_renzhen", false);
		memberListView = (PullRefreshListView) findViewById(R.id.member_list);
		memberListView.getRefreshHeadView().setVisibility(View.GONE);
		switch(handleType){
		case 1:
			title = "车轮会帮主";
			break;
		case 2:
			title = "车轮会会长";
			break;
		case 3:
			title = "加油列表";
			break;
		case 4:
			title = "车轮会成员";
			headSearchView = LayoutInflater.from(this).inflate(R.layout.include_head_search_view, null);
			headSearchView.findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The search dialog gets the same member type, certification flag and forum id
					// that the adapter is given below.
					SearchDialog.show(MemberListActivity.this, SearchArgs.create(memberType, isCertified, forumId), "输入昵称搜索成员");
				}
			});
			memberListView.addHeaderView(headSearchView, null, false);
			break;
		default:
			title = "车轮会成员";
			break;
		}
		noDataTipsView = (LoadingDataTipsView) findViewById(R.id.no_data_tip);
		footView = new FootView(this);
		footView.setVerticalPadding(DensityUtils.dip2px(this, 8.0F), DensityUtils.dip2px(this, 8.0F));
		memberAdapter = new MemberAdapter(this);
		memberAdapter.setMemberType(memberType);
		memberAdapter.setCertified(isCertified);
		memberAdapter.setForumId(forumId);
		memberListView.setAdapter(memberAdapter);
		// Refresh and load-more both dispatch on handleType, so for types 1 and 2 they do nothing.
		memberListView.setOnUpdateTask(new RefreshableListView.OnUpdateTaskListener() {
			@Override
			public void onRefreshFinished() {}
			@Override
			public void onRefresh() {
				refreshMembers();
			}
		});
		memberListView.setLoadingMoreListener(new PullRefreshListView.LoadingMoreListener() {
			@Override
			public void onLoadMore() {
				loadMore();
			}
		});
		setupTitle();
		loadFirstPage();
	}

	private void setupTitle() {
		setBackNavigation();
		getTitleBar().setTitle(title);
	}

	private void loadFirstPage() {
		// 关闭下拉刷新
		memberListView.setHeadPullEnabled(false);
		// Types 1 and 2 fill the adapter at once from the intent data and switch load-more off; if
		// that extra is null the list stays empty.
		if (handleType == 1 || handleType == 2) {// 帮主或者会长列表直接禁止下载
			if (members != null) {
				memberAdapter.appendItems(members);
				footView.hideFooter();
				memberListView.setmEnableDownLoad(false);
			}
		} else if (handleType == 4) {// 查看成员列表
			// The list stays hidden behind the loading tips view until a first page with at least
			// one user arrives.
			memberListView.setVisibility(View.GONE);
			loadMembers(FIRST_LOAD);
		} else if (handleType == 3) {// 加油列表
			memberListView.setVisibility(View.GONE);
			loadJiaYouList(FIRST_LOAD);
		}
	}

	private void refreshMembers() {
		if (handleType == 4) {
			loadMembers(REFRESHING);
		} else if (handleType == 3) {
			loadJiaYouList(REFRESHING);
		}
	}

	private void loadMore() {
		if (handleType == 4) {
			loadMembers(LOADING_MORE);
		} else if (handleType == 3) {
			loadJiaYouList(LOADING_MORE);
		}
	}

	/**
	 * Sent with each request and given to ForumListCallback's constructor.
	 */
	private final int pageSize = 20;
	/**
	 * Cursor from the last successful response, null before the first one and shared by both
	 * loaders.
	 */
	private String nextPos;

	private void loadMembers(final int actionType) {
		// Load-more is off while a request runs, so scrolling cannot start a second one; only
		// HAS_MORE and LOAD_FAILED turn it back on.
		memberListView.setmEnableDownLoad(false);
		if (actionType == FIRST_LOAD) {
			noDataTipsView.showLoading();
		}
		ForumApi.getForumMembers(forumId, 0, pageSize, nextPos,
				new ForumListCallback<JsonToUserList>(pageSize) {
					@Override
					public void onStart() {}
					@Override
					public void onSuccess(JsonToUserList data) {
						// An empty page still updates nextPos but leaves the list hidden on a
						// first load; the empty message then depends on onError delivering
						// NO_DATA.
						if (data.getData() != null) {
							if (data.getData().getUser() != null && data.getData().getUser().size() != 0) {
								memberAdapter.appendItems(data.getData().getUser());
								if (actionType == FIRST_LOAD) {
									memberListView.setVisibility(View.VISIBLE);
									noDataTipsView.setVisibility(View.GONE);
								}
							}
							nextPos = data.getData().getPos();
						}
					}

					@Override
					public void onError(int eCode) {
						switch (eCode) {
						// The member list removes the footer on NO_DATA and NO_MORE and re-adds it
						// on HAS_MORE, whereas the JiaYou list keeps the footer attached.
						case NO_DATA:
							footView.showNoMore();
							memberListView.setmEnableDownLoad(false);
							if (actionType == FIRST_LOAD) {
								noDataTipsView.showNoData("该车轮会目前还没有成员");
							}
							memberListView.removeFooterView(footView);
							break;
						case NO_MORE:
							footView.showNoMore();
							memberListView.setmEnableDownLoad(false);
							memberListView.removeFooterView(footView);
							break;
						case HAS_MORE:
							footView.showLoadMore();
							memberListView.setmEnableDownLoad(true);
							memberListView.addFooterView(footView);
							break;
						// Load-more is re-enabled after a failure, so the next scroll retries with
						// the unchanged nextPos.
						case LOAD_FAILED:
							memberListView.setmEnableDownLoad(true);
							footView.showLoadFailed();
							if (actionType == FIRST_LOAD) {
								noDataTipsView.showNetworkError();
							}
							break;
						default:
							break;
						}
					}
				});
	}

	private void loadJiaYouList(final int actionType) {
		memberListView.setmEnableDownLoad(false);
		if (actionType == FIRST_LOAD) {
			noDataTipsView.showLoading();
		}
		ForumApi.getJiaYouUsers(forumId, nextPos, pageSize,
				new ForumListCallback<JsonToJiaYouList>(pageSize) {
					@Override
					public void onStart() {
						// The footer is reset to its load-more state before each request.
						footView.showLoadMore();
					}

					@Override
					public void onSuccess(JsonToJiaYouList data) {
						if (data.getData() != null) {
							List<UserInfo> jiaous = data.getData().getUsers();
							if (jiaous != null && jiaous.size() != 0) {
								memberAdapter.appendItems(jiaous);
								if (actionType == FIRST_LOAD) {
									memberListView.setVisibility(View.VISIBLE);
									noDataTipsView.setVisibility(View.GONE);
								}
							}
							nextPos = data.getData().getPos();
						}
					}

					@Override
					public void onError(int eCode) {
						// Same outcomes as the member list, except that the footer view is never
						// added or removed here, only switched between states.
						switch (eCode) {
						// 已经加载完了
						case NO_MORE:
							footView.showNoMore();
							memberListView.setmEnableDownLoad(false);
							break;
						case NO_DATA:
							footView.showNoMore();
							memberListView.setmEnableDownLoad(false);
							if (actionType == FIRST_LOAD) {
								noDataTipsView.showNoData("该车轮会还没有人加油");
							}
							break;
						// 加载失败
						case LOAD_FAILED:
							memberListView.setmEnableDownLoad(true);
							footView.showLoadFailed();
							if (actionType == FIRST_LOAD) {
								noDataTipsView.showNetworkError();
							}
							break;
						case HAS_MORE:
							footView.showLoadMore();
							memberListView.setmEnableDownLoad(true);
							break;
						default:
							break;
						}
					}
				});
	}
}
