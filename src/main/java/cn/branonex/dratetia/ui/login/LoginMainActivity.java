/*
 * Runs the login landing screen. It shows an intro video or a still image sized to the screen
 * width, then sends the user to phone registration (RegisterStepOneActivity with type 10000), to
 * LoginActivity, or into a WeChat, Sina Weibo or QQ authorization through OAuthManager. Each
 * authorization has its own listener and shows a progress dialog while it connects.
 * loginByAccessToken, loginByUnionId and loginByOpenId send the tokens held in a
 * FillUserInfoOpenOauthModel to AccountApi, and handleTokenInfo finishes a login with the returned
 * ac_token. Analytics events record the screen showing, each button click and a back press. Back
 * also broadcasts "action_login_cancel" and tells LoginHelper.
 */
package cn.branonex.dratetia.ui.login;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.login.FillUserInfoOpenOauthModel;
import cn.branonex.dratetia.model.profile.JsonTokenInfo;
import cn.branonex.dratetia.ui.MainActivity;
import cn.branonex.dratetia.ui.ShareActivity;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.widget.dialog.LoadingDialog;

import account.AccountApi;
import config.ABTestUtils;
import helper.LoginHelper;
import http.HttpParams;
import oauth.OAuthManager;

public class LoginMainActivity extends ShareActivity {

