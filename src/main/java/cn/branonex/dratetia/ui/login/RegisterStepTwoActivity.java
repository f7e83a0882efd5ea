/*
 * Runs the second registration step: it verifies the phone by SMS or voice captcha, then registers
 * or logs in the user, with the integer type from the intent choosing the path. Types 1002, 1003
 * and 1004 carry an open-auth model and hide the password field. They go to the car type screen,
 * and the receiver_tag_car_model broadcast then sends their form through submitRegisterInfo and
 * postRequest. Type 10001 calls registerByPhone, and other types call registerWithPassword after a
 * length check. Shared fields such as type, phone, oauthModel, pwdModel and carType carry state
 * between these steps. A completed registration saves the returned token info through UserManager
 * and updates the session from the response headers.
 */
package cn.branonex.dratetia.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.app.CustomApplication;
import cn.branonex.dratetia.model.BaseResult;
import cn.branonex.dratetia.model.ExceptionMessage;
import cn.branonex.dratetia.model.User;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCity;
import cn.branonex.dratetia.model.login.FillUserInfoOpenOauthModel;
import cn.branonex.dratetia.model.login.FillUserInfoPwdModel;
import cn.branonex.dratetia.model.profile.BisCarCategory;
import cn.branonex.dratetia.model.profile.JsonFillUserInfoModel;
import cn.branonex.dratetia.model.profile.JsonTokenInfo;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.setting.CarTypeListActivity;
import cn.branonex.dratetia.utils.LocationCache;
import cn.branonex.dratetia.utils.MyCount;
import cn.branonex.dratetia.utils.UserManager;
import validator.PhoneValidator;
import config.ABTestUtils;
import prefs.Preferences;
import prefs.UserTimeUtils;
import menu.MenuItemFactory;
import com.dratetia.support.cldata.RequestParams;
import account.AccountApi;
import account.LocationCallbackImpl;
import cn.branonex.dratetia.ui.login.TokenRefreshCallback;
import api.ApiClient;

