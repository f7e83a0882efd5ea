/*
 * Lets the user pick a group member to mention and returns that member to the caller. Members load
 * in pages of 20, tracked by a server cursor in pageCursor, where null means the next load is the
 * first page. The first page can show straight from a cache that is at most one minute old, and
 * the network request still runs after it. Each page has the signed-in account removed, gets
 * stored group nicknames, and is appended to the adapter. Tapping a row finishes with the chosen
 * uid and display name, and any result Intent returned to this activity is passed straight back to
 * the caller.
 */
package cn.branonex.dratetia.ui.group;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.GroupApi;
import cn.branonex.dratetia.db.GroupNickDao;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.chelunbar.BisUserListModel;
import cn.branonex.dratetia.model.chelunbar.JsonUserListModel;
import cn.branonex.dratetia.model.group.GroupNickModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.group.adapter.GroupMemberAdapter;
import cn.branonex.dratetia.utils.account.AccountUtils;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import com.client.http.cache.CacheResult;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.List;

import org.apache.http.Header;

/**
 * 艾特群成员
 */
public class AtGroupMemberActivity extends BaseActivity {

    private PageAlertView alertView;
    private ListView listView;
    private GroupMemberAdapter adapter;
    /**
     * Footer that drives paging: its more listener calls loadMembers again with the current
     * cursor.
     */
    private YFootView footView;

    private String groupId;
    /**
     * Holds the pos value from the last response; it stays null until the first page is shown.
     */
    private String pageCursor;
    private View loadingView;
    private View headerView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_at_group_member;
    }

    @Override
    protected void init() {
        groupId = getIntent().getStringExtra("extra_gid");
        setupTitle();
        setupViews();
        setupItemClick();
        loadMembers();
    }

    private void setupViews() {
        loadingView = findViewById(R.id.dratetia_loading_view);
        alertView = (PageAlertView) findViewById(R.id.alert);
        listView = (ListView) findViewById(R.id.group_member_listview);
        footView = new YFootView(this, R.drawable.selector_list_item_white_gray);
        footView.setOnMoreListener(new YFootView.OnMoreListener() {
            @Override
            public void onMore() {
                //加载更多
                loadMembers();
            }
        });
        footView.setListView(listView);
        // The footer and the header are added as non-selectable, and both are added before
        // setAdapter, which older ListView versions require for headers.
        listView.addFooterView(footView, null, false);
        adapter = new GroupMemberAdapter(this);
        adapter.setGroupId(groupId);

        headerView = LayoutInflater.from(this).inflate(R.layout.include_head_search_view, null);
        headerView.findViewById(R.id.searchBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SearchDialog.show(AtGroupMemberActivity.this, GroupMemberSearchArgs.create(groupId, 1, false),"输入昵称搜索群成员");
            }
        });
        listView.addHeaderView(headerView, null, false);
        listView.setAdapter(adapter);
    }

    private void loadMembers() {
        // The cache is read only for the first page. Its key joins a fixed prefix with groupId,
        // and entries older than 60 seconds are ignored.
        if (pageCursor == null) {
            CacheResult<JsonUserListModel> cache = GroupApi.getCache(JsonUserListModel.class,
                    "cache_key_group_member" + groupId, 60 * 1000L);
            if (cache.hasData() && cache.getData().getCode() == 1) {
                showMembers(cache.getData());
                // showMembers has just set the cursor from the cached pos, so it is reset here.
                // That way the network call fetches the first page again, and its rows replace the
                // cached ones.
                pageCursor = null;
            }
        }
        GroupApi.getGroupMembers(groupId, 20, pageCursor, new JsonHttpCallback<JsonUserListModel>() {
            @Override
            public void onStart() {
                // The full-screen spinner appears only for the first page; later pages rely on the
                // footer.
                if (pageCursor == null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(JsonUserListModel jsonUserListModel) {
                // A non-1 code is dropped without any message; onFinish still hides the spinner.
                if (jsonUserListModel.getCode() == 1)
                    showMembers(jsonUserListModel);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String str, Throwable e) {
                // The network error covers the page only when no rows are shown, so a failed later
                // page keeps the existing list.
                if (adapter.getCount() == 0) {
                    alertView.showNetworkError();
                }
            }

            @Override
            public void onFinish() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void showMembers(JsonUserListModel jsonUserListModel) {
        BisUserListModel bisUserListModel = jsonUserListModel.getData();
        // A missing payload is treated as an empty page rather than failing on null.
        if (bisUserListModel == null) {
            bisUserListModel = new BisUserListModel();
        }
        List<UserInfo> userInfos = bisUserListModel.getUser();
        // A first-page result clears the adapter, which discards cached rows or rows from an
        // earlier load.
        if (pageCursor == null) {
            adapter.clear();
        }
        // The no-members alert is shown only for an empty first page; an empty later page just
        // hides any alert.
        if (pageCursor == null && (userInfos == null || userInfos.size() == 0)) {
            alertView.showAlert("没有成员", R.drawable.alert_user);
        } else {
            alertView.hide();
        }
        // The cursor is advanced only after the null checks above, because they rely on it still
        // being null for the first page.
        pageCursor = bisUserListModel.getPos();
        // The count is taken before the self entry is removed. For example, 20 users returned
        // shows load-more, while 13 returned shows no-more.
        if (userInfos != null && userInfos.size() >= 20) {
            footView.showLoadMore(false);
        } else {
            footView.showNoMore();
        }
        if (userInfos != null) {
            // List.remove matches through UserInfo.equals against an object that carries only the
            // signed-in uid.
            UserInfo userInfo = new UserInfo();
            userInfo.setUid(AccountUtils.getUid(this));
            userInfos.remove(userInfo);
            adapter.appendItems(userInfos);
            // Nicknames are read from the local database for each user and set on the same objects
            // after they are appended; the notify call at the end redraws them.
            for (UserInfo u : userInfos) {
                GroupNickModel nickModel = new GroupNickDao(getApplicationContext()).getGroupNick(u.getUid(), groupId);
                if (nickModel != null) {
                    u.setGroup_nick(nickModel.getGroup_nick());
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    private void setupItemClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Click positions count the header. With one header and five members, positions 1
                // to 5 are members, 0 is the header and 6 is the footer, and the range check
                // ignores the header and footer.
                int headerViewCount = listView.getHeaderViewsCount();
                if (i >= headerViewCount && i < adapter.getCount() + headerViewCount) {
                    Intent resultData = new Intent();
                    UserInfo userInfo = (UserInfo) adapter.getItem(i - headerViewCount);
                    resultData.putExtra("result_uid", userInfo.getUid());
                    // The returned name is the group nickname when one is set and the account
                    // nickname otherwise.
                    resultData.putExtra("result_uname", TextUtils.isEmpty(userInfo.getGroup_nick()) ? userInfo.getNick() : userInfo.getGroup_nick());
                    setResult(Activity.RESULT_OK, resultData);
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-null data is forwarded with RESULT_OK, whatever resultCode the child set, and
        // this screen closes.
        if(data!=null){
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    private void setupTitle() {
        getTitleBar().setTitle("选择回复的人");
        initBaseTitle();
    }
}
