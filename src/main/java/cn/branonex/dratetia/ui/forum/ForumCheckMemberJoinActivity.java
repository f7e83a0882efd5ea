/*
 * Shows the pending join applicants of one forum as a list that pages only forward, and fetches
 * that forum's details alongside. initViews reads the forum id and name from the intent, disables
 * the pull-down header, and starts loadForumInfo and loadMembers together with no ordering between
 * them. The load-more listener calls loadMembers again for each further page. The pos cursor from
 * each response decides what the next call asks for and whether the current call counts as the
 * first page.
 */
package cn.branonex.dratetia.ui.forum;

import android.text.TextUtils;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.model.forum.JsonCheckMemeber;
import cn.branonex.dratetia.model.forum.JsonForumModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.adapter.MemberAdapter;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DensityUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

public class ForumCheckMemberJoinActivity extends BaseActivity {
    /**
     * Intent extra keys that callers use to pass the forum id and name; ForumJoinCheckActivity
     * reads the id under the same literal key.
     */
    public static String EXTRA_FORUM_ID = "tag_forum_id";
    public static String EXTRA_FORUM_NAME = "tag_forum_name";
    private String forumId;
    private LoadingDataTipsView loadingTips;
    /**
     * Cursor from the last members response. Null means no page has loaded yet, and several UI
     * steps (showing the list, the loading tips) act only on that first page.
     */
    private String pos;
    private int pageSize = 20;
    private PullRefreshListView listView;
    private FootView footView;
    private MemberAdapter adapter;
    private ForumModel forum;
    private String forumName;

    @Override
    protected int getLayoutId() {
        return R.layout.clcommunity_activity_forum_join_check_member;
    }

    /**
     * Requests one page with fid, type -1, start 0, the page size and, when present, the cursor.
     * The response leads to one of three outcomes. No items ends paging and, on the first page,
     * shows a tip. Fewer than pageSize items are appended and end paging. A full page is appended
     * and keeps load-more on. For example, 20 items keep the footer loading, while 5 items remove
     * it.
     */
    private void loadMembers() {
        Map<String, String> params = new HashMap<>();
        params.put("fid", forumId);
        params.put("type", String.valueOf(-1));
        params.put("start", String.valueOf(0));
        params.put("limit", String.valueOf(pageSize));
        if (!TextUtils.isEmpty(pos)) {
            params.put("pos", pos);
        }
        DataFactory.create(ForumApi.class).getJoinApplyUsers(params).enqueue(new Callback<JsonCheckMemeber>() {
            @Override
            public void onResponse(Call<JsonCheckMemeber> call, Response<JsonCheckMemeber> response) {
                ResultKt.handleSuccess(
                        response,
                        memeber -> {
                            if (memeber != null) {
                                // The list becomes visible only for a non-empty first page; later
                                // pages arrive with pos already set and skip this step.
                                if (memeber.getData() != null && memeber.getData().getUsers() != null && memeber.getData().getUsers().size() != 0 && pos == null) {
                                    listView.setVisibility(View.VISIBLE);
                                }

                                if (memeber.getListData() == null || memeber.getListData().isEmpty()) {
                                    footView.showNoMore();
                                    listView.setmEnableDownLoad(false);
                                    if (pos == null) {
                                        loadingTips.showTip("还没有待审核成员");
                                    }

                                    listView.removeFooterView(footView);

                                } else if (memeber.getListData().size() < pageSize) {
                                    adapter.appendItems(memeber.getListData());
                                    footView.showNoMore();
                                    listView.setmEnableDownLoad(false);
                                    listView.removeFooterView(footView);
                                    if (pos == null) {
                                        loadingTips.setVisibility(View.GONE);
                                    }

                                } else {
                                    adapter.appendItems(memeber.getListData());
                                    footView.showLoading();
                                    listView.setmEnableDownLoad(true);
                                    listView.addFooterView(footView);
                                    if (pos == null) {
                                        loadingTips.setVisibility(View.GONE);
                                    }

                                }
                                // The cursor updates even when the list came back empty, as long
                                // as data is present. If the server returns a null pos, the next
                                // response is treated as a first page again.
                                if (memeber.getData() != null) {
                                    pos = memeber.getData().getPos();
                                }
                            }
                            return null;
                        }
                );

            }

            @Override
            public void onFailure(Call<JsonCheckMemeber> call, Throwable t) {
                // A failure leaves load-more enabled, unlike the end-of-list cases, so further
                // scrolling can retry. The footer shows its error state, and the full-screen
                // network error appears only if no page has loaded yet.
                listView.setmEnableDownLoad(true);
                footView.showError();
                if (pos == null) {
                    loadingTips.showNetworkError();
                }

            }
        });
    }

    @Override
    protected void initViews() {
        setBackNavigation();
        getToolbar2().setTitle("加入申请");
        forumId = getIntent().getStringExtra(EXTRA_FORUM_ID);
        forumName = getIntent().getStringExtra(EXTRA_FORUM_NAME);
        loadingTips = findViewById(R.id.clcommunity_loadingDataTips);
        listView = findViewById(R.id.clcommunity_listview);
        // With the refresh header hidden and head pull disabled, load-more is the only way to
        // fetch data after the first request.
        listView.getRefreshHeadView().setVisibility(View.GONE);
        footView = new FootView(this);
        footView.setMargins(DensityUtils.dpToPx(8.0F), DensityUtils.dpToPx(8.0F));
        listView.setHeadPullEnabled(false);
        adapter = new MemberAdapter(this);
        listView.setAdapter(adapter);
        listView.setLoadingMoreListener(new PullRefreshListView.LoadingMoreListener() {
            @Override
            public void onLoadMore() {
                loadMembers();
            }
        });
        loadForumInfo();
        loadMembers();
    }

    /**
     * On success, replaces forum and forumName with the server's values, overriding the name taken
     * from the intent; a failed call leaves both unchanged.
     */
    public void loadForumInfo() {
        DataFactory.create(ForumApi.class).getForumInfo(forumId)
                .enqueue(new Callback<JsonForumModel>() {

                    @Override
                    public void onResponse(Call<JsonForumModel> call, Response<JsonForumModel> response) {
                        ResultKt.handleSuccess(response, model -> {
                            forum = model.getData();
                            forumName = forum.getName();
                            return null;
                        });

                    }

                    @Override
                    public void onFailure(Call<JsonForumModel> call, Throwable t) {

                    }
                });
    }


    @Override
    public void onClick(View v) {

    }
}
