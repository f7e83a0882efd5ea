/*
 * Confirms binding a phone number that is already bound to another user, whose nickname, sign and
 * avatar it shows. It requests a captcha for that phone, or a voice captcha on request. It passes
 * the phone and the entered code to AccountApi.bindPhone only after the code passes local checks
 * and the user accepts a warning dialog. Callers use start, which packs the phone, the user and a
 * type into the intent, and initViews closes the screen if the user or phone is missing. A
 * receiver_finish_activity broadcast also closes it.
 */
package cn.branonex.dratetia.ui.setting;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.utils.MyCount;
import cn.branonex.dratetia.utils.ToastHelper;
import cn.branonex.dratetia.widget.PersonHeadImageView;

import com.dodola.rocoo.Hack;

import account.AccountApi;
import api.ApiClient;
import dialog.DialogBuilder;
import prefs.Preferences;
import validator.PhoneValidator;

public class BindPhoneActivity extends BaseActivity {

    /**
     * str is stored as extra_phone. userInfo is read back with getParcelableExtra, so it must
     * survive as a Parcelable. type becomes bindType, which defaults to 1 when the extra is
     * absent.
     */
    public static void start(Context context, String str, UserInfo userInfo, int type) {
    	Intent localIntent = new Intent(context, BindPhoneActivity.class);
        localIntent.putExtra("extra_phone", str);
        localIntent.putExtra("extra_user", userInfo);
        localIntent.putExtra("extra_type", type);
        context.startActivity(localIntent);
    }
    
    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    MyCount countDownTimer;
    private TextView hintText;
    String phone;

    private PersonHeadImageView avatarView;
    private TextView nicknameText;
    private TextView signText;
    private UserInfo userInfo;
    private View userInfoLayout;
    
    private Handler handler = new Handler();
    
