/*
 * Second step of the security flows. It takes the phone number and the action type from the intent
 * and shows the parts of the shared form that the type needs. The package-level methods
 * changePassword, resetPassword, verifyCaptcha and sendCaptcha validate the entered values locally
 * and then call AccountApi or ApiClient with their own callback. Each mode gives the submit button
 * its own listener, and the resend button and extraActionView always get ResendClickListener and
 * SubmitClickListener. sendCaptcha starts a 60-second countdown before requesting a code, and
 * onDestroy cancels that countdown.
 */
package cn.branonex.dratetia.ui.setting;

import android.content.IntentFilter;
import android.os.Handler;
import android.text.InputType;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.setting.widget.BindPhoneViewHolder;
import cn.branonex.dratetia.utils.MyCount;
import cn.branonex.dratetia.utils.ToastHelper;

import com.dodola.rocoo.Hack;

import account.AccountApi;
import api.ApiClient;
import validator.PhoneValidator;

public class SecurityUpdatePhoneOrPasswdActivity extends BaseActivity {

    /**
     * 绑定方式：
     * <p/>
     * 1、5、10,绑定手机号，2、3,设置密码，4,修改密码
     */
    int actionType = 1;
    
    /**
     * Null until the first startCountDown, which replaces it on every call.
     */
    private MyCount countDownTimer;
    String phone;

    BindPhoneViewHolder contentView;
    View loadingView;
    Handler handler = new Handler();

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    protected int getLayoutId() {
        return cn.branonex.dratetia.R.layout.widget_setting_bindphone_view;
    }

    @Override
    protected void initViews() {
        setBackNavigation();
        contentView = new BindPhoneViewHolder(this);

        // Default 0 matches no case, so the title is empty and the submit button gets no listener,
        // but the resend and extra-action listeners below are still attached.
        actionType = getIntent().getIntExtra("tag_bind_hand_type", 0);
        phone = getIntent().getStringExtra("tag_bind_phone_num");

        // Only changePassword makes it visible; nothing in this class hides it again.
        loadingView = findViewById(R.id.loading);

        String title = "";

        switch (actionType) {
            case 1:
            case 5:
            case 10:
                title = "绑定手机号码";
                setupBindPhone();
                break;
            case 2:
            case 3:
                title = "设置密码";
                setupSetPassword();
                break;
            case 4:
                title = "修改密码";
                setupChangePassword();
                break;
        }

        getToolbar2().setTitle(title);

        contentView.resendButton.setOnClickListener(new ResendClickListener(this));
        contentView.extraActionView.setOnClickListener(new SubmitClickListener(this));
    }

    private void setupChangePassword() {
        contentView.formLayout.setVisibility(View.VISIBLE);
        // The code section and phone field are hidden because changing a password needs only the
        // old and new passwords, which changePassword reads.
        contentView.codeLayout.setVisibility(View.GONE);
        contentView.oldPasswordInput.setVisibility(View.VISIBLE);
        contentView.newPasswordInput.setVisibility(View.VISIBLE);
        contentView.oldPasswordLine.setVisibility(View.VISIBLE);
        contentView.tipText.setVisibility(View.GONE);
        contentView.phoneInput.setVisibility(View.GONE);

        contentView.submitButton.setText("确认");
        // The two flags combine into a single-line text field that masks its input; the password
        // icon drawable is placed at the start of the field.
        contentView.oldPasswordInput.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
        contentView.oldPasswordInput.setCompoundDrawablesWithIntrinsicBounds(R.drawable.generic_register_passwd_icon, 0, 0, 0);
        contentView.oldPasswordInput.setHint("原密码");
        contentView.newPasswordInput.setHint("新密码");
        contentView.submitButton.setOnClickListener(new ChangePasswordClickListener(this));
    }

