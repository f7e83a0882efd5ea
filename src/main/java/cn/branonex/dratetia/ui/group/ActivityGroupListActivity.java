/*
 * Shows a user's activity groups in a list and is opened for a result through start(). init reads
 * the group type, the user id and the share content from the Intent, sets up the adapter from
 * them, then fetches the groups over the network. A successful reply replaces the adapter's rows.
 * A failed request or an error code shows a full-page alert when the list is empty, and otherwise
 * leaves the rows in place. When a screen opened from here returns OK, this activity either passes
 * a finish request up to its own caller or reloads the list.
 */
package cn.branonex.dratetia.ui.group;

import android.app.Activity;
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

public class ActivityGroupListActivity extends BaseActivity {

    private PageAlertView alertView;
    private View loadingView;
    private ListView listView;

    private GroupListAdapter adapter;

    private ShareContent model;
    private int type;
    private String uid;

    /**
     * The extra keys written here must match the ones read in init; the caller matches requestCode
     * in its own onActivityResult.
     */
    public static void start(Activity from, String uid, int type, ShareContent model, int requestCode) {
        Intent intent = new Intent(from, ActivityGroupListActivity.class);
        intent.putExtra("extra_type", type);
        intent.putExtra("extra_uid", uid);
        intent.putExtra("extra_model", model);
        from.startActivityForResult(intent, requestCode);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_activity_group_list;
    }

    @Override
    protected void init() {
        // type defaults to 1 when the extra is absent, and 1 is the one value for which bindViews
        // gives the adapter no share info.
        type= getIntent().getIntExtra("extra_type", 1);
        model= (ShareContent) getIntent().getSerializableExtra("extra_model");
        uid= getIntent().getStringExtra("extra_uid");

        // bindViews must run before loadGroups, because the network callbacks use loadingView,
        // adapter and alertView.
        setupTitle();
        bindViews();
        loadGroups();
    }

    private void setupTitle() {
        getTitleBar().setTitle("我的活动群");
        initBaseTitle();
    }

    private void bindViews() {
        alertView = (PageAlertView) findViewById(R.id.alert);
        loadingView = findViewById(R.id.dratetia_loading_view);
        listView = (ListView) findViewById(R.id.my_groups_listview);

        adapter = new GroupListAdapter(this, 0);
        if (type != 1) {
            adapter.setShareInfo(model, type);
        }
        // equals is called on the account uid, so a missing uid extra compares unequal and the
        // list stays read-only.
        if (AccountUtils.getUid(this).equals(uid)) {
            adapter.setEditable(true);
        }
        listView.setAdapter(adapter);
    }

    private void loadGroups() {
        GroupApi.getActivityGroups(uid, new JsonHttpCallback<JsonGroupListModel>() {
            @Override
            public void onStart() {
                loadingView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onSuccess(JsonGroupListModel jsonGroupListModel) {
                showGroups(jsonGroupListModel);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String str, Throwable e) {
                // Rows that are already shown stay on screen after a failed reload; the alert
                // appears only when there is nothing to show.
                if (adapter.getCount() == 0) {
                    alertView.showAlert("网络不给力", R.drawable.alert_wifi);
                }
            }

            @Override
            public void onFinish() {
                loadingView.setVisibility(View.GONE);
            }
        });
    }

    private void showGroups(JsonGroupListModel jsonGroupListModel) {
        // A code of 1 means success. Any other code shows the server message as a page alert when
        // the list is empty and as a toast when rows are already shown.
        if (jsonGroupListModel.getCode() != 1) {
            if (adapter.getCount() == 0) {
                alertView.showAlert(jsonGroupListModel.getMsg(), R.drawable.alert_wifi);
            } else {
                ToastUtils.show(this, jsonGroupListModel.getMsg());
            }
        } else {
            List<GroupModel> data = jsonGroupListModel.getData();
            // Clearing first makes a reload replace the rows instead of appending to them; a null
            // or empty list leaves the adapter empty.
            adapter.clearData();
            if (data != null && data.size() > 0) {
                adapter.addData(data);
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // The child asked for the whole chain to close, so the same flag is forwarded to this
            // activity's caller before finishing.
            if (data != null && data.getBooleanExtra("extra_need_finish", false)) {
                Intent sent = new Intent();
                sent.putExtra("extra_need_finish", true);
                setResult(Activity.RESULT_OK, sent);
                finish();
            } else {
                // Otherwise the caller still gets RESULT_OK so it can tell something changed, and
                // this list refreshes in place.
                setResult(Activity.RESULT_OK);
                loadGroups();
            }
        }
    }
}
