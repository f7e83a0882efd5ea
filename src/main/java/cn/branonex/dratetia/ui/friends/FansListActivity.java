/*
 * Shows the followers of a given user, paged from the server by a cursor, through a share-aware
 * adapter. initViews reads the uid, the list type and an optional ShareInfo from the intent, adds
 * a load-more footer and starts requestList. Each response goes to bindList, which clears the
 * adapter on a first page (pos null), appends the users and saves the next cursor. When the list
 * is the logged-in user's own, the response also hands AppInitializer.initFlagB to the adapter as
 * its threshold and then zeroes that shared value.
 */
package cn.branonex.dratetia.ui.friends;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import androidx.annotation.NonNull;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.app.AppInitializer;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.friends.JsonFriendsList;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.friends.invite.ShareListAdapter;
import cn.branonex.dratetia.utils.prefs.UserPrefs;

import com.dratetia.clshare.model.ShareInfo;
import com.dratetia.libraries.clui.multitype.list.YFootView;
import cn.branonex.dratetia.widget.PageAlertView;
import com.dratetia.support.cldata.DataFactory;

import account.core.data.user.session.UserSession;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 粉丝列表
 */
public class FansListActivity extends BaseActivity {

    /**
     * Whose followers are shown; it is required, and the activity finishes at once when it is
     * missing or empty.
     */
    private String uid;
    private int listType;

    private PageAlertView alertView;
    private ListView listView;
    private YFootView footView;
    private ShareListAdapter adapter;
    private View loadingView;
    /**
     * Paging cursor from the last response; null means the next load is a first page.
     */
    private String pos;
    /**
     * Share data from the intent, handed to the adapter; it is null when the extra is absent.
     */
    private ShareInfo model;

    @Override
    protected int getLayoutId() {
        return R.layout.ac_fans_list;
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        uid = intent.getStringExtra("extra_uid");
        listType = intent.getIntExtra("extra_type", 1);
        model = (ShareInfo) intent.getSerializableExtra("extra_model");
        if (TextUtils.isEmpty(uid)) {
            finish();
            return;
        }

        initTitle();

        loadingView = findViewById(R.id.loading_view);
        alertView = findViewById(R.id.page_pageAlert);
        listView = findViewById(R.id.list);
        footView = new YFootView(this, R.drawable.selector_list_item_white_gray);
        footView.setListView(listView);
        // Tapping for more in the footer calls requestList, which sends the current pos to fetch
        // the next page.
        footView.setOnMoreListener(new YFootView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                requestList();
            }
        });
        listView.addFooterView(footView, null, false);

        adapter = new ShareListAdapter(this, listType);
        adapter.setShareModel(model);

        listView.setAdapter(adapter);

        requestList();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null && data.getBooleanExtra("extra_need_finish", false)) {
            Intent intent = new Intent();
            intent.putExtra("extra_need_finish", true);
            setResult(RESULT_OK, intent);
            finish();
        } else if (resultCode == RESULT_OK && UserPrefs.isLoggedIn(this)) {
            //重新请求列表
            pos = null;
            // With pos cleared just above, this reload starts from the first page and bindList
            // clears the adapter.
            requestList();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void requestList() {
        // Read before the request so the callback compares uid against the user who was logged in
        // when the list was asked for.
        final String currentUid = UserSession.getUid(this);
        Map<String, String> param = new HashMap<>();
        param.put("uid", uid);
        param.put("start", String.valueOf(0));
        param.put("limit", String.valueOf(20));
        if (!TextUtils.isEmpty(pos)) {
            param.put("pos", pos);
        }

        DataFactory.create(UserApi.class).getFriendFollowers(param).enqueue(new Callback<JsonFriendsList>() {
            @Override
            public void onResponse(@NonNull Call<JsonFriendsList> call, @NonNull Response<JsonFriendsList> response) {
                ResultKt.handleSuccess(response, json -> {
                    if (uid.equals(currentUid)) {
                        // Only the first own-list response after initFlagB is set receives its
                        // value; zeroing it means later pages and later visits pass 0.
                        adapter.setThreshold(AppInitializer.initFlagB);
                        AppInitializer.initFlagB = 0;
                    }
                    bindList(json);
                    return null;
                });
                // Hidden after the response has been handled, whether or not it succeeded.
                loadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(@NonNull Call<JsonFriendsList> call, @NonNull Throwable t) {
                // With no rows on screen the failure fills the page with an alert; with rows
                // already shown only the footer offers a retry.
                if (adapter.getDataList() == null || adapter.getDataList().size() == 0) {
                    alertView.showAlert("网络异常", R.drawable.alert_wifi_ico);
                } else {
                    footView.showMessage("点击重新加载", true);
                }
                loadingView.setVisibility(View.GONE);
            }
        });
        // Only first-page loads show the full loading view; later pages rely on the footer.
        if (pos == null) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }


    private void bindList(JsonFriendsList json) {
        // A missing data block is replaced by an empty one, so the rest treats it as an empty
        // page.
        JsonFriendsList.BisFriendsList data = json.getData();
        if (data == null) {
            data = new JsonFriendsList.BisFriendsList();
        }
        List<UserInfo> friendList = data.getUser();
        if (pos == null) {
            adapter.clearData();
        }
        // The empty alert appears only when the first page has no followers; an empty later page
        // just ends paging.
        if (pos == null && (friendList == null || friendList.size() == 0)) {
            alertView.showAlert("还没有粉丝关注", R.drawable.alert_setting_ico);
        } else {
            alertView.hide();
        }
        // Must follow the pos == null checks above; if the response has no pos, the next request
        // is treated as a first page again.
        pos = data.getPos();
        if (friendList == null || friendList.isEmpty()) {
            footView.showNoMore();
        } else {
            footView.showMore(false);
        }

        if (friendList != null) {
            adapter.addData(friendList);
        }

        adapter.notifyDataSetChanged();
    }

    private void initTitle() {
        setBackNavigation();
        // The title depends on whether the shown uid is the session user's own id.
        if (uid.equals(UserSession.getUid(this))) {
            getToolbar2().setTitle("我的粉丝");
        } else {
            getToolbar2().setTitle("粉丝列表");
        }
    }
}
