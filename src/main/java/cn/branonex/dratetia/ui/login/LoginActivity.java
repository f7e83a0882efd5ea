/*
 * Runs the phone-and-password login screen and a registration request that a car model choice
 * triggers. A login click checks the phone and password locally, shows a loading tip and sends the
 * credentials through ApiClient.login with a LoginCallback. handleTokenInfo and completeUserInfo
 * finish a login by passing a token to AccountApi.loginWithToken. Three local broadcasts drive the
 * rest: one closes the screen, one pre-fills a phone number after registration, and one records a
 * car category and at once posts a registration built from registerModel, carCategoryId and
 * cityId. findCityInfo maps place names to an entry of cityList.
 */
package cn.branonex.dratetia.ui.login;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCity;
import cn.branonex.dratetia.model.login.FillUserInfoPwdModel;
import cn.branonex.dratetia.model.profile.BisCarCategory;
import cn.branonex.dratetia.model.profile.JsonFillUserInfoModel;
import cn.branonex.dratetia.model.profile.JsonTokenInfo;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.utils.auth.AuthCallback;
import cn.branonex.dratetia.widget.dialog.LoadingDialog;

import menu.MenuItemFactory;
import validator.PhoneValidator;
import prefs.Preferences;
import com.dratetia.support.cldata.RequestParams;
import account.AccountApi;
import api.ApiClient;

import java.util.ArrayList;
import java.util.List;

public class LoginActivity extends BaseActivity {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private TextView findBackButton;
    private View loginButton;
    /**
     * Phone number handed in through the "extra_phone" extra or the registration broadcast. When
     * it is non-empty, it fills the phone field and focus moves to the password field.
     */
    private String presetPhone;
    LoadingDialog loadingDialog;

