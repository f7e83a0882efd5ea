/*
 * Lists the people supporting a forum, 20 per page, using a cursor (pos) that the server returns.
 * A null pos means the first page has not been loaded yet; each success appends its users to the
 * supporters list and passes the whole list to the adapter again. The list footer asks for the
 * next page with the current cursor, and onDestroy cancels any pending requests.
 */
package cn.branonex.dratetia.ui.chelunhui;

import android.view.View;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.chelunhui.CreatingDratetiaHuiWeiChatSupport;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.chelunhui.adapter.SupporterAdapter;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;

import com.net.http.client.callback.JsonHttpCallback;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class CreatingJiayouListActivity extends BaseActivity {

    /**
     * Paging cursor: null until the first success, then replaced by each response's getPos and
     * sent with the next request.
     */
    private String pos;

    private YFootView footView;

    private PageAlertView alertView;

    private View loadingView;

    /**
     * Collects users from every page loaded so far; the adapter is always handed this whole list.
     */
    private List<CreatingDratetiaHuiWeiChatSupport.WeiChatUser> supporters = new ArrayList<>();

    private SupporterAdapter adapter;

    private String forumId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chelunhui_creating_jiayou_list;
    }

    @Override
    protected void initData() {
        forumId = getIntent().getStringExtra("extra_forum_id");
        initBaseTitle();
        alertView = (PageAlertView) findViewById(R.id.alert);
        loadingView = findViewById(R.id.loading);
        ListView listView = (ListView) findViewById(R.id.supporter_list);
        adapter = new SupporterAdapter(this);
        getToolbar().setTitle("支持的好友");
        footView = new YFootView(this, R.drawable.selector_list_item_white_gray);
        footView.setListView(listView);
        // The footer is attached before setAdapter, and its more-listener loads the next page from
        // the current pos.
        listView.addFooterView(footView);
        footView.setOnMoreListener(new YFootView.OnMoreListener() {
            @Override
            public void onMore() {
                loadSupporters(forumId);
            }
        });
        listView.setAdapter(adapter);
        loadSupporters(forumId);
    }

    private void loadSupporters(String forumId) {
        ForumApi.getWeiChatSupporters(this, forumId, 20, pos, new JsonHttpCallback<JsonGlobalResult<CreatingDratetiaHuiWeiChatSupport>>() {
            @Override
            public void onFinish() {
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onStart() {
                // The full-page loading view is shown only for the first page; later pages rely on
                // the footer.
                if (pos == null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                // With no data yet, the whole page shows a network alert. Otherwise a retry footer
                // appears only when the list size is a multiple of 20: with 40 users the last page
                // was full, so a retry is offered, while with 37 nothing is shown.
                if (supporters == null || supporters.size() == 0) {
                    alertView.showAlert("网络异常", R.drawable.alert_wifi);
                } else {
                    if (supporters.size() % 20 == 0) {
                        ToastUtils.show(CreatingJiayouListActivity.this, "加载失败");
                        footView.showMessage("点击重新加载", true);
                    }
                }

            }

            @Override
            public void onSuccess(JsonGlobalResult<CreatingDratetiaHuiWeiChatSupport> data) {
                // Responses with a code other than 1 are ignored, so the list and the footer stay
                // as they were.
                if (data.getCode() == 1) {
                    CreatingDratetiaHuiWeiChatSupport support = data.getData();
                    if (support == null) {
                        support = new CreatingDratetiaHuiWeiChatSupport();
                    }
                    List<CreatingDratetiaHuiWeiChatSupport.WeiChatUser> users = support.user;
                    // The "no supporters yet" alert only shows for an empty first page; an empty
                    // later page just hides the alert.
                    if (pos == null && (users == null || users.size() == 0)) {
                        alertView.showAlert("还没有好友支持", R.drawable.alert_history);
                    } else {
                        alertView.hideAlert();
                    }
                    pos = support.getPos();
                    // A page with fewer than 20 users, or none at all, is taken as the last page.
                    if (users == null || users.size() < 20) {
                        footView.showNoMore();
                    } else {
                        footView.resetMoreStatus(false);
                    }
                    // The adapter is cleared and then given the accumulated list, so earlier pages
                    // stay visible after new users are appended.
                    adapter.clear();
                    if (users != null) {
                        supporters.addAll(users);
                    }
                    adapter.setData(supporters);
                }
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    protected void onDestroy() {
        ForumApi.cancelRequests(this);
        super.onDestroy();
    }
}
