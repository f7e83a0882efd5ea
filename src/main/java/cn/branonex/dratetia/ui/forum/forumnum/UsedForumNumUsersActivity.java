/*
 * Lists the users who have been issued membership numbers for one forum, loading them from
 * ForumApi in pages of 20. init reads the forum id from the intent, builds the list and its
 * footer, starts the first load and then registers with EventBus. nextPos is the paging cursor
 * shared by loadUsers and showUsers. While it is null the next response is treated as the first
 * page: it clears the list and may show the empty alert. After that, each response stores the
 * server's pos for the next request, which the footer's "more" action triggers. An EventBus event
 * of type 3008 for this forum removes the matching user's row without reloading, and the search
 * button opens a search dialog scoped to the forum.
 */
package cn.branonex.dratetia.ui.forum.forumnum;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.event.BusEvent;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.ForumNumModel;
import cn.branonex.dratetia.model.forum.JsonUsedForumNumUserList;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.adapter.ForumNumUsersAdapter;
import cn.branonex.dratetia.widget.dialog.SearchDialog;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;

import com.net.http.client.callback.JsonHttpCallback;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class UsedForumNumUsersActivity extends BaseActivity {
    private ListView listView;
    private YFootView footView;
    private PageAlertView alertView;
    private ForumNumUsersAdapter adapter;

    private String fid;
    /**
     * Paging cursor sent with each request. It is null until the first successful response, and
     * showUsers reads null as "this is the first page".
     */
    private String nextPos;
    private View loadingView;
    private View searchBtn;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_used_forum_num_users;
    }

    @Override
    protected void init() {
        fid = getIntent().getStringExtra("extra_fid");
        initToolbar();
        initUsersViews();
        loadUsers();
        // Registration happens after the first load has been started, and onDestroy unregisters.
        // Events posted before this line are not delivered to this screen.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(BusEvent event) {
        // Only type 3008 is handled. The bundle keys read below must match the ones the posting
        // code uses.
        if (event.type == 3008) {
            Bundle data = event.data;
            String bindNoFid = data.getString("un_bing_no_fid");
            // TextUtils.equals compares by content and treats two nulls as equal. Events carrying
            // a different forum id are ignored.
            if (TextUtils.equals(bindNoFid, fid)) {
                String uid = data.getString("un_bing_no_uid");
                List<ForumNumModel> users = adapter.getItems();
                for (ForumNumModel model : users) {
                    if (TextUtils.equals(model.getUid(), uid)) {
                        // Removing from the list inside a for-each loop is only valid because the
                        // loop breaks at once; continuing to iterate would throw
                        // ConcurrentModificationException. Only the first row with that uid is
                        // removed.
                        users.remove(model);
                        break;
                    }
                }
                adapter.notifyDataSetChanged();
            }
        }

    }

    private void loadUsers() {
        // 20 is the page size. showUsers relies on it: a page shorter than 20 marks the end of the
        // list.
        ForumApi.getUsedForumNumUsers(fid,
                2,
                20,
                nextPos,
                new JsonHttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        onResult((JsonUsedForumNumUserList) o);
                    }

                    public void onResult(JsonUsedForumNumUserList jsonModel) {
                        // A response whose code is not 1 leaves the list untouched; onFinish still
                        // hides the loading view.
                        if (jsonModel.getCode() == 1) {
                            showUsers(jsonModel);
                        }
                    }

                    @Override
                    public void onStart() {
                        loadingView.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onFinish() {
                        loadingView.setVisibility(View.GONE);
                    }
                });
    }

    private void showUsers(JsonUsedForumNumUserList jsonModel) {
        JsonUsedForumNumUserList.BisUsedForumNumUserList data = jsonModel.getData();
        if (data == null) {
            // A null data block is replaced by a default instance so the getters below can run.
            // The items, user map and pos then come from that empty object.
            data = new JsonUsedForumNumUserList.BisUsedForumNumUserList();
        }
        List<ForumNumModel> no = data.getNo();
        Map<String, UserInfo> user = data.getUser();
        if (nextPos == null) {
            // On the first page the old rows are cleared, so a fresh load replaces the list rather
            // than appending to it.
            adapter.clearItems();
        }
        // The empty alert appears only when the first page has no items. An empty later page keeps
        // the existing rows and hides the alert.
        if (nextPos == null && (no == null || no.size() == 0)) {
            alertView.showAlert("还没有已发放会号", R.drawable.alert_history);
        } else {
            alertView.hideAlert();
        }

        // The cursor is stored before the rows are added, so the next footer request continues
        // from this page's end.
        nextPos = data.getPos();
        // A short page means nothing follows. For example, 7 items shows "no more" and 20 items
        // offers "more". A final page of exactly 20 still offers "more", and the request after it
        // comes back empty.
        if (no == null || no.size() < 20) {
            footView.showNoMore();
        } else {
            footView.showMore(false);
        }
        if (user != null && user.size() > 0) {
            // User info is merged into the adapter before the rows are added, so rows can find
            // their user when they are drawn.
            adapter.putUsers(user);
        }
        if (no != null) {
            adapter.addItems(no);
        }
    }

    private void initToolbar() {
        getToolbar().setTitle("已发放会号");
        setBackNavigation();
    }

    private void initUsersViews() {
        loadingView = findViewById(R.id.dratetia_loading_view);
        alertView = (PageAlertView) findViewById(R.id.alert);

        listView = (ListView) findViewById(R.id.users_listview);
        footView = new YFootView(this, R.drawable.selector_list_item_white_gray);
        // The footer is added before setAdapter below; older Android versions only accept footers
        // added before the adapter is set.
        listView.addFooterView(footView);
        footView.setListView(listView);
        footView.setOnMoreListener(new YFootView.OnMoreListener() {
            @Override
            public void onMore() {
                loadUsers();
            }
        });

        adapter = new ForumNumUsersAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                int headerViewsCount = listView.getHeaderViewsCount();
                // The position includes header views and the footer row. Clicks outside the
                // adapter's item range, such as on the footer, are ignored.
                if (position >= headerViewsCount && position < headerViewsCount + adapter.getCount()) {
                    UserInfo model = adapter.getUserInfo(position);

                    ForumNumDetailActivity.enter(UsedForumNumUsersActivity.this,
                            fid, model.getUid());
                }
            }
        });

        searchBtn = findViewById(R.id.searchBtn);
        // The activity itself is the click listener; see onClick below.
        searchBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.searchBtn:
                // The search dialog is opened with a search URL built from the current forum id.
                SearchDialog.show(this,
                        ForumNumUrls.searchUrl(fid),
                        "输入会号搜索");
                break;
            default:
                break;
        }
    }
}
