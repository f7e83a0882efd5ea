/*
 * Collects the profile details needed to finish a registration (nick, sex, avatar, birthday, car
 * type, city and, for login types 1002 to 1004, a phone number with a captcha) and posts them to a
 * register endpoint. init reads the login type and a serializable model from the launching intent,
 * then finds the views, builds the dialogs and wires the listeners. The chosen values sit in
 * fields that dialogs, broadcasts, activity results and the helper listener classes write. On
 * commit, validateInput snapshots the edit texts and checks every field. submit then either calls
 * commitRegister at once or first uploads the avatar, and commitRegister builds type-specific
 * RequestParams and posts them through postRegister.
 */
package cn.branonex.dratetia.ui.login;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import androidx.appcompat.app.AlertDialog;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCity;
import cn.branonex.dratetia.model.login.FillUserInfoOpenOauthModel;
import cn.branonex.dratetia.model.login.FillUserInfoPwdModel;
import cn.branonex.dratetia.model.profile.BisCarCategory;
import cn.branonex.dratetia.model.profile.JsonFillUserInfoModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.api.ApiHelper;
import cn.branonex.dratetia.ui.forum.utils.ImageOptions;
import cn.branonex.dratetia.ui.setting.CarTypeListActivity;
import cn.branonex.dratetia.ui.setting.CityListActivity;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.dratetia.utils.LocationHelper;
import cn.branonex.dratetia.utils.MyCount;
import cn.branonex.dratetia.utils.PhotoTaker;
import cn.branonex.dratetia.utils.TextLengthUtils;
import cn.branonex.dratetia.widget.dialog.DialogItem;
import cn.branonex.dratetia.widget.dialog.ItemListDialog;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dodola.rocoo.Hack;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.support.cldata.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import account.AccountApi;
import api.ApiClient;

import compat.DatePickerFactory;
import menu.MenuItemFactory;
import dialog.DialogBuilder;
import config.ABTestUtils;
import prefs.UserTimeUtils;
import validator.PhoneValidator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 完善个人资料
 */
@Deprecated
public class FillUserInfoActivity extends BaseActivity {

	/**
	 * Shows the oauth avatar when one is given, or the image named by a request-61002 result.
	 */
	RoundedImageView avatarImage;

	private View headLayout;
	private View nickLayout;
	private View sexLayout;
	private View birthdayLayout;
	private View carTypeLayout;
	private View inviteCodeLayout;
	private View inviteCodeButton;
	private View phoneLayout;
	/**
	 * Hidden in initScreenViews and shown only for login types 1002, 1003 and 1004, together with
	 * the phone and captcha rows.
	 */
	private View captchaTips;
	private View captchaLayout;
	TextView voiceCaptchaText;
	private View cityLayout;

	private EditText nickEdit;
	TextView sexText;
	TextView birthdayText;
	private TextView carTypeText;
	private EditText inviteCodeEdit;
	private EditText phoneEdit;
	private EditText captchaEdit;
	private TextView treatyText;
	TextView voiceCaptchaNote;

	TextView captchaButton;
	private CheckBox treatyCheckBox;

	TextView cityText;

	/**
	 * Built once in initDialogs and reused each time its row is tapped.
	 */
	private AlertDialog sexDialog;
	private DatePickerDialog birthdayDialog;

	/**
	 * Receives every activity result except request code 61002, which onActivityResult handles
	 * itself.
	 */
	PhotoTaker photoTaker;
	private DisplayImageOptions imageOptions;

	/**
	 * validateInput accepts an avatar when either this local path or uploadPic is non-empty;
	 * submit uploads the file at this path only while uploadDomain is empty.
	 */
	String photoPath;
	/**
	 * onActivityResult joins uploadDomain and uploadPic into the avatar URL it displays, and a
	 * non-empty uploadDomain lets submit skip the upload.
	 */
	String uploadDomain;
	String uploadPic;

