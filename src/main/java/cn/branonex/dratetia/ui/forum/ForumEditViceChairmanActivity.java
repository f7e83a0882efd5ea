/*
 * Lists a forum's vice chairmen and lets the user add one, open a per-member permission screen, or
 * remove one after confirming a dialog. The list is fetched once, when the view is set up, and the
 * adapter's data list is the only copy the screen keeps. Results from the two child screens arrive
 * in onActivityResult, where they are matched by request code and then by uid to patch the adapter
 * in place. requestHandle keeps only the removal request, so dismissing the progress dialog can
 * cancel a removal that is still running.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import androidx.appcompat.app.AlertDialog;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.JsonViceChairMan;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.forum.adapter.ViceChairmanAdapter;
import cn.branonex.dratetia.ui.forum.widget.FootView;
import cn.branonex.dratetia.ui.forum.widget.LoadingDataTipsView;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import com.net.http.client.RequestHandle;
import com.net.http.client.callback.JsonHttpCallback;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 论坛版主设置界面
 */
public class ForumEditViceChairmanActivity extends BaseActivity {


    private PullRefreshListView memberListView;

    private FootView footView;
    /**
     * Request codes tell onActivityResult which child screen returned: the permission screen or
     * the add screen.
     */
    private int dispatchRequestCode = 10001;
    private int addRequestCode = 10002;
    private ViceChairmanAdapter adapter;

    private LoadingDataTipsView loadingTipsView;
    private String forumId;

