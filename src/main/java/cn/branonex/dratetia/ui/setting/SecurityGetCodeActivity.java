/*
 * First step of the phone-binding and set-password flows. The user types a phone number and the
 * submit button asks for a code for it. openUpdateScreen then passes the number to
 * SecurityUpdatePhoneOrPasswdActivity. It also maps this screen's type to the next one's: 3
 * becomes 5, 10 stays 10, and every other value becomes 1.
 */
package cn.branonex.dratetia.ui.setting;

import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.setting.widget.BindPhoneViewHolder;

import com.dodola.rocoo.Hack;

import api.ApiClient;

public class SecurityGetCodeActivity extends BaseActivity{

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * 绑定方式：
     *
     * 1、3、10,绑定手机号，2,设置密码
     */
    int bindType = 1;

    /**
     * Built in initViews over widget_setting_bindphone_view, the same layout
     * SecurityUpdatePhoneOrPasswdActivity uses.
     */
    BindPhoneViewHolder bindPhoneView;

    @Override
    protected int getLayoutId() {
        return cn.branonex.dratetia.R.layout.widget_setting_bindphone_view;
    }

    /**
     * Read from if_need_phone; only the value 0 adds the bind-phone menu, so -1 (extra absent) and
     * any other value leave the toolbar without it.
     */
    private int needPhone = -1;

    @Override
    protected void initViews() {
        setBackNavigation();
        bindPhoneView = new BindPhoneViewHolder(this);

        bindType = getIntent().getIntExtra("tag_bind_hand_type", 0);
        needPhone = getIntent().getIntExtra("if_need_phone", -1);

        String title = "";

        // With the extra absent bindType is 0, which matches no case: the title stays empty and
        // the submit button gets no listener.
        switch (bindType) {
            case 1:
			case 3:
            case 10:
                title = "绑定手机号码";
                setupBindPhoneView();
                break;
            case 2:
                title = "设置密码";
                setupPasswordView();
                break;
        }

        getToolbar2().setTitle(title);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * 设置绑定手机view
     */
    public void setupBindPhoneView() {
        // The menu and its MenuClickListener are only added when needPhone is 0; the form fields
        // below are set up in every bind-phone mode.
        if (needPhone == 0) {
            getToolbar2().addMenu(
                    R.menu.bind_phone_menu);
            getToolbar2().setOnMenuItemClickListener(
                    new MenuClickListener(this));
        }

        // The form layout is hidden so that only the phone field and the code button show in this
        // first step.
        bindPhoneView.formLayout.setVisibility(View.GONE);
        bindPhoneView.tipText.setText("手机号绑定后可用手机号登录");
        bindPhoneView.submitButton.setText("获取验证码");
        bindPhoneView.phoneInput.setHint("输入手机号");
        bindPhoneView.submitButton.setOnClickListener(new GetCodeClickListener(this));

    }

    /**
     * 获取验证码
     *
     * @param phone (手机号)
     */
    public void requestCode(final String phone) {
        // The phone is also handed to SendCodeCallback alongside the activity. The submit button
        // is disabled and tips shows a loading message right after the call is issued, and this
        // class does not undo either.
        ApiClient.requestBindCode(phone, new SendCodeCallback(
                        this,
                        phone));
        bindPhoneView.submitButton.setEnabled(false);
        tips.showLoading("加载中...");
    }

    /**
     * 打开绑定手机号或设置密码页面
     *
     * @param phoneNum (电话号码)
     */
    void openUpdateScreen(String phoneNum) {
        Intent intent = new Intent(getBaseContext(),
                SecurityUpdatePhoneOrPasswdActivity.class);
        intent.putExtra("tag_bind_phone_num", phoneNum);
        // Example: bindType 3 sends type 5 and bindType 10 sends 10; any other value, including 1
        // and 2, sends 1.
        if (bindType == 3) {
            intent.putExtra("tag_bind_hand_type", 5);
        } else if (bindType == 10) {
            intent.putExtra("tag_bind_hand_type", 10);
        } else {
            intent.putExtra("tag_bind_hand_type", 1);
        }

        startActivity(intent);
    }

    /**
     * 设置密码View
     */
    private void setupPasswordView() {
        // Shares the bind-phone setup except for the tip text and the listener,
        // SetPasswordGetCodeListener instead of GetCodeClickListener.
        bindPhoneView.formLayout.setVisibility(View.GONE);
        bindPhoneView.tipText.setText("为了账号安全，设置密码前需要手机验证");
        bindPhoneView.submitButton.setText("获取验证码");
        bindPhoneView.phoneInput.setHint("输入手机号");
        bindPhoneView.submitButton.setOnClickListener(new SetPasswordGetCodeListener(this));
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter intentfilter) {
        // Adds receiver_finish_activity; this class does not override handleBroadcast, so the
        // inherited handling applies.
        intentfilter.addAction("receiver_finish_activity");
        return true;
    }

    /** The screen's tip dialog, for its listeners and callbacks. */
    final com.dratetia.libraries.clui.tips.dialog.TipDialog tipDialog() {
        return tips;
    }
}
