/*
 * Shows a paged list of forum members who can be made vice chairman, and hands the user chosen on
 * the permission screen back to the caller. initView reads the forum id and the uids of existing
 * vice chairmen from the launching intent. It then wires the list, the search header and the
 * search result overlay, and starts the first load. Each further page is requested when the list
 * reaches its end, continuing from the cursor kept from the previous response. Existing vice
 * chairmen, managers and sub-managers are filtered out before rows are appended. A successful
 * result from the permission screen is forwarded as this activity's result.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.Intent;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.JsonToUserList;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.adapter.MemberListAdapter;
import cn.branonex.dratetia.ui.forum.utils.ForumListCallback;
import cn.branonex.dratetia.ui.forum.widget.BaseSearchResultView;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.ui.forum.widget.SearchAddViceChairManView;
import cn.branonex.dratetia.ui.forum.widget.SearchView;
import cn.branonex.dratetia.widget.dialog.SearchDialog;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加副会长
 */
public class ForumAddViceChairManActivity extends BaseActivity {

	// UI
	private PullRefreshListView memberListView;
	private LoadingDataTipsView dataTipsView;
	private FootView footView;
	private SearchView searchView;
	private SearchAddViceChairManView searchResultView;
	private MemberListAdapter memberAdapter;

	private String forumId;
	/**
	 * Taken from the pos field of each response; null before the first page loads, and replaced
	 * after every response that carries data, so the next request continues after the rows already
	 * fetched.
	 */
	private String pagingCursor;
    private int pageSize = 20;
    private boolean dismissed;
    /**
     * Uids of members who are already vice chairmen, supplied by the caller; when it is null or
     * empty no member is skipped on this ground.
     */
    private List<String> viceChairmanIds;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_forum_add_vice_chair_man;
	}

	@Override
	protected void initView() {
        viceChairmanIds = getIntent().getStringArrayListExtra("tag_vice_chairman_ids");
		forumId = getIntent().getStringExtra("tag_forum_id");
        getToolbar().setTitle("添加副会长");

        setBackNavigation();

		searchResultView = (SearchAddViceChairManView) findViewById(R.id.search_result_view);
		memberListView = (PullRefreshListView) findViewById(R.id.member_list);
		dataTipsView = (LoadingDataTipsView) findViewById(R.id.data_tips_view);
		footView = new FootView(this);
		memberAdapter = new MemberListAdapter(this, forumId);
        searchView = new SearchView(this);

        searchResultView.setFid(forumId);

		// Pull-down refresh is off because rows are only ever appended, page by page, through
		// load-more.
		memberListView.setHeadPullEnabled(false);
        memberListView.addHeaderView(searchView);
		memberListView.setAdapter(memberAdapter);
		memberListView.setLoadingMoreListener(new PullRefreshListView.LoadingMoreListener() {
			@Override
			public void onLoadMore() {
				// Type 3 marks a follow-up page; unlike type 1 it never touches the full-screen
				// tips view or the list's visibility.
				loadMembers(3);
			}
		});

        searchResultView.setDismissLisenter(new BaseSearchResultView.OnDismissListener() {
            @Override
            public void onDismiss() {
                dismissed = true;
                searchResultView.setVisibility(View.GONE);
                // Clearing the header text resets the search box once the result overlay is
                // closed.
                searchView.setSearchText(null);
            }
        });
        searchResultView.setOnClickItemListener(new BaseSearchResultView.OnItemClickListener() {
            @Override
            public void onItemClick(Object result) {
                if (result instanceof UserInfo) {
                    UserInfo info = (UserInfo) result;
                    if (info == null) return;
                    Intent intent = new Intent(ForumAddViceChairManActivity.this, ForumDispatchPermissionActivity.class);
                    intent.putExtra("tag_fid", forumId);
                    intent.putExtra("tag_u_id", info);
                    intent.putExtra("tag_handle_type", 1);
                    // The outcome arrives in onActivityResult under request code 1001.
                    startActivityForResult(intent, 1001);
                }
            }
        });
        searchView.setOnClickListener(this);
        searchView.setSearchHint("输入昵称搜索成员");
		loadMembers(1);
	}

    @Override
    public void onClick(View v) {
        if (searchView == v) {
            // Searching opens a dialog scoped to this forum rather than filtering the list in
            // place.
            SearchDialog.show(this, MemberSearchProvider.forForum(this.forumId), "输入昵称搜索成员");
        }
    }

    private void loadMembers(final int loadType) {
		// Only the first load covers the screen with loading tips; later pages rely on the footer.
		if (loadType == 1) {
			dataTipsView.showLoadingTips();
		}
		// The offset is passed as 0 on every call; paging advances through pagingCursor instead.
		ForumApi.getMemberList(forumId, 0, pageSize, pagingCursor, new ForumListCallback<JsonToUserList>(pageSize) {

            @Override
            public void onStart() {
            }

            @Override
            public void onDataLoaded(JsonToUserList data) {
                if (data.getData() != null) {
                    List<UserInfo> infoList = data.getData().getUser();
                    List<UserInfo> infoListTemp = new ArrayList<UserInfo>();
                    if (infoList != null && infoList.size() != 0) {
                        for (int i = 0; i < infoList.size(); i++) {
                            UserInfo userInfo = infoList.get(i);
                            // Example: if a page holds uids A, B and C, A is already a vice
                            // chairman and C has is_manager 1, then only B is appended.
                            if (viceChairmanIds != null && viceChairmanIds.size() != 0 && viceChairmanIds.contains(userInfo.getUid())) {
                                continue;
                            }
                            if (userInfo.getIs_son_manager() == 1 || userInfo.getIs_manager() == 1) {
                                continue;
                            }
                            infoListTemp.add(infoList.get(i));
                        }
                        // Rows are appended, never replaced; a page filtered down to nothing
                        // appends an empty list and leaves the view as it was.
                        memberAdapter.appendItems(infoListTemp);
                        if (loadType == 1) {
                            // On the first load the list is shown whenever the server returned
                            // members, even if every one of them was filtered out.
                            memberListView.setVisibility(View.VISIBLE);
                            dataTipsView.setVisibility(View.GONE);
                        }
                    }
                    // The cursor moves on even when the page was empty or fully filtered, so the
                    // next load does not ask for the same rows again.
                    pagingCursor = data.getData().getPos();
                }
			}

			@Override
			public void onLoadStatus(int stCode) {
				switch (stCode) {
				// last page
				case 7:
					// No rows remain, so the footer is hidden and removed and load-more is
					// switched off.
					footView.hideFooter();
					memberListView.setmEnableDownLoad(false);
					memberListView.removeFooterView(footView);
					break;
				// load failed
				case 16:
					// Load-more stays on, so reaching the end of the list again can request the
					// page once more.
					memberListView.setmEnableDownLoad(true);
					footView.showLoadFailed();
					if (loadType == 1) {
						dataTipsView.showNetErrorTips();
					}
					break;
				// more pages follow
				case 8:
					footView.showLoadingMore();
					memberListView.setmEnableDownLoad(true);
					memberListView.addFooterView(footView);
					break;
				// empty list
				case 96:
					footView.hideFooter();
					memberListView.setmEnableDownLoad(false);
                    // Empty tips replace the screen only on the first load; on later pages the
                    // rows already shown stay visible.
                    if (loadType == 1) {
                        dataTipsView.showEmptyTips("还没有成员可以设置为副会长");
                    }
					memberListView.removeFooterView(footView);
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result closes this screen; a cancelled permission screen leaves the
		// user on the list to pick again.
		if (requestCode == 1001 && resultCode == RESULT_OK) {
            // The user parcel is forwarded under the same key, so the caller reads it exactly as
            // the permission screen wrote it.
            UserInfo info = data.getParcelableExtra("req_user_id_tag");
            Intent intent = new Intent();
            intent.putExtra("req_user_id_tag", info);
            this.setResult(RESULT_OK, intent);
            finish();
		}
	}
}
