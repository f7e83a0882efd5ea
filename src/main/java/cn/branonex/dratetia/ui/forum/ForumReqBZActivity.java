/*
 * Builds and sends a forum role request: an application for, or resignation from, one of two
 * roles. The role comes from the handle type extra (1 or 2) and the action from the request type
 * extra (1 apply, 2 resign). initViews reads those extras and sets the toolbar title, the
 * agreement text and link, and which form section is visible. The toolbar submit item calls
 * submit, which checks the visible fields and the agreement box, then picks one of three request
 * methods. Each method reads the inputs again, shows a loading overlay on start, and maps the
 * reply code to a success or error state.
 */
package cn.branonex.dratetia.ui.forum;

import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.extra.menu.MenuHelper;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.forum.utils.NumberUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;

import com.c.a.a.RequestParams;
import com.dratetia.libraries.clui.tips.dialog.LoadingTips;
import com.net.http.client.callback.JsonHttpCallback;

import org.apache.http.Header;

/**
 * 讨论组 -个人申请
 */

public class ForumReqBZActivity extends BaseActivity {

    /**
     * 处理类型 会长(1)/帮主(2)
     */
    private int handleType;

    private EditText nameInput;//真实姓名
    private EditText phoneInput;//手机号码
    private EditText weixinInput;//微信号
    private EditText barStateInput;//吧友状况

    /**
     * reqLayout and viewSpace are looked up in initViews, but no visibility is set on them there.
     */
    private View reqLayout, basicLayout, shenQingLayout, exitLayout, viewSpace;//申请布局/基本信息布局/申请布局/卸任布局/空白布局

    private EditText exitReasonInput;//卸任理由
    /**
     * Agreement checkbox; it starts checked and must still be checked for submit to send anything.
     */
    private CheckBox xieyiCheckBox;
    private TextView xieyiText;
    /**
     * Forum id from the tag_fid extra; it is sent with every request type.
     */
    private String forumId;

    private int reqType;//申请=1，卸任=2
    private String agreementHtml;//协议标题文本
    private String agreementUrl;//协议链接
    /**
     * Tapping it opens a fixed rules page in CommonBrowserActivity, whatever the handle type.
     */
    private View huizhangRuleView;
    /**
     * Label above barStateInput; initViews changes its text only for applications.
     */
    private TextView buZouLabel;

    @Override
    public void onClick(View view) {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_req_bz;
    }

