/*
 * Lists a forum's chairman candidates page by page and lets the signed-in user join or leave the
 * race from a toolbar item. Each page is requested at an offset of pageIndex times pageSize, and
 * pageIndex advances only when the page at the current index succeeds. The first response after
 * statusLoaded is cleared sets applyStatus from has_me, which decides both the menu title and what
 * a menu tap does. A login broadcast and a successful return from the application form clear
 * statusLoaded and reload, so the flag and the rows are refreshed. Quitting removes the user's own
 * row locally.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.forum.JsonCandidateResult;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.account.login.LoginChecker;
import cn.branonex.dratetia.ui.forum.adapter.CandidateListAdapter;
import cn.branonex.dratetia.ui.forum.utils.ForumListCallback;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.ui.profile.VIPUserAuthActivity;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;
import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 论坛会长候选人列表
 * 
 */
public class ForumCandidateListActivity extends BaseActivity {

	private PullRefreshListView listView;
	private View bottomView;
	/**
	 * Rows per request; also the step that turns a page index into an offset.
	 */
	private int pageSize;
	/**
	 * Index of the next page to request; it starts at 0, grows only in onPageLoaded, and is reset
	 * to 0 on login.
	 */
	private int pageIndex;
	private FootView footView;
	private LoadingDataTipsView dataTipsView;

	private CandidateListAdapter candidateAdapter;
	private String forumId;
	/**
	 * Limits reading has_me to once per load cycle; it is cleared whenever the flag may have
	 * changed.
	 */
	private boolean statusLoaded;
	/**
	 * 1 when has_me says the current user is already a candidate; any other value makes the menu
	 * offer to apply.
	 */
	private int applyStatus;
	private MenuItem applyMenuItem;
	/**
	 * Request code shared by submitApply and onActivityResult.
	 */
	private final int applyRequestCode = 1001;

	public ForumCandidateListActivity() {
		pageSize = 20;
		pageIndex = 0;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forum_candidate_list;
	}