import com.alibaba.fastjson.JSONObject;
import com.baidu.location.BDLocation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class RegisterStepTwoActivity extends BaseActivity {
    /**
     * Sent as cityid by submitRegisterInfo, and only when it is non-empty.
     */
    String cityId;
    EditText captchaEt;
    EditText pwdEt;
    String phone;
    /**
     * Flow selector read from extra_type in initViews; every branch in this class compares against
     * it.
     */
    int type;
    /**
     * Built in initCallbacks and passed to AccountApi.updateCity from checkUpdate, so
     * initCallbacks has to run before checkUpdate.
     */
    UserManager.AuthCallback updateCallback;
    TextView captchaRetryBtn;
    TextView voiceCaptchaBtn;
    private LinearLayout pwdLayout;
    MenuItem nextMenuItem;
    /**
     * Created empty for every type other than 1002, 1003 and 1004; submitRegisterInfo reads phone,
     * password and captcha from it for types 10000 and 10001.
     */
    FillUserInfoPwdModel pwdModel;
    /**
     * Holds only the countdown resumed in initViews; retryCaptcha starts its own local timer
     * instead.
     */
    MyCount countDown;
    TextView voiceCaptchaNote;
    /**
     * Set only for types 1002, 1003 and 1004 and null otherwise, which is why gotoCarTypeList
     * checks it before storing the captcha.
     */
    private FillUserInfoOpenOauthModel oauthModel;
    /**
     * Region tree searched by findCityIds; checkUpdate skips the lookup while it is empty.
     */
    List<BisCity> cities = new ArrayList<BisCity>();
    /**
     * Category id from the car type broadcast, or "0" when no category came with it; sent as
     * cartype.
     */
    private String carType;
    private Serializable model;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initViews() {
        // A missing extra falls back to 10000, the flow that requires a password.
        type = getIntent().getIntExtra("extra_type", 10000);
        phone = getIntent().getStringExtra("extra_phone");
        model = getIntent().getSerializableExtra("extra_model");
        // These three types reuse the serialized model from the previous screen; an extra of
        // another class here would throw ClassCastException.
        if (type == 1002
                || type == 1004
                || type == 1003) {
            oauthModel = (FillUserInfoOpenOauthModel) model;
        } else {
            pwdModel = new FillUserInfoPwdModel();
        }

        initToolbar();
        setupViews();
        bindListeners();
        // Type 10001 skips the token refresh, location check and session update done for the other
        // flows. initCallbacks comes first because checkUpdate's location callback uses
        // updateCallback.
        if(type != 10001){
            initCallbacks();
            checkUpdate();
            initPush();
        }
        if (ABTestUtils.isTestGroup(this)
                && type == 10000) {
            Analytics.onEvent(this, "240_new_show_reg_phone_code");
            Analytics.onEvent(this, "325_EnterPassword");
        }

        // Resume the resend countdown if a captcha was sent less than a minute ago
        long countLastTime = Preferences.getLong(this, Preferences.KEY_CAPTCHA_TIME);
        long nowTime = System.currentTimeMillis();
        // Example: a captcha sent 15 000 ms ago gives a 45 000 ms countdown ticking each second,
        // and the retry button stays disabled until it finishes.
        if (nowTime - countLastTime < 60000) {
            countDown = new MyCount(60000 - (nowTime - countLastTime), 1000);
            countDown.start();
            captchaRetryBtn.setEnabled(false);
            countDown.setOnFinishListener(new MyCount.OnCountDownFinishListener() {
                @Override
                public void finish() {
                    captchaRetryBtn.setEnabled(true);
                }
            });
            captchaRetryBtn.setEnabled(false);
        } else {
            // Otherwise a fresh captcha is requested automatically 800 ms after the views are set
            // up.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    retryCaptcha();
                }
            }, 800);
        }
    }

    private void setupViews() {
        TextView phoneView = (TextView) findViewById(R.id.register_phone);
        captchaEt = (EditText) findViewById(R.id.captcha_et);
        pwdEt = (EditText) findViewById(R.id.pwd_et);
        captchaRetryBtn = (TextView) findViewById(R.id.captcha_retry_btn);
        voiceCaptchaBtn = (TextView) findViewById(R.id.tv_voice_captcha);
        voiceCaptchaNote = (TextView)findViewById(R.id.tv_voice_captcha_note);
        pwdLayout = (LinearLayout) findViewById(R.id.register_pwd_layout);
        phoneView.setText(String.format("验证码已发送到手机号码%s", phone));
        // Open-auth flows send no password, so the field is hidden; onDestroy still reads it,
        // always as empty.
        if (type == 1002
                || type == 1003
                || type == 1004) {
            pwdLayout.setVisibility(View.GONE);
        }
    }

    private void bindListeners() {
        captchaRetryBtn.setOnClickListener(this);
        voiceCaptchaBtn.setOnClickListener(this);
    }

    private void initToolbar() {
        getToolbar2().setTitle("验证手机");
        showBackButton();
        nextMenuItem =
                MenuItemFactory.addTextMenuItem(toolbar.getMenu(), this, 0, 1, Menu.FIRST, "下一步");
        nextMenuItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Open-auth types defer registration until a car type is picked. Type 10001
                // registers with the captcha and an empty password.
                if (type == 1002
                        || type == 1003
                        || type == 1004
                        || type == 10001) {
                    if (type == 10001) {
                        registerByPhone(captchaEt.getText().toString().trim(), "");
                    } else {
                        gotoCarTypeList(captchaEt.getText().toString().trim());
                    }
                } else {
                    String pwdStr = pwdEt.getText().toString().trim();
                    // Length is checked after trimming. For example, "  abc12 " is 5 characters
                    // and only shows the hint, while 6 to 16 characters proceed.
                    if (pwdStr.length() >= 6 && pwdStr.length() <= 16) {
                        registerWithPassword(captchaEt.getText().toString().trim(), pwdEt.getText().toString().trim());
                    } else {
                        tips.showMessage("密码长度请在6到16位之间");
                    }
                }
                // Returning true marks the menu click as handled.
                return true;
            }
        });
    }

    /** Tells the user, then closes every screen of the register flow, back to the one that asked. */
    private void gotoMain(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        LoginFlow.finishLoginScreens(this);
        finish();
    }

    private void gotoCarTypeList(String captcha) {
        // Only the open-auth model keeps the captcha; submitRegisterInfo reads it back from
        // oauthModel once the car type arrives.
        if (oauthModel != null) {
            oauthModel.setCaptcha(captcha);
        }
        // No result is awaited here; submission is driven by the receiver_tag_car_model broadcast
        // handled in handleBroadcast.
        Intent intent = new Intent(this, CarTypeListActivity.class);
        Analytics.onEvent(this, "325_SelectAutomotiveExit");
        startActivity(intent);
    }

    @Override
    protected boolean addFilterActions(IntentFilter i) {
        i.addAction("receiver_finish_activity");
        i.addAction("receiver_tag_car_model");
        return true;
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        if (intent.getAction().equals("receiver_finish_activity")) {
            finish();
        } else if (intent.getAction().equals("receiver_tag_car_model")) {
            // Any broadcast of this action triggers submission, whether or not a category was
            // attached.
            BisCarCategory category = (BisCarCategory) intent.getSerializableExtra("tag_car_model");
            if (category != null) {
                carType = category.getCategory_id();
            } else {
                carType = "0";//跳过选车型默认刷为0,代表没有选择车型
            }
            // Submission starts here for each flow that went through the car type screen.
            submitRegisterInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.captcha_retry_btn:
                retryCaptcha();
                break;

            case R.id.tv_voice_captcha:
                // Both checks run locally before any request; an empty or malformed number only
                // shows a message.
                if (!TextUtils.isEmpty(phone) && PhoneValidator.isPhoneNumber(phone)) {
                    ApiClient.sendVoiceCaptcha(phone, new retrofit.Callback<BaseResult>() {
                        @Override
                        public void success(BaseResult result, Response response) {
                            if(result != null){
                                // Code 1 is treated as sent, any other code shows the server's
                                // message, and a null result shows nothing.
                                if(result.getCode() == 1){
                                    tips.showMessage("已发给语音电话，请注意接听");
                                }else{
                                    tips.showMessage(result.getMsg());
                                }
                            }
                        }

                        @Override
                        public void failure(RetrofitError error) {
                            tips.showMessage("网络超时，请重新发送");
                        }
                    });
                }else{
                    tips.showMessage("手机号格式不正确");
                }
                break;
        }
    }

    /**
     * An empty phone does nothing. The button stays disabled while the request is pending and
     * for 60 s after a success. It is re-enabled on network failure or when the server rejects the
     * request.
     */
    final void retryCaptcha() {
        if (!TextUtils.isEmpty(phone)) {
            // Disabled before the request so repeated taps cannot start more sends while one is
            // pending.
            captchaRetryBtn.setEnabled(false);
            ApiClient.sendCaptcha(phone, new retrofit.Callback<BaseResult>() {
                @Override
                public void success(BaseResult result, Response response) {
                    if (result.isSuccess()) {
                        // The send time is stored so initViews can resume the remaining countdown
                        // if this screen is opened again within 60 s.
                        Preferences.putLong(RegisterStepTwoActivity.this, Preferences.KEY_CAPTCHA_TIME, System.currentTimeMillis());
                        // This timer is local and is not kept in countDown.
                        MyCount count = new MyCount(60000, 1000);
                        count.setOnFinishListener(new MyCount.OnCountDownFinishListener() {
                            @Override
                            public void finish() {
                                captchaRetryBtn.setEnabled(true);
                            }
                        });
                        count.start();
                        captchaRetryBtn.setEnabled(false);
                    } else {
                        captchaRetryBtn.setEnabled(true);
                        tips.showMessage(result.getMsg());
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    captchaRetryBtn.setEnabled(true);
                    tips.showMessage("网络错误，请检查网络连接。");
                }
            });
        }
    }

    private void registerWithPassword(final String captcha, final String password) {
        // Sends the phone from the intent with the captcha and password; the menu item stays
        // disabled until the call returns.
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("captcha", captcha);
        params.put("password", password);
        nextMenuItem.setEnabled(false);
        tips.showLoading("加载中...");
        ApiClient.register(params, new retrofit.Callback<BaseResult>() {
            @Override
            public void success(BaseResult o, final Response response) {
                nextMenuItem.setEnabled(true);
                // A rejected request shows the server message and leaves the user on this screen
                // to retry.
                if(!o.isSuccess()){
                    tips.showMessage(o.getMsg());
                    return;
                }

                // The body comes from BaseResult.toString and is parsed as JsonFillUserInfoModel;
                // the 10000 and 10001 branches parse it again as JsonTokenInfo.
                String detail = o.toString();
                JsonFillUserInfoModel model = JSONObject.parseObject(detail, JsonFillUserInfoModel.class);
                // Open-auth types hand off to fillUserInfo with the oauth access token, which
                // copies is_available from this reply. Any type outside the three branches only
                // re-enables the menu item.
                if (type == 1004 || type == 1003 || type == 1002) {
                    fillUserInfo(oauthModel.getAccess_token(), model);
                    AccountApi.saveOauthHeaders(response.getHeaders());
                } else if (type == 10000) {
                    AccountApi.clearUserCache();
                    AccountApi.updateSession(getApplicationContext(), response.getHeaders());
                    JsonTokenInfo info = JSONObject.parseObject(detail, JsonTokenInfo.class);
                    UserManager.saveTokenInfo(info);
                    UserManager.login(RegisterStepTwoActivity.this, info.token, null);
                    Analytics.onEvent(RegisterStepTwoActivity.this, "140_register_success");
                    Analytics.onEvent(RegisterStepTwoActivity.this, "240_new_reg_only_phone_success");

                    gotoMain("注册成功");
                }else if(type == 10001){  //安全登录模式，登录成功
                    AccountApi.clearUserCache();
                    AccountApi.updateSession(getApplicationContext(), response.getHeaders());
                    JsonTokenInfo info = JSONObject.parseObject(detail, JsonTokenInfo.class); //用户信息
                    UserManager.saveTokenInfo(info); //角色信息
                    UserManager.login(RegisterStepTwoActivity.this, info.token, null);

                    setResult(Activity.RESULT_OK);//登录成功返回值
                    finish();//Activity 关闭
                    Analytics.onEvent(RegisterStepTwoActivity.this, "140_register_success");
                    Analytics.onEvent(RegisterStepTwoActivity.this, "240_new_reg_only_phone_success");
                }

            }

            @Override
            public void failure(RetrofitError error) {
                // A network failure re-enables the menu item so the user can retry.
                nextMenuItem.setEnabled(true);
                tips.showMessage("网络出错，请检查网络连接。");
            }
        });
    }

    /**
     * Handles captcha-only login or registration for type 10001. The server's reply decides
     * whether the car type step is still needed or the user is logged in at once.
     */
    final void registerByPhone(final String captcha, String password) {
        nextMenuItem.setEnabled(false);
        tips.showLoading("加载中...");
        ApiClient.phoneRegister(phone, captcha, password, new retrofit.Callback<BaseResult>() {
            @Override
            public void success(BaseResult o, final Response response) {
                nextMenuItem.setEnabled(true);
                tips.dismiss();

                if (!o.isSuccess()) {
                    tips.showMessage(o.getMsg());
                    return;
                }
                // Conversion and parsing failures are swallowed, leaving the user on this screen
                // with the loading tip already dismissed and no message.
                String jsonStr = null;
                try {
                    jsonStr = o.toString();
                } catch (Exception ignored) {
                }
                if (jsonStr != null) {
                    JsonTokenInfo info = null;
                    try {
                        info = JSONObject.parseObject(jsonStr, JsonTokenInfo.class);
                    } catch (Exception ignored) {
                    }

                    if (info != null) {
                        UserInfo userInfo = info.getUserInfo();
                        // Fills in the phone from the intent when the server returns none, and
                        // attaches a non-empty captcha to the parsed user info.
                        if(userInfo != null && TextUtils.isEmpty(userInfo.getPhone())){
                            userInfo.setPhone(phone);
                        }

                        if(userInfo != null && !TextUtils.isEmpty(captcha)){
                            userInfo.captcha = captcha;
                        }
                        String category_id = userInfo != null ? userInfo.getCategory_id() : null;
                        // An empty or "0" category means no car type is on record, the same "0"
                        // handleBroadcast sets when no category arrives. For example, category_id
                        // "0" opens the car type list, while "12" logs in here.
                        if (TextUtils.isEmpty(category_id) || category_id.equals("0")) {
                            gotoCarTypeList(captcha);
                        } else {
                            AccountApi.clearUserCache();
                            AccountApi.updateSession(getApplicationContext(), response.getHeaders());

                            // The token info is saved before login is called with its token.
                            UserManager.saveTokenInfo(info);

                            UserManager.login(RegisterStepTwoActivity.this, info.token, null);

                            Analytics.onEvent(RegisterStepTwoActivity.this, "140_register_success");
                            Analytics.onEvent(RegisterStepTwoActivity.this, "240_new_reg_only_phone_success");
                            setResult(RESULT_OK);
                            gotoMain("注册成功");
                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                nextMenuItem.setEnabled(true);
                tips.showMessageRes(R.string.err_service);
            }
        });
    }

    private void oauthLogin(String accessToken, final JsonTokenInfo info) {
        AccountApi.getUserInfo(this, accessToken, new retrofit.Callback<BaseResult>() {
            @Override
            public void success(BaseResult baseResult, Response response) {
                tips.showLoading("绑定中...");
                if (baseResult.isSuccess()) {
                    String jsonStr = null;
                    jsonStr = baseResult.toString();
                    if (!TextUtils.isEmpty(jsonStr)) {
                        JsonTokenInfo infoMobile = JSONObject.parseObject(jsonStr, JsonTokenInfo.class);
                        if (infoMobile != null) {
                            infoMobile.setIs_available(info.getIs_available());
                            AccountApi.clearUserCache();
                            AccountApi.updateSession(getApplicationContext(), response.getHeaders());

                            UserManager.saveTokenInfo(infoMobile);

                            UserManager.login(RegisterStepTwoActivity.this, infoMobile.token, null);

                            Analytics.onEvent(RegisterStepTwoActivity.this, "140_register_success");
                            setResult(RESULT_OK);
                            gotoMain("绑定成功");
                        }
                    }
                } else {
                    tips.showMessage(baseResult.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                tips.showMessageRes(R.string.err_service);
            }
        });
    }

    private void initPush() {
        // Updates the session with no response headers.
        AccountApi.updateSession(getApplicationContext(), null);
    }

    private void checkUpdate() {
        Long nowTime = UserTimeUtils.getLastCheckTime(this);
        // Runs only when more than five days have passed since the stored check time:
        // 1000*60*60*24*5 is 432 000 000 ms, which still fits in an int.
        if (System.currentTimeMillis() - nowTime > 1000 * 60 * 60 * 24 * 5) {
            AccountApi.requestLocation(0, new LocationCallbackImpl(this) {
                @Override
                public void fetchLocationSuccess(BDLocation location) {
                    // The lookup needs the region list; while it is empty the location result is
                    // ignored.
                    if (cities != null && cities.size() > 0) {
                        String[] cityIds = findCityIds(location.getCity(), location.getProvince(), location
                                .getDistrict());
                        // findCityIds returns null when nothing matches, and then no city update
                        // is sent.
                        if (cityIds != null) {
                            // Sends the matched id and joined name; the outcome is reported
                            // through updateCallback.
                            AccountApi.updateCity(cityIds[0], cityIds[1], updateCallback);
                        }
                    }
                }
            });
            // This token refresh passes no callback, so its result is not handled in this class.
            AccountApi.refreshToken(null);
        }
    }

    final void initCallbacks() {
        // Success stores the user both through UserManager and on the application; every outcome
        // dismisses the loading tip.
        updateCallback = new UserManager.AuthCallback() {
            @Override
            public void success(User user) {
                tips.dismiss();
                if (user != null) {
                    UserManager.saveUser(user);
                    CustomApplication.getInstance().setUser(user);
                }
            }

            @Override
            public void failure(ExceptionMessage e) {
                tips.dismiss();
                if (e != null && !TextUtils.isEmpty(e.getMessage())) {
                    tips.showMessage(e.getMessage());
                }
            }

            @Override
            public void onError(Throwable arg0) {
                tips.dismiss();
                tips.showMessageRes(R.string.err_network);
            }
        };

        // When the refreshed body parses to a User, the session is updated from the result's
        // header and the user is set on the application.
        AccountApi.refreshToken(new TokenRefreshCallback(this) {
            @Override
            public void success(BaseResult baseResult) {
                String s = baseResult.toString();
                User user = JSONObject.parseObject(s, User.class);
                if (user != null) {
                    AccountApi.updateSession(RegisterStepTwoActivity.this.getApplicationContext(), baseResult
                            .getHeader());
                    ((CustomApplication) getApplicationContext()).setUser(user);
                }
            }
        });
    }

    /**
     * Matches a located place against cities and returns {child id, parent name + child name}, or
     * null. Names are compared with contains, so partial names match and the first hit wins. When
     * city equals province, the district picks the child; otherwise the province name does.
     * Example: city and province "A市" with district "B区", and an entry "A" whose sub-list holds
     * "B" with id 7, gives {"7", "AB"}. A null city throws at the equals check.
     */
    final String[] findCityIds(String city, String provinceName, String districtName) {
        String[] cityIds = null;
        if (city.equals(provinceName)) {
            for (int i = 0; i < cities.size(); i++) {
                BisCity bisCity = cities.get(i);
                if (city.contains(bisCity.getName())) {
                    for (int j = 0; j < bisCity.getSub().size(); j++) {
                        BisCity bisCityChild = bisCity.getSub().get(j);
                        if (districtName.contains(bisCityChild.getName())) {
                            cityIds = new String[]{String.valueOf(bisCityChild.getId()), bisCity.getName() +
                                    bisCityChild.getName()};
                            return cityIds;
                        }
                    }
                }
            }
        } else {
            for (int i = 0; i < cities.size(); i++) {
                BisCity bisCity = cities.get(i);
                if (city.contains(bisCity.getName())) {
                    for (int j = 0; j < bisCity.getSub().size(); j++) {
                        BisCity bisCityChild = bisCity.getSub().get(j);
                        if (provinceName.contains(bisCityChild.getName())) {
                            cityIds = new String[]{String.valueOf(bisCityChild.getId()), bisCity.getName() +
                                    bisCityChild.getName()};
                            return cityIds;
                        }
                    }
                }
            }
        }
        return cityIds;
    }

    /**
     * Loads the profile with the given token after a registration, copies is_available from the
     * registration reply, then saves the token, logs in and closes the flow. Unlike the other
     * success paths, it does not clear the user cache first.
     */
    private void fillUserInfo(String token, final JsonFillUserInfoModel model) {
        AccountApi.getUserInfo(this, token, new retrofit.Callback<BaseResult>() {
            @Override
            public void success(BaseResult baseResult, Response response) {
                // The binding tip is shown as soon as any reply arrives, before the result is
                // checked.
                tips.showLoading("绑定中...");
                if (baseResult.isSuccess()) {
                    String jsonStr = null;
                    jsonStr = baseResult.toString();
                    if (!TextUtils.isEmpty(jsonStr)) {
                        JsonTokenInfo info = JSONObject.parseObject(jsonStr, JsonTokenInfo.class);
                        if (info != null) {
                            info.setIs_available(model.getIs_available());
                            AccountApi.updateSession(getApplicationContext(), response.getHeaders());

                            UserManager.saveTokenInfo(info);

                            UserManager.login(RegisterStepTwoActivity.this, info.token, null);

                            Analytics.onEvent(RegisterStepTwoActivity.this, "140_register_success");
                            setResult(RESULT_OK);
                            gotoMain("注册成功");
                        }
                    }
                } else {
                    tips.showMessage(baseResult.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                tips.showMessageRes(R.string.err_service);
            }
        });
    }

    /**
     * Builds the form for the current type once the car type is known. Open-auth types send the
     * captcha saved by gotoCarTypeList, 1004 also sends refresh_token and unionid, and 1003 sends
     * no openid.
     */
    private void submitRegisterInfo() {
        RequestParams params = new RequestParams();
        String api = null;
        switch (type) {
            case 1002:
                params.put("access_token", oauthModel.getAccess_token());
                params.put("openid", oauthModel.getOpenid());
                if (!TextUtils.isEmpty(cityId)) {
                    params.put("cityid", cityId);
                }
                params.put("avatar", oauthModel.getAvatar());
                params.put("nick", oauthModel.getUsername());
                params.put("cartype", carType);
                params.put("phone", phone);
                params.put("captcha", oauthModel.getCaptcha());
                break;

            case 1004:
                params.put("access_token", oauthModel.getAccess_token());
                params.put("refresh_token", oauthModel.getRefresh_token());
                params.put("unionid", oauthModel.getUnionid());
                params.put("openid", oauthModel.getOpenid());
                params.put("phone", phone);
                params.put("captcha", oauthModel.getCaptcha());
                params.put("avatar", oauthModel.getAvatar());
                params.put("nick", oauthModel.getUsername());
                if (!TextUtils.isEmpty(cityId)) {
                    params.put("cityid", cityId);
                }
                params.put("cartype", carType);
                break;

            case 1003:
                params.put("access_token", oauthModel.getAccess_token());
                if (!TextUtils.isEmpty(cityId)) {
                    params.put("cityid", cityId);
                }
                params.put("avatar", oauthModel.getAvatar());
                params.put("nick", oauthModel.getUsername());
                params.put("cartype", carType);
                params.put("phone", phone);
                params.put("captcha", oauthModel.getCaptcha());
                break;

            // Types 10000 and 10001 read phone, password and captcha from pwdModel, not from the
            // fields on this screen.
            case 10000:
                params.put("phone", pwdModel.getUsername());
                params.put("password", pwdModel.getPassword());
                params.put("captcha", pwdModel.getCaptcha());
                params.put("cartype", carType);
                if (!TextUtils.isEmpty(cityId)) {
                    params.put("cityid", cityId);
                }
                break;
            case 10001:
                params.put("phone", pwdModel.getUsername());
                params.put("password", pwdModel.getPassword());
                params.put("captcha", pwdModel.getCaptcha());
                params.put("cartype", carType);
                if (!TextUtils.isEmpty(cityId)) {
                    params.put("cityid", cityId);
                }
                break;
        }
        // The endpoint follows the type. Any other type leaves api null and params empty, and both
        // are still passed to postRequest.
        if (type == 10000 || type == 10001) {
            api = "api/register_with_complete_info";
            Analytics.onEvent(RegisterStepTwoActivity.this, "230_auth_phone_fixinfo_show");
        } else if (type == 1003) {
            api = "oauth/sina";
            Analytics.onEvent(RegisterStepTwoActivity.this, "230_auth_other_fixinfo_show");
        } else if (type == 1002) {
            api = "oauth/tencent";
            Analytics.onEvent(RegisterStepTwoActivity.this, "230_auth_other_fixinfo_show");
        } else if (type == 1004) {
            api = "oauth/weixin";
            Analytics.onEvent(RegisterStepTwoActivity.this, "230_auth_other_fixinfo_show");
        }
        postRequest(params, api);
    }

    /**
     * Posts the form and, on success, stores the returned token and closes the register flow; a
     * failed or rejected post only shows a message.
     */
    private void postRequest(RequestParams params, String api) {
        tips.showLoading("");
        ApiClient.post(api, params, new retrofit.Callback<BaseResult>() {
            @Override
            public void success(BaseResult baseResult, Response response) {
                tips.dismiss();

                if (baseResult.isSuccess()) {
                    // Type 10001 keeps the user cache and saves the token without logging in, then
                    // logs in explicitly further down.
                    if(type != 10001) {  //安全登录模式，不放在此登录
                        AccountApi.clearUserCache();
                    }
                    String jsonStr = null;
                    jsonStr = baseResult.toString();
                    if (!TextUtils.isEmpty(jsonStr)) {
                        JsonTokenInfo info = JSONObject.parseObject(jsonStr, JsonTokenInfo.class);
                        if (info != null) {
                            AccountApi.updateSession(getApplicationContext(), response.getHeaders());

                            if(type == 10001){    //安全登录模式，不再此登录
                                UserManager.saveTokenInfoWithoutLogin(info);
                            }else{
                                UserManager.saveTokenInfo(info);
                            }
                            Analytics.onEvent(RegisterStepTwoActivity.this, "140_register_success");

                            setResult(RESULT_OK);
                            // Open-auth sign-ups first upload the cached location with the new
                            // token. Both upload callbacks call gotoMain, so a failed upload still
                            // finishes the flow.
                            if ((1002 == type)
                                    || (1004 == type)
                                    || (1003 == type)) {
                                if (LocationCache.hasLocation(RegisterStepTwoActivity.this)) {
                                    RequestParams params = new RequestParams();
                                    BDLocation location = LocationCache.getLocation(RegisterStepTwoActivity.this);
                                    // Longitude is sent as x and latitude as y, both as strings.
                                    params.put("x", location.getLongitude() + "");
                                    params.put("y", location.getLatitude() + "");
                                    params.put("name", location.getAddrStr());
                                    AccountApi.uploadLocation(info.token, params, new retrofit.Callback<BaseResult>() {
                                        @Override
                                        public void success(BaseResult baseResult, Response response) {
                                            gotoMain("注册成功");
                                        }

                                        @Override
                                        public void failure(RetrofitError error) {
                                            gotoMain("注册成功");
                                        }
                                    });
                                } else {
                                    gotoMain("注册成功");
                                }
                            } else {

                            	gotoMain("注册成功");
                            }
                            // For 10001 these steps run after gotoMain, so login, the extra finish
                            // and the result event come after the toast and the closing of the
                            // screens.
                            if(type == 10001){
                                UserManager.login(RegisterStepTwoActivity.this, info.token, null);
                            }
                            if (type == 10001) {
                                finish();
                            }
                            if(type == 10001){
                                Analytics.onEventWithLabel(RegisterStepTwoActivity.this, "320_PhoneQuicklyRegister_Result", "Register-Success");
                            }
                        }
                    }
                } else {
                    tips.showMessage(baseResult.getMsg());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                tips.showMessageRes(R.string.err_service);
            }
        });
    }

    @Override
    public void finish() {
        // Errors from dismissing the tip are ignored so super.finish still runs, including when
        // finish is called a second time.
        try {
            tips.dismiss();
        } catch (Exception e) {
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Cancels requests started through AccountApi for this activity before it is destroyed.
        AccountApi.cancelRequests(this);
        // Exit analytics: leaving with no captcha typed logs one event, and a captcha without a
        // password logs another. Open-auth types hide the password field, so for them any typed
        // captcha logs the second event.
        if(TextUtils.isEmpty(captchaEt.getText().toString())){
            Analytics.onEvent(RegisterStepTwoActivity.this, "325_no_code_close_in_register");
        }else{
            if(!TextUtils.isEmpty(captchaEt.getText().toString()) && TextUtils.isEmpty(pwdEt.getText().toString())){
                Analytics.onEvent(RegisterStepTwoActivity.this, "325_no_password_close_in_register");
            }
        }
        super.onDestroy();
    }

}