    public void setupBindPhone() {
        contentView.formLayout.setVisibility(View.VISIBLE);
        contentView.oldPasswordInput.setVisibility(View.GONE);
        contentView.newPasswordInput.setVisibility(View.GONE);
        contentView.oldPasswordLine.setVisibility(View.GONE);
        contentView.tipText.setVisibility(View.GONE);

        contentView.submitButton.setText("确认");
        // The phone from the previous screen is shown read-only, so the code is verified for
        // exactly that number.
        contentView.phoneInput.setEnabled(false);
        contentView.phoneInput.setText(phone);
        contentView.submitButton.setOnClickListener(new BindSubmitListener(this));

    }

    /**
     * 设置密码view
     */
    private void setupSetPassword() {
        // newPasswordInput is left visible because resetPassword reads it together with the code.
        contentView.formLayout.setVisibility(View.VISIBLE);
        contentView.oldPasswordInput.setVisibility(View.GONE);
        contentView.oldPasswordLine.setVisibility(View.GONE);
        contentView.tipText.setVisibility(View.GONE);
        contentView.submitButton.setText("确认");
        contentView.phoneInput.setText(phone);
        contentView.phoneInput.setEnabled(false);
        contentView.phoneInput.setBackgroundResource(R.drawable.generic_btn_bg);
        contentView.submitButton.setOnClickListener(new SetPasswordSubmitListener(this));
    }

    final void changePassword() {
       final String oldPassword = contentView.oldPasswordInput.getText().toString().trim();
        final String newPassword = contentView.newPasswordInput.getText().toString().trim();
        // The old password is checked before the new one, so only the first failure is toasted;
        // the loading view appears only once both pass.
        if (!PhoneValidator.isValidPassword(oldPassword)) {
            ToastHelper.show(getBaseContext(), "输入原密码格式不对");
        } else if (!PhoneValidator.isValidPassword(newPassword)) {
            ToastHelper.show(getBaseContext(), "输入新密码格式不对");
        } else {
            loadingView.setVisibility(View.VISIBLE);
            ApiClient.changePassword(oldPassword, newPassword, new ChangePasswordCallback(this));
        }
    }

    final void resetPassword() {
        final String newPassword = contentView.newPasswordInput.getText().toString().trim();
        final String verifyCode = contentView.codeInput.getText().toString().trim();
        if (!PhoneValidator.isValidPassword(newPassword)) {
            ToastHelper.show(getBaseContext(), "输入密码格式不对");
        } else if (!PhoneValidator.isValidCode(verifyCode)) {
            ToastHelper.show(getBaseContext(), "输入验证码格式不对");
        } else {
            // The phone is sent only when actionType is 3; for any other type, such as 2, null is
            // passed in its place.
            AccountApi.setPassword(3 == actionType? this.phone : null, verifyCode, newPassword, new ResetPasswordCallback(this));
        }
    }

    final void verifyCaptcha() {
        final String verifyCode = contentView.codeInput.getText().toString().trim();
        // Only the code format is checked here; the phone is sent exactly as it came in the
        // intent.
        if (!PhoneValidator.isValidCode(verifyCode)) {
            ToastHelper.show(getBaseContext(), "输入验证码格式不对");
        } else {
            AccountApi.verifyPhoneCode(this.phone, verifyCode, new VerifyCaptchaCallback(this));
        }
    }

    final void sendCaptcha() {
        // With no phone in the intent nothing happens. Otherwise the countdown starts and resend
        // is disabled before the request, so the button stays locked while the call is pending.
        if (this.phone != null) {
            startCountDown();
            contentView.resendButton.setEnabled(false);
            ApiClient.requestCaptcha(this.phone, new SendCaptchaCallback(this));
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected void onDestroy() {
        // Stops the timer so it no longer ticks after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter intentfilter) {
        // Adds receiver_finish_activity; with no handleBroadcast override here, the inherited
        // handling applies.
        intentfilter.addAction("receiver_finish_activity");
        return true;
    }

    final void startCountDown() {
    	// The running timer is cancelled first so two timers never drive the same screen, for
    	// example when resend is tapped again; each new timer runs 60 000 ms in 1 000 ms steps.
    	if (countDownTimer != null) {
    		countDownTimer.cancel();
    	}
        countDownTimer = new MyCount(60 * 1000, 1000L);
        countDownTimer.setCountListener(new CountDownTickListener(this));
        countDownTimer.start();
	}
}