	@Override
	protected void initView() {
		forumId = getIntent().getStringExtra("tag_forum_id");

		initMenu();

		listView = (PullRefreshListView) findViewById(R.id.forum_candidate_listview);
		candidateAdapter = new CandidateListAdapter(this, forumId, loadingDialog);
		footView = new FootView(this);
		dataTipsView = (LoadingDataTipsView) findViewById(R.id.dataTipsView);
		initBottomView();
		footView.getMoreView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The footer tap and the load-more listener both request the page at pageIndex and
				// switch load-more off; only a later response with status 8 turns it back on.
				loadCandidates(pageIndex, false);
				listView.setmEnableDownLoad(false);
			}
		});
		listView.setLoadingMoreListener(new PullRefreshListView.LoadingMoreListener() {
			@Override
			public void onLoadMore() {
				loadCandidates(pageIndex, false);
				listView.setmEnableDownLoad(false);
			}
		});

		listView.setHeadPullEnabled(false);
		listView.addHeaderView(createHeaderView());
		// bottomView stays as a permanent footer, while footView is added and removed later
		// according to the load status.
		listView.addFooterView(bottomView);
		listView.setAdapter(candidateAdapter);

		dataTipsView.showLoadingTips();
		loadCandidates(pageIndex, false);
	}

	@Override
	protected void handleReceiver(Intent intent) {
		if ("receiver_login_success".equals(intent.getAction())) {
			// After login the has_me flag may differ, so statusLoaded is reset to read it again.
			statusLoaded = false;
			// Reloading index 0 with refresh set keeps an empty prefix, so the list is rebuilt
			// from the first page onward.
			pageIndex = 0;
			loadCandidates(pageIndex, true);
		}
	}

	@Override
	protected boolean shouldRegisterReceiver(IntentFilter intentFilter) {
		intentFilter.addAction("receiver_login_success");
		return true;
	}

	private void initMenu() {
		setBackNavigation();
		getToolbar().setTitle("会长候选人");
		// Id 1 is the id the click listener below checks; the title starts empty and is filled in
		// once has_me arrives.
		applyMenuItem = MenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1, "");
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				int id = item.getItemId();
				// None of the three branches runs unless the login check passes.
				if (id == 1 && LoginChecker.getInstance().checkLogin(ForumCandidateListActivity.this)) {
					if (applyStatus == 1) {
						AlertDialogBuilder.with(ForumCandidateListActivity.this)
								.setMessage("是否确认退出会长竞选?")
								.setNegativeButton("取消", null)
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										if (which == DialogInterface.BUTTON_POSITIVE) {
											quitCandidacy();
										}
									}
								}).show();
					} else if (AccountUtils.getAuthStatus(ForumCandidateListActivity.this) == 1) {
						submitApply(forumId, 1);
					} else {
						AlertDialogBuilder.with(ForumCandidateListActivity.this)
								.setMessage("认证车主才能申请会长")
								.setNegativeButton("取消", null)
								.setPositiveButton("去认证", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										VIPUserAuthActivity.start(ForumCandidateListActivity.this, "", "", "", "", "");
									}
								}).show();
					}
				}
				return false;
			}
		});
	}

	@Override
	public void onClick(View v) {

	}

	private void loadCandidates(final int index, final boolean refresh) {
		// Example: index 2 with pageSize 20 asks for 20 rows starting at offset 40.
		ForumApi.getCandidateList(forumId, pageSize * index, pageSize, new ForumListCallback<JsonCandidateResult>(pageSize) {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);
				// This checks the shared pageIndex, not this request's index, so the network error
				// dialog appears only while no page has advanced it yet.
				if (pageIndex == 0) {
					loadingDialog.showNetworkError();
				}
			}

			@Override
			public void onDataLoaded(JsonCandidateResult data) {
				// Only the first response after statusLoaded is cleared updates applyStatus and
				// the menu title; later pages leave both alone.
				if (data.getData() != null && !statusLoaded) {
					applyStatus = data.getData().getHas_me();
					statusLoaded = true;
					if (applyStatus == 1) {
						MenuHelper.setMenuTitle(applyMenuItem, "放弃竞选");
					} else {
						MenuHelper.setMenuTitle(applyMenuItem, "参与竞选");
					}
				}
			}

			@Override
			public void onPageLoaded(int st, List<?> datas) {
				super.onPageLoaded(st, datas);
				if (datas != null && datas.size() != 0) {
					// On the first page the old rows are dropped before appending, so reloading
					// from index 0 does not duplicate them.
					if (pageIndex == 0) {
						candidateAdapter.clearItems();
						listView.setVisibility(View.VISIBLE);
					}
					if (refresh) {
						// A refresh keeps only the rows before the reloaded page and appends the
						// fresh copy. Example: with pageIndex 3, a return from the form reloads
						// index 2, keeps items 0 to 39 and replaces everything after them. A page
						// with no rows skips this block, so the old rows stay.
						ArrayList<Object> targetUsers = new ArrayList<Object>(candidateAdapter.getItems().subList(0, index*pageSize));
						candidateAdapter.clearItems();
						candidateAdapter.setItems(targetUsers);
					}
					candidateAdapter.appendItems(datas);
				}
				switch (st) {
				// last page
				case 7:
					listView.removeFooterView(footView);
					listView.setmEnableDownLoad(false);
					// pageIndex moves forward only on statuses 7 and 8 for the page it points at,
					// so after a failure the footer retry asks for the same page again.
					if (index == pageIndex) {
						pageIndex += 1;
					}
					break;
				// load failed
				case 16:
					// Load-more stays off here; tapping the footer is the way to retry.
					listView.setmEnableDownLoad(false);
					footView.showLoadFailed();
					break;
				// more pages follow
				case 8:
					listView.addFooterView(footView);
					footView.showLoadingMore();
					listView.setmEnableDownLoad(true);
					if (index == pageIndex) {
						pageIndex += 1;
					}
					break;
				// empty list
				case 96:
					listView.removeFooterView(footView);
					listView.setmEnableDownLoad(false);
					break;
				default:
					break;
				}
				// Tips are hidden whatever the status, so an empty first page leaves an empty list
				// with no message.
				dataTipsView.hideTips();
			}
		});
	}

	protected void submitApply(final String fid, final int type) {
		// The server first checks whether this user may apply. Only code 1 opens the application
		// form; any other code shows the server's message.
		ForumApi.checkApplyMaster(fid, String.valueOf(type), new JsonHttpCallback<JsonBaseResult>() {
			@Override
			public void onSuccess(JsonBaseResult data) {
				if (data.getCode() == 1) {
					loadingDialog.dismiss();
					Intent intent = new Intent(getBaseContext(), ForumReqBZActivity.class);
					intent.putExtra("tag_fid", fid);
					intent.putExtra("tag_handle_type", type);
					intent.putExtra("tag_req_type", 1);
					startActivityForResult(intent, applyRequestCode);
				} else {
					loadingDialog.showFailure(data.getMsg());
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				loadingDialog.showNetworkError();
			}

			@Override
			public void onStart() {
				super.onStart();
				loadingDialog.showLoading("正在加载中...");
			}
		});
	}

	private void quitCandidacy() {
		ForumApi.quitCandidate(forumId, new JsonHttpCallback<JsonBaseResult>() {
			@Override
			public void onSuccess(JsonBaseResult data) {
				if (data.getCode() == 1) {
					String myUid = AccountUtils.getUid(ForumCandidateListActivity.this);
					// The user's own row is removed locally instead of reloading the list.
					// Clearing statusLoaded makes the next load read has_me again.
					candidateAdapter.removeCandidate(myUid);
					applyStatus = 0;
					statusLoaded = false;
					MenuHelper.setMenuTitle(applyMenuItem, "参与竞选");
					loadingDialog.showSuccess("提交成功");

					if (candidateAdapter.getCount() == 0) {
					}
				} else {
					loadingDialog.showFailure(data.getMsg(), false);
				}
			}

			@Override
			public void onStart() {
				super.onStart();
				loadingDialog.showLoading("正在提交..");
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				super.onFailure(statusCode, headers, responseString, throwable);
				loadingDialog.showNetworkError();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK && requestCode == applyRequestCode) {
			// With pageIndex 0 the first page is simply reloaded, which clears and refills the
			// list. Otherwise the last loaded page, pageIndex - 1, is fetched again with refresh
			// set, keeping the rows before it; because that index is below pageIndex, this reload
			// does not advance pageIndex.
			if (pageIndex == 0) {
				statusLoaded = false;
				loadCandidates(pageIndex, false);
			} else {
				statusLoaded = false;
				loadCandidates(pageIndex - 1, true);
			}
		}
	}

	private void initBottomView() {
		LayoutInflater inflater = LayoutInflater.from(this);
		bottomView = inflater.inflate(R.layout.widget_activity_candidate_bottom_view, null);
	}

	private View createHeaderView() {
		// A 10dp spacer in the page background colour sits above the first candidate.
		View view = new View(this);
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
				DensityUtils.dip2px(this, 10.0f));
		view.setLayoutParams(params);
		view.setBackgroundColor(getResources().getColor(R.color.allpage_bg_color));
		return view;
	}
}
