/*
 * Shows one user's groups, fetched with GroupApi.getGroupList, in a ListView backed by
 * GroupListAdapter. The title and whether the adapter is editable depend on whether the uid extra
 * equals the signed-in user's id. Any list type other than the default 1 also hands the share
 * content to the adapter. When a screen opened from the list returns RESULT_OK, this screen either
 * passes a finish request back to its caller or reloads the list.
 */
package cn.branonex.dratetia.ui.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.GroupApi;
import cn.branonex.dratetia.common.share.model.ShareContent;
import cn.branonex.dratetia.model.group.GroupModel;
import cn.branonex.dratetia.model.group.JsonGroupListModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.group.adapter.GroupListAdapter;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;

import cn.branonex.dratetia.widget.PageAlertView;

import com.net.http.client.callback.JsonHttpCallback;
import java.util.List;

import org.apache.http.Header;

public class GroupListActivity extends BaseActivity {

    private ListView listView;
    private PageAlertView alertView;
    private View loadingView;
    private GroupListAdapter adapter;
    private String uid;
    /**
     * Defaults to 1 when the extra is missing; only values other than 1 pass shareInfo to the
     * adapter.
     */
    private int listType;
    private ShareContent shareInfo;

    /**
     * The share model is read back with getSerializableExtra, so it has to travel as a
     * Serializable.
     */
    public static void start(Context context, String uid, int type, ShareContent shareModel) {
        Intent intent = new Intent(context, GroupListActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_uid", uid);
        intent.putExtra("extra_model", shareModel);
        context.startActivity(intent);
    }

    public static void startForResult(Activity activity, String uid, int type, ShareContent shareModel, int requestCode) {
        Intent intent = new Intent(activity, GroupListActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_uid", uid);
        intent.putExtra("extra_model", shareModel);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_group_list;
    }

    @Override
    protected void init() {
        listType = getIntent().getIntExtra("extra_type", 1);
        shareInfo = (ShareContent) getIntent().getSerializableExtra("extra_model");
        uid = getIntent().getStringExtra("extra_uid");
        setupTitle();
        findViews();
        loadGroups();
    }

    private void setupTitle() {

        String myId = AccountUtils.getUid(this);
        // equals is called on the signed-in id, so a missing uid extra gives the "TA的群组" title
        // instead of throwing, as long as getUid returns non-null.
        if (myId.equals(uid)) {
            getTitleBar().setTitle("我的群组");
        } else {
            getTitleBar().setTitle("TA的群组");
        }

        initBaseTitle();
    }

    private void findViews() {
        alertView = (PageAlertView) findViewById(R.id.alert);
        loadingView = findViewById(R.id.dratetia_loading_view);
        listView = (ListView) findViewById(R.id.my_groups_listview);
        adapter = new GroupListAdapter(this, 0);

        if (listType != 1) {
            adapter.setShareInfo(shareInfo, listType);
        }

        String myId = AccountUtils.getUid(this);
        // Only the signed-in user's own list is editable.
        if (myId.equals(uid)) {
            adapter.setEditable(true);
        }

        listView.setAdapter(adapter);
    }

    /**
     * Runs from init and again after each RESULT_OK that does not ask this screen to finish; the
     * loading view shows from onStart to onFinish.
     */
    private void loadGroups() {
        GroupApi.getGroupList(uid, new JsonHttpCallback() {

            @Override
            public void onSuccess(Object o) {
                handleResponse((JsonGroupListModel) o);
            }

            public void handleResponse(JsonGroupListModel response) {
                showGroups(response);
            }

            @Override
            public void onFailure(int code, Header[] headers, String t, Throwable error) {
                // When rows are already showing, a failed reload keeps them and shows no message.
                if (adapter.getCount() == 0) {
                    alertView.showMessage("网络不给力", R.drawable.alert_wifi);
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

    private void showGroups(JsonGroupListModel response) {
        // Errors go to the full-page alert when the list is empty and to a toast when rows are
        // already shown.
        if (response.getCode() != 1) {
            if (adapter.getCount() == 0) {
                alertView.showMessage(response.getMsg(), R.drawable.alert_wifi);
            } else {
                ToastUtils.show(this, response.getMsg());
            }
        } else {
            List<GroupModel> groupList = response.getData();
            // Old rows are always cleared first, so a successful reload replaces the list instead
            // of appending to it.
            adapter.clearData();
            if (groupList != null && groupList.size() > 0) {
                adapter.addData(groupList);
            } else if (adapter.getCount() == 0) {
                alertView.showMessage("还没有加入群组", 0);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child that returns extra_need_finish=true makes this screen return the same flag and
        // finish, passing the request up the chain; any other RESULT_OK marks this screen's result
        // OK and reloads the list.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                boolean needFinish = data.getBooleanExtra("extra_need_finish", false);
                if (needFinish) {
                    Intent intent = new Intent();
                    intent.putExtra("extra_need_finish", true);
                    setResult(RESULT_OK, intent);
                    finish();
                    return;
                }
            }
            setResult(RESULT_OK);
            loadGroups();
        }
    }
}
