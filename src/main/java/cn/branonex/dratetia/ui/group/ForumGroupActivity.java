/*
 * Lists the groups that belong to one forum, identified by the fid extra, in pages of 20, with a
 * join state that follows join and quit broadcasts. loadGroups sends fid, limit and the pos
 * cursor, and hands non-empty pages to showGroups. showGroups clears the adapter only on the first
 * page, then appends. After that the success handler stores the server's pos and the manager flag
 * used for later pages. Empty, error and retry states depend on whether the adapter already shows
 * anything and whether pos is set.
 */
package cn.branonex.dratetia.ui.group;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.carcardapi.GroupRequestHelper;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.group.GroupModel;
import cn.branonex.dratetia.model.group.GroupPageData;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import cn.branonex.dratetia.ui.group.adapter.ForumGroupAdapter;

import com.android.volley.VolleyError;
import com.android.volley.a.CachePolicy;
import com.android.volley.a.VolleyListener;
import com.android.volley.a.VolleyParams;
import com.dratetia.libraries.clui.multitype.list.YFootView;

import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class ForumGroupActivity extends BaseActivity {

    /**
     * Intent extra keys read in getLayoutId.
     */
    public static String TAG_FMODEL_ID = "tag_fmodel_id";
    public static String TAG_IS_CHAIRMAN = "tag_is_chairman";

    private LoadingDataTipsView tipsView;
    private YFootView footView;
    private StickyListHeadersListView listView;
    private Button showGroupButton;
    private View emptyView;
    private TextView emptyDescView;
    private ForumGroupAdapter adapter;
    private String fmodelId;
    private boolean isManager = false;
    private String pos;
    public boolean isChairman;

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        // Subscribes to join and quit broadcasts, so join-state changes made on other screens show
        // up in this list.
        filter.addAction("action_group_join");
        filter.addAction("action_group_quit");
        return true;
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        boolean join = "action_group_join".equals(intent.getAction());
        // A join sets state 1 and a quit sets state 0 for the group whose gid is in the broadcast.
        updateGroupState(join ? 1 : 0, intent.getStringExtra("gid"));
    }

    @Override
    protected int getLayoutId() {
        // Both extras are read here, so they are set whenever the layout id is requested.
        fmodelId = getIntent().getStringExtra(TAG_FMODEL_ID);
        isChairman = getIntent().getBooleanExtra(TAG_IS_CHAIRMAN, false);
        return R.layout.activity_forum_group;
    }

    @Override
    protected void init() {
        initBaseTitle();

        //findViews
        listView = (StickyListHeadersListView) findViewById(R.id.group_list);
        adapter = new ForumGroupAdapter(this, listView);
        footView = new YFootView(this, R.drawable.selector_list_item_white_gray);
        tipsView = (LoadingDataTipsView) findViewById(R.id.data_tips);
        emptyView = findViewById(R.id.empty_view);
        showGroupButton = (Button) findViewById(R.id.show_group_btn);
        emptyDescView = (TextView) findViewById(R.id.group_empty_desc);

        //Init
        MenuHelper.setTitle(this, toolbar, null, "群组");
        emptyView.setVisibility(View.GONE);
        emptyDescView.setText("暂无群组");
        showGroupButton.setText("如何让我的群显示在这里？");
        showGroupButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(view.getContext(), CommonBrowserActivity.class);
                intent.putExtra("news_url", "http://static.groupapp.example/play30600/zmcy.html");
                startActivity(intent);
            }
        });

        footView.setOnMoreListener(new YFootView.OnMoreListener() {
            @Override
            public void onMore() {
                loadGroups();
            }
        });
        footView.setListView(listView.getWrappedList());
        // The footer drives paging. Its more and retry actions both call loadGroups with the
        // stored pos.
        listView.addFooterView(footView);
        listView.setAdapter(adapter);

        tipsView.showLoading();

        loadGroups();
    }


    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadGroups() {
        VolleyParams params = new VolleyParams();
        // On the first request pos is null. After each success it holds the cursor the server
        // returned.
        params.a("fid", fmodelId);
        params.a("limit", String.valueOf(20));
        params.a("pos", pos);
        GroupRequestHelper.getForumGroups(params, CachePolicy.NETWORK_ELSE_CACHE, new VolleyListener<JsonGlobalResult<GroupPageData<GroupModel>>>() {
            @Override
            public void a(JsonGlobalResult<GroupPageData<GroupModel>> model) {
                tipsView.hideLoading();
                if (model.getCode() == 1) {
                    // The empty view appears only when this response has no groups and nothing is
                    // listed yet.
                    if ((model.getData() == null || model.getData().getGroup() == null || model.getData().getGroup().size() == 0) && adapter.isEmpty()) {
                        emptyView.setVisibility(View.VISIBLE);
                    }
                    // More is offered whenever the group list is non-null. showGroups below
                    // switches to no-more when the page has fewer than 20.
                    if (model.getData() != null && model.getData().getGroup() != null) {
                        footView.showMore(false);
                    } else {
                        footView.showNoMore();
                    }
                    if (model.getData() != null) {
                        // Stored before showGroups runs, because showGroups passes this flag to
                        // the adapter.
                        isManager = model.getData().getIs_manager() == 1;
                    }
                    if (model.getData() != null) {
                        if (model.getData().getGroup() != null && !model.getData().getGroup().isEmpty()) {
                            showGroups(model.getData().getGroup());
                        }
                        // pos is updated only after showGroups, which relies on the old pos being
                        // empty to clear the first page.
                        pos = model.getData().getPos();
                    }
                } else {
                    // A full-screen error appears only while the list is empty, so groups already
                    // loaded stay visible.
                    if (tipsView != null && adapter.isEmpty()) {
                        tipsView.showNetworkError();
                    }
                    // Retry is offered in the footer only once at least one page has set pos.
                    if (!TextUtils.isEmpty(pos)) {
                        footView.showRetry("点击重新加载", true);
                    }
                }
            }

            @Override
            public void a(VolleyError error) {
                if (tipsView != null && adapter.isEmpty()) {
                    tipsView.showNetworkError();
                }
                if (!TextUtils.isEmpty(pos)) {
                    footView.showRetry("点击重新加载", true);
                }
            }
        });
    }

    private void showGroups(List<GroupModel> groups) {
        if (groups != null && groups.size() > 0) {
            // An empty pos means this is the first page, so earlier rows are dropped before the
            // new ones are added.
            if (TextUtils.isEmpty(pos)) {
                adapter.clearGroups();
            }
            adapter.addGroups(groups, fmodelId, isManager);
            adapter.notifyDataSetChanged();
            // A short page is taken as the end of the list.
            if (groups.size() < 20) {
                footView.showNoMore();
            }
            listView.setVisibility(View.VISIBLE);
        } else {
            if (adapter.isEmpty()) {
                emptyView.setVisibility(View.VISIBLE);
            }
        }
    }

    private void updateGroupState(int state, String gid) {
        // The adapter updates the join state of the group with this gid.
        adapter.changeJoinState(state, gid);
    }

}