    @Override
    protected void initViews() {
        // Missing extras give a null forumId and 0 for both type ints. A 0 type matches none of
        // the branches below, so that part of the setup is left as the layout defines it.
        forumId = getIntent().getStringExtra("tag_fid");

        //设置申请类型(0默认，1-会长,2-帮主)
        handleType = getIntent().getIntExtra("tag_handle_type", 0);
        reqType=getIntent().getIntExtra("tag_req_type",0);
        setBackNavigation();
        //设置toolbar提交按钮
        MenuHelper.addItem(toolbar.getMenu(), this, 0, 1, 1, "提交")
                .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // The id 1 matches the id passed when the item was added. Returning false
                        // leaves the click unconsumed.
                        int itemId = menuItem.getItemId();
                        if (itemId == 1) {
                            submit();
                        }
                        return false;
                    }
                });
        // Handle and request type together pick the title. Only the handle type picks the
        // agreement label and the page the label opens.
        if (handleType == 2) {//申请/卸任帮主
            if (reqType == 2) {//卸任
                getToolbar().setTitle("卸任帮主");
            } else if (reqType == 1) {//申请
                getToolbar().setTitle("申请帮主");
            }
            agreementHtml = "<font color='#39acff'>《帮主协议》</font>";
            agreementUrl = "http://web.example/agreement/xy_bazxy.html";
        } else if (handleType == 1) {//申请/卸任会长
            if (reqType == 2) {//卸任
                getToolbar().setTitle("卸任会长");
            } else if (reqType == 1) {//申请
                getToolbar().setTitle("申请会长");
            }
            agreementHtml = "<font color='#39acff'>《会长协议》</font>";
            agreementUrl = "http://picture.example/agreement/xy_bzxy.html";
        }

        huizhangRuleView = findViewById(R.id.huizhang_rule_tv);

        nameInput = (EditText) findViewById(R.id.req_name);
        phoneInput = (EditText) findViewById(R.id.req_phone);
        weixinInput = (EditText) findViewById(R.id.req_weixin);
        barStateInput = (EditText) findViewById(R.id.req_bar_state);
        reqLayout = findViewById(R.id.req_layout);
        basicLayout = findViewById(R.id.basic_layout);
        buZouLabel=(TextView)findViewById(R.id.bu_zou_label);
        shenQingLayout = findViewById(R.id.shen_qing_layout);
        viewSpace = findViewById(R.id.view_space);
        xieyiCheckBox = (CheckBox) findViewById(R.id.xieyi_cb);
        xieyiText = (TextView) findViewById(R.id.xieyi_tv);
        exitLayout = findViewById(R.id.exit_layout);
        exitReasonInput = (EditText) findViewById(R.id.exit_reason);

        huizhangRuleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //会长规则
                Intent intent = new Intent(ForumReqBZActivity.this, CommonBrowserActivity.class);
                intent.putExtra("news_url", "http://web.example/web/view?tid=2073367 ");
                startActivity(intent);
            }
        });

        xieyiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //跳转《帮主协议》或《会长协议》
                Intent intent = new Intent(ForumReqBZActivity.this, CommonBrowserActivity.class);
                intent.putExtra("news_url", agreementUrl);
                startActivity(intent);
            }
        });

        // setChecked runs before the listener is attached, so the initial check does not fire
        // onCheckedChanged. The label is set to the agreed text by hand instead, and the listener
        // rewrites it on each later toggle.
        xieyiText.setText(Html.fromHtml("已同意" + agreementHtml));
        xieyiCheckBox.setChecked(true);
        xieyiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    xieyiText.setText(Html.fromHtml("已同意 " + agreementHtml));
                } else {
                    xieyiText.setText(Html.fromHtml("未同意 " + agreementHtml));
                }
            }
        });
        // Resigning shows only the reason section. Applying shows the contact fields and turns
        // barStateInput into the campaign-reason field, with its own label and hint.
        if (reqType == 2) {//卸任
            shenQingLayout.setVisibility(View.GONE);
            exitLayout.setVisibility(View.VISIBLE);
        } else if (reqType == 1) {//申请
            exitLayout.setVisibility(View.GONE);
            shenQingLayout.setVisibility(View.VISIBLE);
            basicLayout.setVisibility(View.VISIBLE);
            buZouLabel.setText("竞选理由:");
            barStateInput.setHint("请详细说明您能够胜任会长的理由");
        }

        // Retrying from the overlay closes the screen instead of sending the request again.
        loadingTips.setRetryListener(new LoadingTips.OnRetryListener() {
            @Override
            public void onRetry() {
                finish();
            }
        });
    }

    /**
     * 提交
     */
    private void submit() {

        hideKeyboard();

        //先进行输入检查
        if (reqType == 2) {
            // Resign requests need only a non-empty reason. Any other request type, including 0,
            // goes through the full application checks.
            String reason = exitReasonInput.getText().toString();
            if (TextUtils.isEmpty(reason)) {
                ToastUtils.showToast(this, "请详细说明您卸任会长的理由");
                return;
            }
        } else {
            // Checks stop at the first empty or invalid field, so one toast shows per attempt. The
            // order is name, phone (first empty, then the NumberUtils format check), WeChat id,
            // then reason.
            String realName = nameInput.getText().toString();
            if (TextUtils.isEmpty(realName)) {
                ToastUtils.showToast(this, "姓名为空");
                return;
            }

            String phone = phoneInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showToast(this, "电话为空");
                return;
            }
            if (!NumberUtils.isValidPhone(phone)) {
                ToastUtils.showToast(this, "请输入正确电话号码");
                return;
            }

            String weixin = weixinInput.getText().toString();
            if (TextUtils.isEmpty(weixin)) {
                ToastUtils.showToast(this, "微信号为空");
                return;
            }

            String barState = barStateInput.getText().toString();
            if (TextUtils.isEmpty(barState)) {
                ToastUtils.showToast(this, "请详细说明您能够胜任会长的理由");
                return;
            }

        }

        // The agreement box is checked last, after the field checks, for both applying and
        // resigning.
        if (!xieyiCheckBox.isChecked()) {
            ToastUtils.showToast(this, "请先同意协议");
            return;
        }

        // A resignation sends the handle type (2 or 1) as the type argument of one shared request.
        // An application calls a method for that role. Type pairs outside 1 and 2 pass the checks
        // but send nothing.
        if (handleType == 2) {//申请/卸任帮主
            if (reqType == 2) {//卸任
                //发送卸任申请
                submitExitRequest(2);
            } else  if (reqType == 1) {//申请
                submitDefectRequest(forumId);
            }
        } else if (handleType == 1) {
            if (reqType == 2) {//卸任
                //发送卸任申请
                submitExitRequest(1);
            } else  if (reqType == 1) {//申请
                submitMemberRequest(forumId);
            }
        }

    }


    /**
     * 会长申请
     *
     * @param fid 论坛id
     */
    protected void submitMemberRequest(String fid) {
        // The token is fetched when the request is sent. The form values are read again from the
        // inputs, not taken from locals in submit.
        String token = AccountUtils.getAcToken(this);
        RequestParams params = new RequestParams();
        params.a("fid", fid);
        params.a("ac_token", token);
        params.a("real_name", nameInput.getText().toString());
        params.a("phone", phoneInput.getText().toString());
        params.a("wxno", weixinInput.getText().toString());
        // suggest is always fixed text. reason carries barStateInput, which the apply form labels
        // as the campaign reason.
        params.a("suggest", "建议为空");
        params.a("reason", barStateInput.getText().toString());

        ForumApi.postMemberRequest(params, new JsonHttpCallback() {
            @Override
            public void onStart() {
                loadingTips.showLoading("申请提交中...");
            }

            @Override
            public void onSuccess(Object json) {
                JsonBaseResult baseResult = (JsonBaseResult) json;
                handleResult(baseResult);
            }

            private void handleResult(JsonBaseResult baseResult) {
                // Code 1 counts as success. Of the three request methods, only this one also calls
                // setResult(RESULT_OK), so a caller that started this screen for a result receives
                // it.
                if (baseResult.getCode() == 1) {
                    setResult(RESULT_OK);
                    loadingTips.showSuccess("提交成功,请耐心等待审核",true);
                } else {
                    // Any other code shows the server's message on the overlay.
                    loadingTips.showError(baseResult.getMsg(), false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String error, Throwable t) {
                // On a network failure the overlay is hidden and a failure message is shown. The
                // form keeps its input, so the user can submit again.
                loadingTips.hide();
                ToastUtils.showToast(ForumReqBZActivity.this, "提交失败,请检查网络后重试");
            }
        });
    }

    /**
     * 帮主申请，
     *
     * @param fid 论坛id
     */
    protected void submitDefectRequest(String fid) {
        // Same flow as submitMemberRequest, with three differences: the reason text goes under
        // defect, no suggest field is added, and success sets no activity result.
        String token = AccountUtils.getAcToken(this);
        RequestParams params = new RequestParams();
        params.a("fid", fid);
        params.a("ac_token", token);
        params.a("real_name", nameInput.getText().toString());
        params.a("phone", phoneInput.getText().toString());
        params.a("wxno", weixinInput.getText().toString());
        params.a("defect", barStateInput.getText().toString());
        ForumApi.postDefectRequest(params, new JsonHttpCallback() {
            @Override
            public void onStart() {
                loadingTips.showLoading("申请提交中...");
            }

            @Override
            public void onSuccess(Object json) {
                handleResult((JsonBaseResult) json);
            }

            private void handleResult(JsonBaseResult baseResult) {
                if (baseResult.getCode() == 1) {
                    loadingTips.showSuccess("提交成功,请耐心等待审核",true);
                } else {
                    loadingTips.showError(baseResult.getMsg(), false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String error, Throwable t) {
                loadingTips.hide();
                ToastUtils.showToast(ForumReqBZActivity.this, "提交失败,请检查网络后重试");
            }
        });
    }


    /**
     * 会长/帮主卸任
     */
    private void submitExitRequest(int type) {
        // type is the handle type passed from submit. forumId comes from the field, and the fifth
        // argument is always null.
        String token = AccountUtils.getAcToken(this);
        String reason= exitReasonInput.getText().toString();
        //post 卸任请求
        ForumApi.postExitRequest(forumId, token, type, reason, null, new JsonHttpCallback() {
            @Override
            public void onStart() {
                loadingTips.showLoading("申请中...");
            }

            @Override
            public void onSuccess(Object json) {
                handleResult((JsonBaseResult) json);
            }

            private void handleResult(JsonBaseResult baseResult) {
                if (baseResult.getCode() == 1) {
                    loadingTips.showSuccess("提交成功,请耐心等待审核",true);
                } else {
                    loadingTips.showError(baseResult.getMsg(), false);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String error, Throwable t) {
                loadingTips.hide();
                ToastUtils.showToast(ForumReqBZActivity.this, "提交失败,请检查网络后重试");
            }
        });
    }

}
