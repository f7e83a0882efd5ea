/*
 * Serves as the phone-number step shared by registration, password reset and phone binding.
 * pageType comes from "extra_type", with 10000 as the default; 10000 is registration, 10001 reset
 * and 1002–1004 binding. The type picks the title, description text and analytics events. The
 * "next" menu item hands off to NextStepMenuItemListener. Each send*Code method disables that
 * item, shows a loading tip and calls ApiClient.request with its own callback. onCodeSent
 * re-enables the item and, on success, stores the send time and opens RegisterStepTwoActivity with
 * the same type, phone and extraModel.
 */
package cn.branonex.dratetia.ui.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonBrowserActivity;

import account.AccountApi;
import api.ApiClient;
import config.ABTestUtils;
import menu.MenuItemFactory;
import prefs.Preferences;

import java.io.Serializable;

public class RegisterStepOneActivity extends BaseActivity {

    int pageType;
    EditText phoneEdit;
    private TextView descText;
    private View descMoreLayout;
    private TextView agreementText;
    private String phone;
    /**
     * Filled only for the three binding types and null otherwise, yet always forwarded to step
     * two.
     */
    Serializable extraModel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_step_one;
    }

    @Override
    protected void initViews() {
        pageType = getIntent().getIntExtra("extra_type", 10000);
        phone = getIntent().getStringExtra("extra_phone");
        // Types 1002–1004 are the binding flows; only they read "extra_model".
        if (pageType == 1002 || pageType == 1003 ||pageType == 1004) {//绑定手机
            extraModel = getIntent().getSerializableExtra("extra_model");
        }
        initToolbar();
        initPhoneViews();
        bindListeners();
        boolean isNewUser = ABTestUtils.isNewUser(this);
        if(isNewUser&&pageType== 10001){
            Analytics.onEvent(this, "240_new_show_login_phone_forge");
            }else if(isNewUser&&pageType== 10000){
                Analytics.onEvent(this, "240_new_show_reg_phone");
            }
    }

    private void initPhoneViews() {
        phoneEdit = (EditText) findViewById(R.id.phone_et);
        descText = (TextView) findViewById(R.id.desc);
        descMoreLayout = findViewById(R.id.desc_more_ll);
        agreementText = (TextView) findViewById(R.id.user_agreement);

        // Only registration shows the privacy note and the extra description block. Every other
        // type hides that block.
        if (pageType == 10000) {
            descText.setText("你的手机号码仅用于接收验证码，示例不会在任何地方泄露你的号码。");
            descMoreLayout.setVisibility(View.VISIBLE);
        } else {
            descText.setText("请输入与示例账号绑定的手机号码");
            descMoreLayout.setVisibility(View.GONE);
        }
        // The cursor goes to the end so the user can keep typing after the pre-filled number.
        if (!TextUtils.isEmpty(phone)) {
            phoneEdit.setText(phone);
            phoneEdit.setSelection(phone.length());
        }

    }

    private void bindListeners() {
        agreementText.setOnClickListener(this);
    }

    private void initToolbar() {
        if (pageType == 10000) {
            getToolbar2().setTitle("注册");
            Analytics.onEvent(this,"325_InputCellPhone");
        } else if (pageType == 10001) {
            getToolbar2().setTitle("重置密码");
        } else if (pageType == 1002 || pageType == 1003 ||pageType == 1004) {
            getToolbar2().setTitle("绑定手机");
        }
        setBackNavigation();
        // Item id 1 is the one that the send*Code methods and onCodeSent look up to disable and
        // re-enable.
        MenuItem nextItem = MenuItemFactory.addMenuItem(toolbar.getMenu(), this,
                Menu.NONE, 1, 1, "下一步");
        nextItem.setOnMenuItemClickListener(new NextStepMenuItemListener(this));
    }


    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        filter.addAction("receiver_finish_activity");
        return true;
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        if ("receiver_finish_activity".equals(intent.getAction())) {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        if (this.agreementText == view) {
            Intent intent = new Intent(RegisterStepOneActivity.this, CommonBrowserActivity.class);
            intent.putExtra("news_url", "http://picture.example/app/play30304/xy_zcxy.html");
            startActivity(intent);
        }
    }

    /**
     * Disables the item and shows the tip before sending. The reset and bind variants send first
     * and then disable.
     */
    public void sendRegisterCode(String phone) {
        getToolbar2().getMenu().findItem(1).setEnabled(false);
        tips.showLoading("加载中...");
        ApiClient.request(phone, new SendRegisterCodeCallback(this, phone));
    }

    public void sendResetCode(String phone) {
        ApiClient.request(phone, new SendResetCodeCallback(this, phone));
        getToolbar2().getMenu().findItem(1).setEnabled(false);
        tips.showLoading("加载中...");
    }

    public void sendBindCode(String phone) {
        ApiClient.request(phone, new SendBindCodeCallback(this, phone));
        getToolbar2().getMenu().findItem(1).setEnabled(false);
        tips.showLoading("加载中...");
    }

    /**
     * The answer to a code request: the next item works again; a sent code opens step two with
     * this screen's type, the phone and the model it was given, else the message shows.
     */
    void onCodeSent(String phone, boolean sent, String message) {
        getToolbar2().getMenu().findItem(1).setEnabled(true);
        tips.dismiss();
        if (!sent) {
            tips.showMessage(message);
            return;
        }
        // The send time is stored in milliseconds, and only for a code that was actually sent.
        Preferences.putLong(this, Preferences.KEY_CAPTCHA_TIME, System.currentTimeMillis());
        Intent intent = new Intent(this, RegisterStepTwoActivity.class);
        intent.putExtra("extra_type", pageType);
        intent.putExtra("extra_phone", phone);
        intent.putExtra("extra_model", extraModel);
        startActivity(intent);
    }

    @Override
    public void finish() {
        // A failing dismissal must not block the base finish.
        try {
            tips.dismiss();
        } catch (Exception e) {
            // ignore
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        AccountApi.cancelRequests(this);
        // Only the registration page reports, on destroy, whether the phone field was empty or
        // filled.
        if (pageType == 10000) {
            if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
                Analytics.onEvent(this,"325_no_phone_close_in_register");
            } else {
                Analytics.onEvent(this,"325_has_phone_close_in_register");
            }
        }
        super.onDestroy();
    }

    /** The screen's tip dialog, for its listeners and callbacks. */
    final com.dratetia.libraries.clui.tips.dialog.TipDialog tipDialog() {
        return tips;
    }
}
