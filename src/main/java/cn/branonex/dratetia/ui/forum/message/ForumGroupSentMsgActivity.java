/*
 * Shows a forum's group-sent messages in pages of 20, and adds a toolbar item that opens
 * SendGroupMsgActivity for the same forum. nextPos is the paging cursor: while it is null a
 * response is treated as the first page, which clears the list and may show the empty alert. Each
 * successful response stores the server's pos, and the footer's "more" action calls loadMessages
 * again with that pos. On failure, a full-page network alert or a retry footer is shown, depending
 * on how many rows are already loaded. Each message's ctime is rewritten from an epoch string to
 * display text before it is added to the adapter.
 */
package cn.branonex.dratetia.ui.forum.message;

import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.message.ForumMsgModel;
import cn.branonex.dratetia.model.message.JsonForumMsgModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.message.adapter.GroupMsgAdapter;
import cn.branonex.dratetia.utils.TimeUtils;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;

import com.net.http.client.callback.JsonHttpCallback;
import java.util.List;

import org.apache.http.Header;

public class ForumGroupSentMsgActivity extends BaseActivity {
    private ListView listView;
    private YFootView footView;
    private PageAlertView alertView;
    private GroupMsgAdapter adapter;

    private String fid;
    private String nextPos;
    private View loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_group_sent_msg;
    }

    @Override
    protected void init() {
        fid = getIntent().getStringExtra("extra_fid");

        initToolbar();
        initMessageViews();
        loadMessages();
    }

    private void initToolbar() {
        getToolbar().setTitle("群发消息");
        setBackNavigation();
        // The item is created with id 1, which the click handler checks. The handler returns
        // false, so the click is not reported as consumed.
        MenuItem add = MenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1, "新建");
        add.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == 1) {
                    Intent intent = new Intent(ForumGroupSentMsgActivity.this, SendGroupMsgActivity.class);
                    // The compose screen receives the same forum id under the same extra key this
                    // screen reads in init.
                    intent.putExtra("extra_fid", fid);
                    startActivity(intent);
                }
                return false;
            }
        });
    }

    private void initMessageViews() {
        loadingView = findViewById(R.id.dratetia_loading_view);
        alertView = (PageAlertView) findViewById(R.id.alert);
        listView = (ListView) findViewById(R.id.group_sent_msg_list);
        footView = new YFootView(this, R.drawable.selector_list_item_white_gray);
        footView.setListView(listView);
        listView.addFooterView(footView);
        footView.setOnMoreListener(new YFootView.OnMoreListener() {
            @Override
            public void onMore() {
                loadMessages();
            }
        });
        adapter = new GroupMsgAdapter(this);
        listView.setAdapter(adapter);
    }

    private void loadMessages() {
        ForumApi.getGroupSentMessages(fid, 20, nextPos, new JsonHttpCallback() {
            @Override
            public void onSuccess(Object o) {
                onResult((JsonForumMsgModel) o);
            }

            public void onResult(JsonForumMsgModel jsonModel) {
                showMessages(jsonModel);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String s, Throwable throwable) {
                // With no rows loaded, a failure shows the full-page network alert. Otherwise the
                // retry footer appears only when the row count is a multiple of 20. For example,
                // 40 rows shows the retry footer, while 33 rows shows nothing because a short page
                // has already ended the list.
                if (adapter.getItems().size() == 0) {
                    alertView.showAlert("网络异常", R.drawable.alert_wifi);
                } else if (adapter.getItems().size() % 20 == 0) {
                    footView.showFailure("点击重新加载", true);
                }
            }

            @Override
            public void onFinish() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                // The full-screen spinner is shown only for the first page. onFinish hides it
                // after every request.
                if (nextPos == null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void showMessages(JsonForumMsgModel jsonModel) {
        // A response whose code is not 1 is ignored entirely, and the list keeps its current rows.
        if (jsonModel.getCode() == 1) {
            JsonForumMsgModel.BisForumMsgModel data = jsonModel.getData();
            if (data == null) {
                data = new JsonForumMsgModel.BisForumMsgModel();
            }
            List<ForumMsgModel> notifies = data.getNotifies();
            // A first-page response clears the old rows, so a reload replaces the list rather than
            // appending to it.
            if (nextPos == null) {
                adapter.clearItems();
            }
            // The empty alert appears only when the first page is empty. Later empty pages keep
            // the current rows and hide the alert.
            if (nextPos == null && (notifies == null || notifies.size() == 0)) {
                alertView.showAlert("还没有消息", R.drawable.alert_message);
            } else {
                alertView.hideAlert();
            }
            nextPos = data.getPos();

            // A page with fewer than 20 messages ends paging. A full page offers "more".
            if (notifies == null || notifies.size() < 20) {
                footView.showNoMore();
            } else {
                footView.showMore(false);
            }
            if (notifies != null) {
                for (int i = 0; i < notifies.size(); i++) {
                    // Long.parseLong throws NumberFormatException on a ctime that is not numeric.
                    // The formatted text overwrites the model's raw ctime.
                    notifies.get(i).setCtime(TimeUtils.formatTime(Long.parseLong(notifies.get(i).getCtime())));
                }
                adapter.addItems(notifies);
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onClick(View v) {

    }
}