    /**
     * Set only by removeViceChairman; the list load is not stored here, so the dismiss listener
     * cannot cancel it.
     */
    private RequestHandle requestHandle;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forum_edit_vice_chairman;
    }

    @Override
    protected void initView() {
        forumId = getIntent().getStringExtra("forum_id");
        setBackNavigation();
        getToolbar().setTitle("设置副会长");
        // The item is created in group 0 with id 1 and order 1, and the click listener below
        // checks that same id 1.
        MenuItem item = MenuHelper.addMenuItem(toolbar.getMenu(), this, 0, 1, 1, "添加");
        item.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                if (item.getItemId() == 1){
                    Intent addIntent = new Intent(ForumEditViceChairmanActivity.this , ForumAddViceChairManActivity.class);
                    List<UserInfo> users = adapter.getDataList();
                    // The current members' uids go to the add screen only when the list is
                    // non-empty; with an empty list the extra is left off entirely.
                    if (users != null && users.size() != 0){
                        ArrayList<String> uids = new ArrayList<>();
                        for (UserInfo user : users){
                            uids.add(user.getUid());
                        }
                        addIntent.putExtra("tag_vice_chairman_ids" , uids);
                    }
                    addIntent.putExtra("tag_forum_id" ,forumId);
                    startActivityForResult(addIntent,addRequestCode);
                }
                // Returning false leaves the click unconsumed, so other menu handlers may still
                // see it.
                return false;
            }
        });

        // The tips view must be looked up before initListView, which installs it as the list's
        // empty view.
        loadingTipsView = (LoadingDataTipsView) findViewById(R.id.no_data_tip);
        initListView();


        // cancel the running request when the progress dialog is dismissed
        progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (requestHandle != null && requestHandle.isFinished() == false) {
                    requestHandle.cancel(true);
                }
            }
        });
        // Loading starts only after the adapter and empty view exist, since the callbacks write to
        // both.
        this.loadViceChairmen();
    }

    private void initListView() {
        memberListView  = (PullRefreshListView) findViewById(R.id.member_list);
        footView = new FootView(this);
        footView.setVerticalPadding(DensityUtils.dip2px(this, 8.0F), DensityUtils.dip2px(this, 8.0F));
        // The adapter receives the activity's progress dialog, so it can drive the same loading
        // and result feedback.
        adapter = new ViceChairmanAdapter(this, progressDialog);

        memberListView.setAdapter(adapter);
        // Pull-down refresh is turned off; the list is filled once by loadViceChairmen and
        // afterwards patched locally.
        memberListView.setHeadPullEnabled(false);
        memberListView.setEmptyView(loadingTipsView);
        memberListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions count header views, so the header count is subtracted to get the
                // adapter index, e.g. position 3 with one header gives item 2.
                UserInfo member = adapter.getItem(position - memberListView.getHeaderViewsCount());
                if (member != null) {
                    Intent intent =new Intent(ForumEditViceChairmanActivity.this , ForumDispatchPermissionActivity.class);
                    intent.putExtra("tag_fid",forumId);
                    // The whole UserInfo object is passed to the permission screen, not just its
                    // uid.
                    intent.putExtra("tag_u_id",member);
                    intent.putExtra("tag_handle_type", 2);
                    startActivityForResult(intent,dispatchRequestCode);
                }
            }
        });
        memberListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final UserInfo member = adapter.getItem(position - memberListView.getHeaderViewsCount());
                if (member != null) {
                    AlertDialog.Builder _builder = AlertDialogBuilder.newBuilder(ForumEditViceChairmanActivity.this);
                    _builder.setMessage("确定解除" + member.getNick() + "的副会长权限吗?");
                    _builder.setNegativeButton("取消", null).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            removeViceChairman(member);
                        }
                    });
                    _builder.create().show();
                }
                // Returning true consumes the long press, so the normal item click does not also
                // fire.
                return true;
            }
        });
    }

    private void removeViceChairman(final UserInfo member){
        // The handle is kept so the progress dialog's dismiss listener can cancel this request.
        requestHandle = ForumApi.removeViceChairman(ForumEditViceChairmanActivity.this, forumId, member.getUid(), new JsonHttpCallback<JsonBaseResult>() {
            @Override
            public void onSuccess(JsonBaseResult result) {
                // Only code 1 counts as success; any other code shows the server's message and
                // leaves the list unchanged.
                if (result.getCode() == 1){
                    progressDialog.showSuccess("解除成功");
                    // The list is not reloaded; the same UserInfo instance taken from the adapter
                    // is removed from its data list.
                    adapter.getDataList().remove(member);
                    adapter.notifyDataSetChanged();
                }else{
                    progressDialog.showFail(result.getMsg(),false);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                progressDialog.showLoading("正在解除..");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                // On a network failure the loading state is only hidden and the list is left as it
                // was.
                progressDialog.hideLoading();
            }
        });
    }

    private void loadViceChairmen(){
        ForumApi.getViceChairmen(forumId, new JsonHttpCallback<JsonViceChairMan>() {
            @Override
            public void onSuccess(JsonViceChairMan result) {
                if (result.getCode() == 1 ){
                    // Code 1 with null or empty data shows the no-data tip rather than an empty
                    // list.
                    if (result.getData() != null && result.getData().size() != 0){
                        adapter.addItems(result.getData());
                        loadingTipsView.hide();
                    }else{
                        loadingTipsView.showNoData("还没有设置副会长");
                    }
                }else{
                    // On a non-1 code the tips view is hidden and the error is shown through the
                    // progress dialog instead.
                    loadingTipsView.hide();
                    progressDialog.showFail(result.getMsg(),false);
                }
            }

            @Override
            public void onStart() {
                loadingTipsView.showLoading();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                super.onFailure(statusCode, headers, responseBody, error);
                loadingTipsView.hide();
                // Hiding first clears the loading state before the network error state is shown.
                loadingTipsView.showNetError();
            }
        });
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == dispatchRequestCode){
            if (resultCode == RESULT_OK){
                // RESULT_OK carries the edited UserInfo; the row with the same uid takes its power
                // value, and the search stops at the first match.
                UserInfo member = data.getParcelableExtra("req_user_id_tag");

                for (int i = 0 ; i< adapter.getCount() ; i++){
                    UserInfo item =adapter.getItem(i);
                    if (item.getUid().equals(member.getUid())){
                        item.setPower(member.getPower());
                        adapter.notifyDataSetChanged();
                        break;
                    }
                }
            }else if (resultCode == 101){
                String uid = data.getStringExtra("req_user_id_tag");
                for (int i = 0 ; i< adapter.getCount() ; i++){
                    UserInfo item =adapter.getItem(i);
                    if (item.getUid().equals(uid)){
                        adapter.getDataList().remove(item);
                        adapter.notifyDataSetChanged();
                        // Returning at once ends the loop right after the removal, so the loop
                        // never reads past the shortened list.
                        return;
                    }
                }
            }
        }else if (requestCode == addRequestCode){
            if (resultCode == RESULT_OK){
                UserInfo member = data.getParcelableExtra("req_user_id_tag");
                // A confirmed addition is appended locally without refetching from the server.
                adapter.addItem(member);
            }
        }

    }

}