    AuthCallback authCallback;
    /**
     * Source of the phone and password that submitRegister sends.
     */
    FillUserInfoPwdModel registerModel = new FillUserInfoPwdModel();
    /**
     * Searched in list order by findCityInfo. While it is empty, every lookup returns null.
     */
    List<BisCity> cityList = new ArrayList<BisCity>();
    /**
     * Optional city id. submitRegister sends it as "cityid" only when it is non-empty.
     */
    String cityId;
    /**
     * Set by the car model broadcast. A broadcast without a category stores "0".
     */
    private String carCategoryId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login_main;
    }

    @Override
    protected void initViews() {
        // Read before setupViews, which uses it to pre-fill the phone field.
        presetPhone = getIntent().getStringExtra("extra_phone");
        initToolbar();
        setupViews();
        bindListeners();
    }

    private void initToolbar() {
        setBackNavigation();
        getToolbar2().setTitle("登录");
        // Adds menu item id 1 with order 1. Its clicks go to RegisterMenuItemListener.
        MenuItem nextItem = MenuItemFactory.addMenuItem(toolbar.getMenu(), this,
                Menu.NONE, 1, 1, "注册");
        nextItem.setOnMenuItemClickListener(new RegisterMenuItemListener(this));
    }

    private void setupViews() {
        loadingDialog = new LoadingDialog(this);
        phoneEdit = (EditText) findViewById(R.id.login_phone_et);
        passwordEdit = (EditText) findViewById(R.id.login_pwd_et);
        findBackButton = (TextView) findViewById(R.id.findback_pwd_btn);
        loginButton = findViewById(R.id.login_btn);

        // The underline is added to the paint's existing flags, which stay as they are.
        findBackButton.getPaint().setFlags(findBackButton.getPaint().getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // A null or empty preset leaves both fields untouched.
        if (!TextUtils.isEmpty(presetPhone)) {
            phoneEdit.setText(presetPhone);
            passwordEdit.requestFocus();
        }
    }

    private void bindListeners() {
        findBackButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        presetPhone = getIntent().getStringExtra("extra_phone");
    }

    @Override
    protected void onDestroy() {
        // The dismissal is guarded so that an exception from it cannot stop the request
        // cancellation and super.onDestroy below.
        try {
            loadingDialog.dismiss();
        } catch (Exception e) {
            // ignore
        }
        // Cancels AccountApi requests made with this activity before the base teardown runs.
        AccountApi.cancelRequests(this);
        super.onDestroy();
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        // Each action added here needs a matching branch in handleBroadcast, or the broadcast is
        // received and dropped.
        filter.addAction("receiver_finish_activity");
        filter.addAction("action_registered_to_login");
        filter.addAction("receiver_tag_car_model");
        return true;
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        if ("receiver_finish_activity".equals(intent.getAction())) {
            finish();
        } else if ("action_registered_to_login".equals(intent.getAction())) {
            presetPhone = intent.getStringExtra("extra_phone");
            if (!TextUtils.isEmpty(presetPhone)) {
                phoneEdit.setText(presetPhone);
                passwordEdit.requestFocus();
            }
        } else if (intent.getAction().equals("receiver_tag_car_model")) {
            BisCarCategory bisCarCategory = (BisCarCategory) intent.getSerializableExtra("tag_car_model");
            if (bisCarCategory != null) {
                carCategoryId = bisCarCategory.getCategory_id();
            } else {
                carCategoryId = "0";
            }
            submitRegister();
        }
    }

    @Override
    public void onClick(View view) {
        // The login checks run in order: phone format, then empty password, then length. The first
        // failure shows its tip and returns before anything is recorded or sent.
        switch (view.getId()) {
            case R.id.login_btn:
                String phone = phoneEdit.getText().toString();
                if (!PhoneValidator.isValid(phone)) {
                    loadingDialog.showTip("手机号码格式不对");
                    return;
                }
                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    loadingDialog.showTip("请输入密码");
                    return;
                }
                // For example, a 5-character password such as "abc12" is rejected and a
                // 6-character one such as "abc123" passes; there is no upper bound here.
                if (password.length() < 6) {
                    loadingDialog.showTip("密码格式不对");
                    return;
                }
                // Recorded before the request is sent, so a failed login still counts as an
                // attempt.
                Preferences.markLoginAttempt(this);
                login(phone, password);
                break;
            case R.id.findback_pwd_btn:
                // Passes whatever the phone field holds, even empty text. Type 10001 makes
                // RegisterStepOneActivity run as the password-reset page.
                String phone1 = phoneEdit.getText().toString();
                Intent i = new Intent(this, RegisterStepOneActivity.class);
                i.putExtra("extra_phone", phone1);
                i.putExtra("extra_type", 10001);
                startActivity(i);
                break;
        }
    }

    /**
     * The loading tip appears before the request. LoginCallback receives the phone and password as
     * well as this activity.
     */
    private void login(final String phone, final String password) {
        RequestParams params = new RequestParams();
        params.put("username", phone);
        params.put("password", password);
        loadingDialog.showLoading("登录中..");
        ApiClient.login(params, new LoginCallback(this, phone, password));
    }

    /**
     * getData() must be non-null, because its ac_token is read directly.
     */
    void handleTokenInfo(JsonTokenInfo jsonTokenInfo) {
        JsonTokenInfo.Data data = jsonTokenInfo.getData();
        AccountApi.loginWithToken(this, data.getAc_token(), new TokenCallback(this, data));
    }

    /**
     * Sets authCallback and registers a PlatformCallback with AccountApi; both are bound to this
     * activity.
     */
    final void initPlatformCallback() {
        authCallback = new PlatformAuthCallback(this);
        AccountApi.setPlatformCallback(new PlatformCallback(this));
    }

    // Returns {sub-city id, province + sub-city name} of the first match, or null
    final String[] findCityInfo(String cityName, String locationName, String districtName) {
        // For example, with cityName "XProvince", an entry "X" whose sub-entry is "Y", and a
        // matched name "YTown", the result is {Y's id as text, "XY"}. The result stays null when
        // no pair matches.
        String[] results = null;
        // When cityName equals locationName, the district name is matched against sub-entries;
        // otherwise the location name is. Matching uses contains, so an entry named "AB" matches
        // the input "ABC". List order decides which entry wins. An empty cityList returns null.
        // cityName and the name being matched must be non-null, and each matching entry's getSubCity()
        // must be non-null.
        if (cityName.equals(locationName)) {
            lable:
            for (int k = 0; k < cityList.size(); k++) {
                BisCity city = cityList.get(k);
                if (cityName.contains(city.getName())) {
                    for (int j = 0; j < city.getSubCity().size(); j++) {
                        BisCity city1 = city.getSubCity().get(j);
                        if (districtName.contains(city1.getName())) {
                            results = new String[]{String.valueOf(city1.getId()), city.getName() + city1.getName()};
                            // The labelled break leaves both loops, so the first matching pair is
                            // kept. A plain break would only end the inner loop, and a later city
                            // could overwrite the result.
                            break lable;
                        }
                    }
                }
            }
        } else {
            lable:
            for (int k = 0; k < cityList.size(); k++) {
                BisCity city = cityList.get(k);
                if (cityName.contains(city.getName())) {
                    for (int j = 0; j < city.getSubCity().size(); j++) {
                        BisCity city1 = city.getSubCity().get(j);
                        if (locationName.contains(city1.getName())) {
                            results = new String[]{String.valueOf(city1.getId()), city.getName() + city1.getName()};
                            break lable;
                        }
                    }
                }
            }
        }
        return results;
    }

    /**
     * Sends phone, password and cartype every time, and adds cityid only when it is set. The
     * request goes to the "api/register_with_complete_info" endpoint.
     */
    private void submitRegister() {
        RequestParams params = new RequestParams();
        params.put("phone", registerModel.getUsername());
        params.put("password", registerModel.getPassword());
        params.put("cartype", carCategoryId);
        if (!TextUtils.isEmpty(cityId)) {
            params.put("cityid", cityId);
        }
        postRegisterParams(params, "api/register_with_complete_info");
    }

    private void postRegisterParams(RequestParams params, final String requestApi) {
        ApiClient.post(requestApi, params, new CompleteInfoCallback(this));
    }

    /**
     * Logs in with the token the registration returned. LoginBindCallback receives the filled-in
     * user info model.
     */
    void completeUserInfo(String token, JsonFillUserInfoModel model) {
        AccountApi.loginWithToken(this, token, new LoginBindCallback(this, model));
    }
}