    private View titleBar;
    VideoView videoView;
    private TextView registerButton;
    private TextView loginButton;
    private TextView wechatButton;
    private TextView sinaButton;
    private TextView qqButton;
    ImageView defaultImage;
    /**
     * Connecting dialog for the three platform logins. Its message and cancelable flag are set on
     * each click.
     */
    ProgressDialog progressDialog;
    LoadingDialog loadingDialog;
    /**
     * Read from the "finish_type" extra, with 0 as the default. Only the value 100 changes the
     * exit animation in finish.
     */
    private int finishType;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_main_2;
    }

    @Override
    protected void initViews() {
        // Read first, because finish depends on it.
        finishType = getIntent().getIntExtra("finish_type", 0);
        setupViews();
        bindListeners();
        trackShow();
    }

    private void trackShow() {
        if (ABTestUtils.isNewDevice(this)) {
            Analytics.onEvent(this, "240_new_open_app_device");
        }
        if (ABTestUtils.isNewUser(this)) {
            Analytics.onEvent(this, "240_new_show_login_home");
        }
        Analytics.onEventWithLabel(this, "296_login_main_ui_path", "展示");
        // The extra event fires only when "from_type" equals MainActivity's simple class name.
        if (TextUtils.equals(getIntent().getStringExtra("from_type"), MainActivity.class.getSimpleName())) {
            Analytics.onEventWithLabel(this, "328_road_entrance_click", "注册弹出");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the video source, listeners and delayed start are set up again
        // each time the screen returns.
        initVideo();
    }

    @Override
    public void finish() {
        // Called after super.finish so that it replaces this exit's transition: nothing animates
        // in, and this screen slides out downward.
        super.finish();
        if (finishType == 100) {
            overridePendingTransition(R.anim.activity_nothing, R.anim.activity_slide_out_bottom);
        }
    }

    @Override
    protected void onDestroy() {
        // Both dismissals share one try, so an exception from the first skips the second. The
        // video stop and request cancellation below still run either way.
        try {
            progressDialog.dismiss();
            loadingDialog.dismiss();
        } catch (Exception e) {
            // ignore
        }
        if (videoView != null) {
            videoView.stopPlayback();
        }
        AccountApi.cancelRequests(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Analytics.onEventWithLabel(this, "296_login_main_ui_path", "返回");
        // The cancel broadcast and the LoginHelper notice both happen before the base back
        // handling closes the screen.
        localBroadcastManager.sendBroadcast(new Intent("action_login_cancel"));
        LoginHelper.onLoginCancel((Context) this);
        super.onBackPressed();
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        if ("receiver_finish_activity".equals(intent.getAction())) {
            finish();
        }
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        filter.addAction("receiver_finish_activity");
        filter.addAction("receiver_tag_car_model");
        return true;
    }

    private void bindListeners() {
        registerButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
        sinaButton.setOnClickListener(this);
        qqButton.setOnClickListener(this);
    }

    private void setupViews() {
        // On API 11 and later, the dialog is built with an explicit theme argument.
        if (Build.VERSION.SDK_INT >= 11) {
            progressDialog = new ProgressDialog(this, 3);
        } else {
            progressDialog = new ProgressDialog(this);
        }
        loadingDialog = new LoadingDialog(this);
        videoView = (VideoView) findViewById(R.id.login_main_video_view);
        titleBar = findViewById(R.id.title_bar);
        registerButton = (TextView) findViewById(R.id.login_main_register_btn);
        loginButton = (TextView) findViewById(R.id.login_main_login_btn);
        wechatButton = (TextView) findViewById(R.id.weichat_login_btn);
        sinaButton = (TextView) findViewById(R.id.sina_login_btn);
        qqButton = (TextView) findViewById(R.id.qq_login_btn);
        defaultImage = (ImageView) findViewById(R.id.login_main_default_img);
        // The views are resized before initVideo, so their layout params are set before playback
        // is configured.
        resizeMedia();
        initVideo();
    }

    // Plays the intro video only on high density screens where it is known to work
    private void initVideo() {
        // Falls back to the image when the remote flag is set or density is 320 dpi or less; at
        // exactly 320 the video is skipped. The error and prepared listeners are attached before
        // the start is posted 200 ms later.
        boolean cannotPlay = ABTestUtils.getBoolean(this, "login_video_cannot_play");
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        if (!cannotPlay && displayMetrics.densityDpi > 320) {
            String uri = "android.resource://" + getPackageName() + "/raw/login_video";
            videoView.setVideoURI(Uri.parse(uri));
            videoView.setOnErrorListener(new VideoErrorListener(this));
            videoView.setOnPreparedListener(new VideoPreparedListener(this));
            new Handler().postDelayed(new VideoStartRunnable(this), 200L);
        } else {
            defaultImage.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
        }
    }

    // Sizes the video and its placeholder image to a 640:360 ratio of the screen width
    private void resizeMedia() {
        // For example, a 1080-pixel width gives 1080 / 640 × 360 = 607.5, which is truncated to
        // 607. The video gets 609 (2 extra pixels) and the image 607.
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int height = (int) (widthPixels / 640.0F * 360.0F);
        LinearLayout.LayoutParams videoParams = (LinearLayout.LayoutParams) videoView.getLayoutParams();
        videoParams.width = widthPixels;
        videoParams.height = height + 2;
        LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) defaultImage.getLayoutParams();
        imageParams.width = widthPixels;
        imageParams.height = height;
        adjustTitleBar();
    }

    // Moves the title bar below the status bar
    private void adjustTitleBar() {
        // The platform's "status_bar_height" dimension is looked up only on API 16 and later.
        // Older versions use 0, which leaves the title bar untouched.
        int statusBarHeight;
        if (Build.VERSION.SDK_INT >= 16) {
            statusBarHeight = getResources()
                    .getDimensionPixelSize(getResources().getIdentifier("status_bar_height", "dimen", "android"));
        } else {
            statusBarHeight = 0;
        }
        if (statusBarHeight > 0) {
            // Padding pushes the content below the status bar, and the bar is grown to match. For
            // example, a 72-pixel status bar plus a 168-pixel item height gives 240; width -1 is
            // MATCH_PARENT.
            titleBar.setPadding(titleBar.getPaddingLeft(), titleBar.getPaddingTop() + statusBarHeight,
                    titleBar.getPaddingRight(), titleBar.getPaddingBottom());
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) titleBar.getLayoutParams();
            layoutParams.width = -1;
            layoutParams.height = statusBarHeight
                    + getResources().getDimensionPixelSize(R.dimen.navigation_bar_item_height);
            titleBar.setLayoutParams(layoutParams);
        }
    }

    @Override
    public void onClick(View view) {
        // Read once per click, and used only by the Sina and QQ branches.
        boolean isNewUser = ABTestUtils.isNewUser(this);
        switch (view.getId()) {
            case R.id.login_main_register_btn: {
                Analytics.onEvent(this, "325_dratetia_user_to_register");
                if (TextUtils.equals(getIntent().getStringExtra("from_type"), MainActivity.class.getSimpleName())) {
                    Analytics.onEventWithLabel(this, "328_road_entrance_click", "点注册");
                }
                Intent intent = new Intent(this, RegisterStepOneActivity.class);
                intent.putExtra("extra_type", 10000);
                startActivity(intent);
                break;
            }
            case R.id.login_main_login_btn:
                Analytics.onEvent(this, "325_dratetia_user_to_login");
                if (TextUtils.equals(getIntent().getStringExtra("from_type"), MainActivity.class.getSimpleName())) {
                    Analytics.onEventWithLabel(this, "328_road_entrance_click", "点登录");
                }
                startActivity(new Intent(this, LoginActivity.class));
                break;
            case R.id.weichat_login_btn:
                Analytics.onEventWithLabel(this, "016_third_login_click", "微信登录");
                // WeChat differs from the other two buttons: its dialog can be cancelled, and
                // authorize runs even while the activity is finishing. Sina and QQ use a
                // non-cancelable dialog and authorize only when the activity is not finishing.
                progressDialog.setMessage("正在连接微信...");
                progressDialog.setCancelable(true);
                if (!isFinishing()) {
                    progressDialog.show();
                }
                OAuthManager.getInstance().authorize(this, 4, new WechatAuthListener(this));
                break;
            case R.id.sina_login_btn:
                Analytics.onEventWithLabel(this, "016_third_login_click", "新浪登陆");
                if (isNewUser) {
                    Analytics.onEvent(this, "240_new_click_login_sina");
                }
                if (!isFinishing()) {
                    progressDialog.setMessage("正在连接新浪微博...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    OAuthManager.getInstance().authorize(this, 2, new SinaAuthListener(this));
                }
                break;
            case R.id.qq_login_btn:
                Analytics.onEventWithLabel(this, "016_third_login_click", "QQ登陆");
                if (isNewUser) {
                    Analytics.onEvent(this, "240_new_click_login_qq");
                }
                if (!isFinishing()) {
                    progressDialog.setMessage("正在连接QQ...");
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                    OAuthManager.getInstance().authorize(this, 1, new QQAuthListener(this));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Sends only the access token.
     */
    public void loginByAccessToken(FillUserInfoOpenOauthModel model) {
        HttpParams params = new HttpParams();
        params.put("access_token", model.getAccess_token());
        AccountApi.oauthLoginByToken(this, params, new AccessTokenLoginCallback(this, model));
    }

    /**
     * Sends access, refresh, union and open ids together. UnionIdLoginCallback keeps the model.
     */
    public void loginByUnionId(FillUserInfoOpenOauthModel model) {
        HttpParams params = new HttpParams();
        params.put("access_token", model.getAccess_token());
        params.put("refresh_token", model.getRefresh_token());
        params.put("unionid", model.getUnionid());
        params.put("openid", model.getOpenid());
        AccountApi.oauthLoginByUnionId(this, params, new UnionIdLoginCallback(this, model));
    }

    /**
     * Sends the access token and open id.
     */
    public void loginByOpenId(FillUserInfoOpenOauthModel model) {
        HttpParams params = new HttpParams();
        params.put("access_token", model.getAccess_token());
        params.put("openid", model.getOpenid());
        AccountApi.oauthLoginByOpenId(this, params, new OpenIdLoginCallback(this, model));
    }

    /**
     * getData() must be non-null. TokenInfoCallback receives both this activity and the data.
     */
    void handleTokenInfo(JsonTokenInfo jsonTokenInfo) {
        JsonTokenInfo.Data data = jsonTokenInfo.getData();
        AccountApi.loginWithToken(this, data.getAc_token(), new TokenInfoCallback(this, data));
    }
}