	/**
	 * Index 0 is 女 and index 1 is 男, and sex below stores that index.
	 */
	String[] sexOptions = new String[] { "女", "男" };
	/**
	 * -1 means no sex chosen yet, and validateInput rejects it; any other value is used as an
	 * index into sexOptions.
	 */
	int sex = -1;
	/**
	 * At most one countdown is kept: requestCaptcha cancels the old one before starting another,
	 * and onDestroy cancels it.
	 */
	MyCount countDown;
	/**
	 * Seconds, since initDialogs multiplies it by 1000 to get milliseconds; 0 means unset and
	 * fails validation.
	 */
	long birthday;
	/**
	 * The id "0" is shown as 准车主 instead of a category name.
	 */
	private String carTypeId;
	String cityId;

	/**
	 * nick, phone, captcha and inviteCode are copied from the edit texts by validateInput and then
	 * read by commitRegister.
	 */
	private String nick;

	private String phone;

	private String captcha;

	private String inviteCode;
	Button commitButton;

	LocationHelper.LocationListener receiver;

	/**
	 * Chooses the prefill, the validation rules, the request parameters and the endpoint; it is
	 * 1000 when the intent has no extra_type.
	 */
	int loginType;
	/**
	 * Must be a FillUserInfoPwdModel for type 1000 and a FillUserInfoOpenOauthModel for types 1002
	 * to 1004, or the casts in initScreenViews and commitRegister throw ClassCastException.
	 */
	private Serializable model;

	/**
	 * Two levels: each top-level entry lists its children through getSub, and matchCity walks
	 * both.
	 */
	List<BisCity> cities = new ArrayList<BisCity>();

	String address;

	/**
	 * onDestroy logs a back-out analytics event while this is false.
	 */
	boolean submitted;

