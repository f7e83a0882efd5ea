/*
 * Collects a reason from the user and submits a request to join a forum. initViews reads the forum
 * id, wires the toolbar's send item to submitApply, and sets the tip dialog's dismiss listener to
 * close the screen. As a result, the outcome tip shown by submitApply is the last thing the user
 * sees here.
 */
package cn.branonex.dratetia.ui.forum;

import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import android.support.v7.widget.Toolbar;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.support.cldata.DataFactory;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.HashMap;
import java.util.Map;

public class ForumJoinCheckActivity extends BaseActivity {
    private String forumId;

    @Override
    protected int getLayoutId() {
        return R.layout.clcommunity_activity_forum_join_check;
    }

    private EditText reasonInput;
    private TextView hintView;

    /**
     * An empty reason is rejected with a toast and nothing is sent; otherwise fid and reason are
     * posted. A body with code 1 counts as success, any other code shows the server's message, and
     * a missing body is handled like a network error.
     */
    private void submitApply() {
        String reason = reasonInput.getText().toString();
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.showShortToast(this, "申请理由不能为空");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("fid", forumId);
        params.put("reason", reason);
        DataFactory.create(ForumApi.class).applyToJoinForum(params).enqueue(new Callback<JsonBaseResult>() {
            @Override
            public void onResponse(Call<JsonBaseResult> call, Response<JsonBaseResult> response) {
                if (response.body() == null) {
                    tips.showNetworkError();
                    return;
                }
                if (response.body().getCode() == 1) {
                    tips.showSuccess("提交成功", true);
                } else {
                    tips.showFailureTip(response.body().getMsg(), false);
                }

            }

            @Override
            public void onFailure(Call<JsonBaseResult> call, Throwable t) {
                tips.showNetworkError();

            }
        });
        // The loading tip is shown after enqueue, but the callback is delivered asynchronously, so
        // it appears before any outcome tip from the callback.
        tips.showLoading("正在提交..");
    }

    @Override
    protected void initViews() {
        forumId = getIntent().getStringExtra("tag_forum_id");
        getToolbar2().setTitle("请输入验证信息");
        setBackNavigation();
        getToolbar2().loadMenu(R.menu.clcommunity_menu_forum_post);
        getToolbar2().setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (item.getItemId() == R.id.clcommunity_menu_forum_post_send) {
                    submitApply();
                }
                // The listener returns false for every item, including send, so it never reports
                // the event as consumed.
                return false;
            }

        });
        reasonInput = findViewById(R.id.reason);
        hintView = findViewById(R.id.hintView);
        hintView.setText("此车轮会需要验证通过才能加入");
        reasonInput.setLines(7);
        // The listener does not check which tip was shown, so a dismissal after a failure closes
        // the screen just as one after a success does.
        tips.setOnDismissListener(new TipDialog.OnDismissListener() {
            @Override
            public void onDismiss() {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {

    }
}
