/*
 * Lists the users for one action type and the id passed in extra_fid, loading them in pages of 20
 * from ForumApi. initViews picks the type and title from the intent, builds the list with a
 * footer, then requests the first page. The pos cursor from the server is kept between requests. A
 * null cursor marks the first page, which clears the list and shows a full-screen loader, and
 * later pages are appended when the footer asks for more.
 */
package cn.branonex.dratetia.ui.message;

import android.view.View;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.friends.JsonFriendsList;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.adapter.UserListAdapter;

import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;

import com.net.http.client.callback.JsonHttpCallback;
import java.util.List;

import org.apache.http.Header;

/**
 * 喜欢、握手、拥抱的用户列表
 */
public class ActionUserListActivity extends BaseActivity {


    private UserListAdapter adapter;
    /**
     * Paging cursor taken from the last successful response; it stays null until the first page
     * arrives.
     */
    private String pos;
    private YFootView footView;
    private ListView listView;
    private String type;
    private String fid;
    private View loadingView;
    private PageAlertView alertView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_action_user_list;
    }

    @Override
    protected void initViews() {

        // A missing extra defaults to 10001, and a value outside the three handled ones leaves
        // type null and sets no title.
        int s = getIntent().getIntExtra("extra_type", 10001);
        setBackNavigation();
        if (s == 10001) {
            type = "kiss";
            getToolbar2().setTitle("喜欢");
        } else if (s == 10003) {
            type = "hand";
            getToolbar2().setTitle("握手");
        } else if (s == 10002) {
            type = "hug";
            getToolbar2().setTitle("拥抱");
        }
        this.fid = getIntent().getStringExtra("extra_fid");

        setupViews();

        loadUserList();
    }


    private void loadUserList() {

        ForumApi.getActionUserList(type, fid, 20, pos, new JsonHttpCallback() {

            @Override
            public void onSuccess(Object t) {
                handleList((JsonFriendsList) t);
            }

            public void handleList(JsonFriendsList data) {
                // Only code 1 updates the list; any other code changes nothing here apart from
                // onFinish hiding the loader.
                if (data.getCode() == 1) {
                    showUserList(data);
                }
            }


            @Override
            public void onFailure(int httpCode, Header[] headers, String content, Throwable error) {
                if (adapter.getItems() == null || adapter.getItems().size() == 0) {
                    alertView.showAlert("网络异常", R.drawable.alert_wifi);
                } else if ((adapter.getItems().size()) % 20 == 0) {
                    footView.showMessage("点击重新加载", true);
                }
            }


            @Override
            public void onStart() {
                if (pos == null) loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onFinish() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void showUserList(JsonFriendsList data) {

        JsonFriendsList.BisFriendsList bisFriendsList = data.getData();
        if (bisFriendsList == null)
            bisFriendsList = new JsonFriendsList.BisFriendsList();

        List<UserInfo> tempNoticList = bisFriendsList.getUser();

        // A null cursor means this response is the first page, so old items are dropped before the
        // new ones are added.
        if (pos == null) {
            this.adapter.clearItems();
        }

        // An empty first page leaves the alert view as it is; any other result hides it.
        if (pos == null && (tempNoticList == null || tempNoticList.size() == 0)) {

        } else alertView.hideAlert();

        pos = bisFriendsList.getPos();

        // A page of 20 or more suggests more data and keeps load-more enabled, while a shorter
        // page shows the end marker.
        if (tempNoticList != null && tempNoticList.size() >= 20)
            footView.showLoadMore(false);
        else footView.showNoMore();

        if (tempNoticList != null)
            adapter.addItems(tempNoticList);

    }


    private void setupViews() {
        loadingView = findViewById(R.id.dratetia_loading_view);
        alertView = ((PageAlertView) findViewById(R.id.alert));
        listView = ((ListView) findViewById(R.id.action_listView));

        footView = new YFootView(this, R.drawable.selector_list_item_white_gray);
        footView.setListView(listView);

        footView.setOnMoreListener(new YFootView.OnMoreListener() {
            @Override
            public void onMore() {
                loadUserList();
            }
        });

        adapter = new UserListAdapter(this);
        // The footer is added before setAdapter, as older ListView versions require.
        listView.addFooterView(footView);
        listView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {

    }

}