	static {
		if (Boolean.FALSE) {
			System.out.println(Hack.class);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_fill_userinfo;
	}

	@Override
	protected void init() {
		// Must run before initScreenViews, which uses loginType and model for the oauth prefill.
		loginType = getIntent().getIntExtra("extra_type", 1000);
		imageOptions = ImageOptions.getDefaultOptions();
		model = getIntent().getSerializableExtra("extra_model");
		photoTaker = new PhotoTaker(this);
		photoTaker.setCallback(new AvatarPhotoListener(this));
		initToolbar();
		initScreenViews();
		initDialogs();
		initListeners();
		initReceiver();
		refreshCitiesIfStale();
		initServices();

		// The event is logged only for the test group, with a label per login type; any other type
		// logs nothing.
		if (ABTestUtils.isTestGroup(this)) {
			if (loginType == 1000) {
				Analytics.onEvent(this, "240_new_show_login_fixinfo", "手机号");
			} else if (loginType == 1003) {
				Analytics.onEvent(this, "240_new_show_login_fixinfo", "新浪");
			} else if (loginType == 1002) {
				Analytics.onEvent(this, "240_new_show_login_fixinfo", "QQ");
			} else if (loginType == 1004) {
				Analytics.onEvent(this, "240_new_show_login_fixinfo", "微信");
			}
		}
	}

	private void initServices() {
		// The account requests go through the app's data layer, which the application sets up.
	}

	private void initReceiver() {
		// The same listener object is removed from LocationHelper in onDestroy.
		receiver = new FillUserLocationListener(this);
		AccountApi.loadCities(new CitiesLoadedCallback(this));
	}

	/**
	 * Returns {child id as a string, parent name + child name} for the first parent whose name is
	 * contained in address and whose child name is contained in district (when address equals
	 * city) or in city (otherwise), or null when nothing matches. Example: cities = [A with child
	 * B of id 7], address "A1", city "B2": they differ, "A1" contains "A" and "B2" contains "B",
	 * so the result is {"7", "AB"}. address must not be null, since equals is called on it.
	 */
	final String[] matchCity(String address, String city, String district) {
		String[] result = null;
		if (address.equals(city)) {
			for (int i = 0; i < cities.size(); i++) {
				BisCity c = cities.get(i);
				if (address.contains(c.getName())) {
					List<BisCity> sub = c.getSub();
					for (int y = 0; y < sub.size(); y++) {
						BisCity selCity = sub.get(y);
						if (district.contains(selCity.getName())) {
							return new String[]{String.valueOf(selCity.getId()), c.getName() + selCity.getName() };
						}
					}
				}
			}
		} else {
			for (int i = 0; i < cities.size(); i++) {
				BisCity c = cities.get(i);
				if (address.contains(c.getName())) {
					List<BisCity> sub = c.getSub();
					for (int y = 0; y < sub.size(); y++) {
						BisCity selCity = sub.get(y);
						if (city.contains(selCity.getName())) {
							return new String[]{String.valueOf(selCity.getId()), c.getName() + selCity.getName() };
						}
					}
				}
			}
		}

		return result;
	}

	@Override
	protected void handleBroadcast(Intent intent) {
		// A missing car extra is ignored, so the earlier choice stays.
		if ("receiver_tag_car_model".equals(intent.getAction())) {
			BisCarCategory car = (BisCarCategory) intent.getSerializableExtra("tag_car_model");
			if (car != null) {
				carTypeId = car.getCategory_id();

				if ("0".equals(carTypeId)) {
					carTypeText.setText("准车主");
				} else {
					carTypeText.setText(car.getCategory_name());
				}
			}
		} else if ("action_update_city".equals(intent.getAction())) {
			// Overwrites the city id, the stored address and the shown text together.
			cityId = intent.getStringExtra("tag_city_id");
			address = intent.getStringExtra("tag_address");
			cityText.setText(address);
		}
	}

	@Override
	protected boolean addReceiverActions(IntentFilter filter) {
		// These are exactly the two actions that handleBroadcast handles.
		filter.addAction("action_update_city");
		filter.addAction("receiver_tag_car_model");
		return true;
	}

	private void initToolbar() {
		getToolbar2().setTitle("完善资料");
		showBackButton();

		// The toolbar's 完成 item is a second way to finish, handled by CompleteMenuClickListener.
		MenuItem createItem = MenuItemFactory.addTextItem(toolbar.getMenu(), this, 0, 1, 1, "完成");
		createItem.setOnMenuItemClickListener(new CompleteMenuClickListener(this));
	}

	private void initScreenViews() {
		treatyCheckBox = (CheckBox) findViewById(R.id.filluser_treaty_checkbox);
		treatyText = (TextView) findViewById(R.id.filluser_treaty);
		commitButton = (Button) findViewById(R.id.filluser_commit_btn);

		headLayout = findViewById(R.id.filluser_head);
		sexText = (TextView) findViewById(R.id.filluser_sex_tv);

		inviteCodeButton = findViewById(R.id.filluser_invitecode_btn);
		nickLayout = findViewById(R.id.filluser_nick_layout);
		birthdayLayout = findViewById(R.id.filluser_birthday_layout);
		carTypeLayout = findViewById(R.id.filluser_cartype_layout);
		sexLayout = findViewById(R.id.filluser_sex_layout);
		inviteCodeLayout = findViewById(R.id.filluser_invitecode_layout);
		phoneLayout = findViewById(R.id.filluser_phone_layout);
		captchaLayout = findViewById(R.id.filluser_captcha_layout);
		cityLayout = findViewById(R.id.filluser_city_layout);

		nickEdit = (EditText) findViewById(R.id.filluser_nick_tv);
		birthdayText = (TextView) findViewById(R.id.filluser_birthday_tv);
		carTypeText = (TextView) findViewById(R.id.filluser_cartype_tv);
		inviteCodeEdit = (EditText) findViewById(R.id.filluser_invitecode_et);
		phoneEdit = (EditText) findViewById(R.id.filluser_phone_et);
		captchaEdit = (EditText) findViewById(R.id.filluser_captcha_et);
		captchaButton = (TextView) findViewById(R.id.filluser_captcha_btn);
		cityText = (TextView) findViewById(R.id.filluser_city_tv);
		voiceCaptchaText = (TextView) findViewById(R.id.tv_voice_captcha);
		voiceCaptchaNote = (TextView) findViewById(R.id.tv_voice_captcha_note);
		avatarImage = (RoundedImageView) findViewById(R.id.filluser_avatar_iv);
		captchaTips = findViewById(R.id.captcha_layout_tips);

		// The invite, phone and captcha rows start hidden; the invite row appears from its button,
		// and the phone and captcha rows appear for the oauth types below.
		inviteCodeLayout.setVisibility(View.GONE);
		phoneLayout.setVisibility(View.GONE);
		captchaLayout.setVisibility(View.GONE);

		captchaTips.setVisibility(View.GONE);

		// Only the oauth types prefill from the model and must accept the user agreement.
		if (loginType == 1002 || loginType == 1003 || loginType == 1004) {
			treatyCheckBox.setVisibility(View.VISIBLE);
			treatyText.setVisibility(View.VISIBLE);
			FillUserInfoOpenOauthModel model = (FillUserInfoOpenOauthModel) this.model;
			if (!TextUtils.isEmpty(model.getUsername())) {
				nick = model.getUsername().trim();
				// 超过10个字符只取前10个
				if (TextLengthUtils.getTextLength(nick) > 10) {
					nick = nick.substring(0, 10);
				}
				nickEdit.setText(nick);
				// Puts the cursor after the prefilled nick.
				nickEdit.setSelection(nick.length());
			}

			// Only 0 or 1 is taken, so sexOptions[sex] cannot go out of range; any other value
			// leaves sex at -1.
			if (model.getSex() >= 0 && model.getSex() <= 1) {
				sex = model.getSex();
				sexText.setText(sexOptions[sex]);
			}
			if (loginType == 1002 || loginType == 1003 || loginType == 1004) {
				phoneLayout.setVisibility(View.VISIBLE);
				captchaLayout.setVisibility(View.VISIBLE);
				captchaTips.setVisibility(View.VISIBLE);
			}
			if (!TextUtils.isEmpty(model.getAvatar()))
				ImageLoader.getInstance().displayImage(model.getAvatar(), avatarImage, ImageOptions.getAvatarOptions(), new OauthAvatarListener(this));
		}
	}

	private void initDialogs() {
		sexDialog = DialogBuilder.newBuilder(this).setTitle("选择性别").setItems(sexOptions, new SexItemClickListener(this)).setNegativeButton("取消", null)
				.create();

		Calendar calendar = Calendar.getInstance();
		long time = 0;
		// With no birthday yet the picker opens on a fixed default instant; otherwise seconds
		// become milliseconds, e.g. 1,000,000 s gives 1,000,000,000 ms.
		if (birthday == 0) {
			time = 473400000000L;
			calendar.setTime(new Date(time));
		} else {
			time = birthday * 1000;
			calendar.setTime(new Date(time));
		}

		int year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based, which is the form the date picker takes.
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);

		// 日期选择
		birthdayDialog = DatePickerFactory.create(this, new BirthdaySetListener(this), year, month, day);
		// getDatePicker exists only from API 11, so older devices get the picker without the fixed
		// min and max bounds.
		if (Build.VERSION.SDK_INT >= 11) {
			birthdayDialog.getDatePicker().setMinDate(-1420099200000L);
			birthdayDialog.getDatePicker().setMaxDate(1072800000000L);
		}
	}