    /**
     * Read from extra_type in initViews; nothing else in this class reads it.
     */
    int bindType;
    EditText captchaInput;
    Button requestCaptchaButton;
    TextView voiceCaptchaButton;
    TextView voiceCaptchaNote;
    private Button bindButton;
    private View loadingView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_bind_phone;
    }

    /**
     * Init view.
     */
    @Override
    protected void initViews() {
        userInfo = (UserInfo) getIntent().getParcelableExtra("extra_user");
        phone = getIntent().getStringExtra("extra_phone");
        bindType = getIntent().getIntExtra("extra_type", 1);

        // Both extras are required, and the early return keeps the hint and profile code below
        // from running with a null user or an empty phone.
        if (userInfo == null || TextUtils.isEmpty(phone)) {
            finish();
            return;
        }
        
        initTitleBar();
        bindViews();
        setClickListeners();
        
        hintText.setText(phone + "  已与下面用户绑定");
        nicknameText.setText(userInfo.getNick());
        signText.setText(userInfo.getSign());
        avatarView.loadAvatar(
                userInfo.getAvatar(),
                userInfo.getAuth() == 1);
        
        // Reads the time of the last captcha request. Example: a request sent 20 000 ms ago starts
        // a timer for 60 000 - 20 000 = 40 000 ms in 1 000 ms steps and keeps the request button
        // disabled. At 60 000 ms or more a new captcha is requested at once.
        long lastSendTime = Preferences.getLong(this, Preferences.LAST_CAPTCHA_TIME);
        long nowTime = System.currentTimeMillis();
        if (nowTime - lastSendTime < 60 * 1000) {
            countDownTimer = new MyCount(60 * 1000 - (nowTime - lastSendTime), 1000L);
            countDownTimer.start();
            requestCaptchaButton.setEnabled(false);
            countDownTimer.setCountListener(new CountdownFinishListener(this));
            requestCaptchaButton.setEnabled(false);
        } else {
            requestCaptcha();
        }
    }

	private void initTitleBar() {
		getToolbar2().setTitle("绑定手机号码");
        setBackNavigation();
	}

    @Override
    protected void onDestroy() {
        // countDownTimer stays null when initViews sent a fresh request instead of resuming a
        // countdown; cancelling it stops further ticks once the screen is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    private void bindViews() {
        hintText = (TextView) findViewById(R.id.bind_hint_tv);
        userInfoLayout = findViewById(R.id.user_info_layout);
        avatarView = (PersonHeadImageView) findViewById(R.id.uhead);
        nicknameText = (TextView) findViewById(R.id.uname_tv);
        signText = (TextView) findViewById(R.id.usign_tv);
        captchaInput = (EditText) findViewById(R.id.captcha_et);
        requestCaptchaButton = (Button) findViewById(R.id.req_captcha_btn);
        bindButton = (Button) findViewById(R.id.bind_phone_btn);
        loadingView = findViewById(R.id.dratetia_loading_view);
        voiceCaptchaButton = (TextView) findViewById(R.id.tv_voice_captcha);
        voiceCaptchaNote = (TextView) findViewById(R.id.tv_voice_captcha_note);
    }

    private void setClickListeners() {
        userInfoLayout.setOnClickListener(this);
        requestCaptchaButton.setOnClickListener(this);
        bindButton.setOnClickListener(this);
        voiceCaptchaButton.setOnClickListener(this);
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        if (intent != null) {
            String action = intent.getAction();
            if ("receiver_finish_activity".equals(action))
                finish();
        }
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter intentfilter) {
        intentfilter.addAction("receiver_finish_activity");
        return true;
    }

    @Override
	public void onClick(View v) {
        // Dispatches by identity against the four views that setClickListeners registered; clicks
        // from any other view do nothing.
        if (v == userInfoLayout) {
            if (userInfo != null) {
                PersonCenterActivity.launch(this, userInfo.getUid());
            }
        } else if (v == requestCaptchaButton) {
            requestCaptcha();
        } else if (v == bindButton) {
            // The dialog warns that continuing releases the phone's earlier binding and that the
            // earlier user may no longer be able to log in; BindConfirmListener handles the
            // continue button, and cancel only closes the dialog.
            if (checkCaptchaInput()) {
                DialogBuilder.create(this).setTitle("提示").setMessage("继续绑定会解除该手机号以前的绑定状态，可能导致以前绑定的用户无法登录，确定要继续吗？")
                        .setPositiveButton("继续绑定", new BindConfirmListener(this)).setNegativeButton("取消", null).show();
            }
        } else if (v == voiceCaptchaButton) {
            // The voice path checks the phone format with PhoneValidator, while requestCaptcha
            // only checks that the phone is not empty.
            if (TextUtils.isEmpty(phone) || !PhoneValidator.isValidPhone(phone)) {
                ToastHelper.show(this, "手机号格式不正确");
            } else {
                ApiClient.requestVoiceCaptcha(phone, new VoiceCaptchaCallback(this));
            }
        }
    }

    /**
     * Disables the button before the network call so repeated taps cannot send duplicate requests;
     * this class never re-enables it itself.
     */
    private void requestCaptcha() {
        if (!TextUtils.isEmpty(phone)) {
            requestCaptchaButton.setEnabled(false);
            ApiClient.requestCaptcha(phone, new RequestCaptchaCallback(this));
        }
    }

    /**
     * Re-reads and trims the code field at call time, so it sends whatever the field holds when
     * the dialog is confirmed; it does no validation of its own.
     */
    final void bindPhone() {
        String verifyCode = captchaInput.getText().toString().trim();
        AccountApi.bindPhone(phone, verifyCode, new BindPhoneCallback(this));
    }

    /**
     * Returns true only for a non-empty trimmed code that PhoneValidator.isValidCode accepts; each
     * failing case shows its own toast and falls through to false.
     */
    private boolean checkCaptchaInput() {
        String verifyCode = captchaInput.getText().toString().trim();
        if (TextUtils.isEmpty(verifyCode)) {
            ToastHelper.show(this, "验证码不能为空");
        } else if (!PhoneValidator.isValidCode(verifyCode)) {
            ToastHelper.show(getBaseContext(), "输入验证码格式不对");
        } else {
            return true;
        }
        return false;
    }
}