	private void initListeners() {
		treatyCheckBox.setOnCheckedChangeListener(new TreatyCheckedListener(this));
		// Every view below routes to onClick, which branches on the view id.
		commitButton.setOnClickListener(this);
		treatyText.setOnClickListener(this);
		headLayout.setOnClickListener(this);
		birthdayLayout.setOnClickListener(this);
		carTypeLayout.setOnClickListener(this);
		sexLayout.setOnClickListener(this);
		inviteCodeButton.setOnClickListener(this);
		captchaButton.setOnClickListener(this);
		cityLayout.setOnClickListener(this);
		voiceCaptchaText.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.filluser_head:
			showAvatarChooser();
			break;
		case R.id.filluser_birthday_layout:
			birthdayDialog.show();
			break;
		case R.id.filluser_sex_layout:
			sexDialog.show();
			break;
		case R.id.filluser_captcha_btn:
			requestCaptcha();
			break;
		case R.id.filluser_cartype_layout:
			startActivity(new Intent(this, CarTypeListActivity.class));
			break;
		case R.id.filluser_city_layout:
			startActivity(new Intent(this, CityListActivity.class));
			break;
		case R.id.filluser_invitecode_btn:
			// Disabling the button means the invite row is revealed only once.
			inviteCodeButton.setEnabled(false);
			inviteCodeLayout.setVisibility(View.VISIBLE);
			break;
		case R.id.filluser_treaty:
			Intent i = new Intent(this, CommonBrowserActivity.class);
			i.putExtra("news_url", "http://docs.example/agreement/xy_zcxy.html");
			startActivity(i);
			break;
		case R.id.filluser_commit_btn:

			// submit runs only when every check passes, so it can rely on the fields that
			// validateInput just copied.
			if (validateInput()) {
				submit();
			}

			break;
		case R.id.tv_voice_captcha:
			// The voice captcha needs a well-formed phone number; on failure the method returns
			// before any request is sent.
			String phoneNumber = phoneEdit.getText().toString();
			if (TextUtils.isEmpty(phoneNumber) || !PhoneValidator.isPhoneNumber(phoneNumber)) {
				tips.showTip("手机号格式不正确");
				return;
			}
			ApiClient.sendVoiceCaptcha(phoneNumber, new VoiceCaptchaCallback(this));
			break;
		}
	}

	/**
	 * Checks run in a fixed order and only the first failure shows a tip; oauth types are checked
	 * for the agreement and then phone and captcha before the common fields.
	 */
	final boolean validateInput() {
		nick = nickEdit.getText().toString().trim();
		phone = phoneEdit.getText().toString();
		captcha = captchaEdit.getText().toString();
		inviteCode = inviteCodeEdit.getText().toString();

		if ((loginType == 1002 || loginType == 1003 || loginType == 1004) && !treatyCheckBox.isChecked()) {
			tips.showTip("请先同意用户协议");
			return false;
		}

		if (loginType == 1002 || loginType == 1003 || loginType == 1004) {
			if (TextUtils.isEmpty(phone)) {
				tips.showTip("请输入手机号");
				return false;
			} else if (!PhoneValidator.isPhoneNumber(phone)) {
				tips.showTip("手机号格式不正确");
				return false;
			} else if (TextUtils.isEmpty(captcha)) {
				tips.showTip("请填写验证码");
				return false;
			} else if (!PhoneValidator.isCaptcha(captcha)) {
				tips.showTip("验证码格式不正确");
				return false;
			}
		}

		if (TextUtils.isEmpty(nick)) {
			tips.showTip("请填写昵称");
		} else if (nick.length() < 1 || TextLengthUtils.getTextLength(nick) > 10) {
			tips.showTip("昵称必须1~10个字");
		} else if (sex == -1) {
			tips.showTip("请选择性别");
		} else if (TextUtils.isEmpty(uploadPic) && TextUtils.isEmpty(photoPath)) {
			tips.showTip("请选择头像");
		} else if (birthday == 0) {
			tips.showTip("请选择年龄");
		} else if (TextUtils.isEmpty(carTypeId)) {
			tips.showTip("请选择车型");
		} else if (TextUtils.isEmpty(cityId)) {
			tips.showTip("请选择城市");
		} else {
			return true;
		}
		return false;
	}

	/**
	 * The loading tip appears first; a non-empty uploadDomain means the avatar already has a
	 * server address, so registration goes ahead directly, otherwise the file at photoPath is
	 * uploaded with an AvatarUploadCallback.
	 */
	final void submit() {
		tips.showLoading("提交中...");
		if (!TextUtils.isEmpty(uploadDomain)) {
			commitRegister();
		} else {
			try {
				ApiHelper.uploadImage(new File(photoPath), new AvatarUploadCallback(
						this), "temp", 1);
			} catch (FileNotFoundException e) {
				// A missing file shows a tip asking the user to pick the image again.
				tips.showTip("请重新选择图片");
			}
		}
	}

	/**
	 * Type 1000 takes phone, password and captcha from the password model. The oauth types send
	 * their tokens and ids plus the typed phone and captcha, and fall back to the model's avatar
	 * and username when uploadPic or nick is empty. Any other type leaves the params empty.
	 */
	final void commitRegister() {
		RequestParams params = new RequestParams();
		switch (loginType) {
		case 1000:
			FillUserInfoPwdModel model1 = (FillUserInfoPwdModel) this.model;
			params.put("phone", model1.getUsername());
			params.put("password", model1.getPassword());
			params.put("captcha", model1.getCaptcha());
			params.put("nick", nick);
			params.put("avatar", uploadPic);
			params.put("sex", sex);
			params.put("cityid", cityId);
			params.put("cartype", carTypeId);
			params.put("birthday", birthday);
			// The invite code is sent only when it was typed in.
			if (!TextUtils.isEmpty(inviteCode)) {
				params.put("invite_code", inviteCode);
			}
			break;
		case 1002:
			FillUserInfoOpenOauthModel model2 = (FillUserInfoOpenOauthModel) this.model;
			params.put("access_token", model2.getAccess_token());
			params.put("openid", model2.getOpenid());
			if (!TextUtils.isEmpty(uploadPic)) {
				params.put("avatar", uploadPic);
			} else {
				params.put("avatar", model2.getAvatar());
			}
			if (!TextUtils.isEmpty(nick)) {
				params.put("nick", nick);
			} else {
				params.put("nick", model2.getUsername());
			}
			params.put("cityid", cityId);
			params.put("sex", sex);
			params.put("cartype", carTypeId);
			params.put("birthday", birthday);
			params.put("phone", phone);
			params.put("captcha", captcha);
			if (!TextUtils.isEmpty(inviteCode)) {
				params.put("invite_code", inviteCode);
			}
			break;
		case 1003:
			FillUserInfoOpenOauthModel model3 = (FillUserInfoOpenOauthModel) this.model;
			params.put("access_token", model3.getAccess_token());
			if (!TextUtils.isEmpty(uploadPic)) {
				params.put("avatar", uploadPic);
			} else {
				params.put("avatar", model3.getAvatar());
			}
			if (!TextUtils.isEmpty(nick)) {
				params.put("nick", nick);
			} else {
				params.put("nick", model3.getUsername());
			}
			params.put("cityid", cityId);
			params.put("sex", sex);
			params.put("cartype", carTypeId);
			params.put("birthday", birthday);
			params.put("phone", phone);
			params.put("captcha", captcha);
			if (!TextUtils.isEmpty(inviteCode)) {
				params.put("invite_code", inviteCode);
			}
			break;
		case 1004:
			FillUserInfoOpenOauthModel model4 = (FillUserInfoOpenOauthModel) this.model;
			params.put("access_token", model4.getAccess_token());
			// Only type 1004 also sends refresh_token and unionid; openid goes with types 1002 and
			// 1004.
			params.put("refresh_token", model4.getRefresh_token());
			params.put("unionid", model4.getUnionid());
			params.put("openid", model4.getOpenid());
			params.put("birthday", birthday);
			if (!TextUtils.isEmpty(uploadPic)) {
				params.put("avatar", uploadPic);
			} else {
				params.put("avatar", model4.getAvatar());
			}
			if (!TextUtils.isEmpty(nick)) {
				params.put("nick", nick);
			} else {
				params.put("nick", model4.getUsername());
			}
			params.put("phone", phone);
			params.put("captcha", captcha);
			params.put("cityid", cityId);
			params.put("sex", sex);
			params.put("cartype", carTypeId);
			if (!TextUtils.isEmpty(inviteCode)) {
				params.put("invite_code", inviteCode);
			}
			break;
		}

		// The endpoint and the analytics event follow the login type; an unknown type keeps path
		// null.
		String path = null;
		if(loginType == 1000){
			path = "api/register_with_complete_info";
			Analytics.onEvent(this, "230_auth_phone_fixinfo_show");
		}else if (loginType == 1003) {
			path = "oauth/sina";
			Analytics.onEvent(this, "230_auth_other_fixinfo_show");
		} else if (loginType == 1002) {
			path = "oauth/tencent";
			Analytics.onEvent(this, "230_auth_other_fixinfo_show");
		} else if (loginType == 1004) {
			path = "oauth/weixin";
			Analytics.onEvent(this, "230_auth_other_fixinfo_show");
		}
		postRegister(params, path);
	}

	private void postRegister(RequestParams params, String path) {
		ApiClient.post(path, params, new RegisterCallback(
				this));
	}

	void saveUserInfo(String token, JsonFillUserInfoModel result) {
		// Loads the account behind the returned token and hands both that token's info and the
		// register result to UserInfoCallback.
		AccountApi.getUserInfo(this, token, new UserInfoCallback(this, result));
	}

	/**
	 * 获取手机验证码
	 */
	private void requestCaptcha() {
		String phone = phoneEdit.getText().toString();
		// A badly formed number only shows a tip, leaving the button enabled.
		if (!PhoneValidator.isPhoneNumber(phone)) {
			tips.showTip("手机号格式不正确");
		} else {
			// The button stays disabled while the countdown runs; any previous countdown is
			// cancelled first, so two never tick at once.
			captchaButton.setEnabled(false);

			if (countDown != null) {
				countDown.cancel();
			}
			countDown = new MyCount(60000, 1000);
			countDown.start();
			countDown.setCountListener(new CaptchaCountListener(this));

			ApiClient.sendCaptcha(phone, new CaptchaCallback(this));
		}
	}

	/**
	 * Offers three choices in a fixed order (立即拍照, 相册导入, 设计师作品); AvatarChooserItemListener
	 * receives the dialog along with the activity.
	 */
	public void showAvatarChooser() {
		ArrayList<DialogItem> items = new ArrayList<DialogItem>();

		DialogItem takePhotoItem = new DialogItem();
		takePhotoItem.setText("立即拍照");

		DialogItem albumImportItem = new DialogItem();
		albumImportItem.setText("相册导入");

		DialogItem designerItem = new DialogItem();
		designerItem.setText("设计师作品");

		items.add(takePhotoItem);
		items.add(albumImportItem);
		items.add(designerItem);

		ItemListDialog dialog = new ItemListDialog(this, items);
		dialog.setOnItemClickListener(new AvatarChooserItemListener(this, dialog));

		dialog.show();
	}

	private void refreshCitiesIfStale() {
		// 超过5天未刷新的，重新加载
		Long l = UserTimeUtils.getCityUpdateTime(this);
		// 432,000,000 ms is 5 × 24 × 3600 × 1000, matching the five days above; a list last
		// updated six days ago (518,400,000 ms) is fetched again.
		if (System.currentTimeMillis() - l.longValue() > 432000000L) {
			AccountApi.requestCities(0, new CityListCallback(this));
			AccountApi.loadCities(null);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 61002 returns an already-uploaded image as domain and pic; they are stored and
		// shown at size 4, and the result is not passed on to photoTaker.
		if (requestCode == 61002) {
			if (resultCode == RESULT_OK && data != null) {
				uploadDomain = data.getStringExtra("domain");
				uploadPic = data.getStringExtra("pic");
				ImageLoader.getInstance().displayImage(ImageUrlUtils.getSizedUrl(4, uploadDomain + uploadPic), avatarImage,
						imageOptions);
			}
			return;
		}
		photoTaker.onActivityResult(requestCode, resultCode, data);
		return;
	}

	/** The screen's tips, for its callbacks. */
	TipDialog tips() {
		// Gives the helper listener classes the TipDialog the base activity provides.
		return tips;
	}

	@Override
	protected void onDestroy() {
		// Detaches the location listener and stops any captcha countdown before the activity is
		// torn down.
		LocationHelper.getInstance(this).removeListener(receiver);
		if (countDown != null) {
			countDown.cancel();
		}
		// Leaving without a submit is logged as a back-out from the register form.
		if (!submitted)
			Analytics.onEvent(FillUserInfoActivity.this, "325_back_add_userinfo_on_register");
		super.onDestroy();
	}
}
