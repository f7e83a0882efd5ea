/*
 * Shows and submits a vehicle ownership authentication form with car model, plate, engine code,
 * VIN, registration date, bound phone and an optional licence photo. initViews reads the intent
 * extras, binds views and wires listeners. It then fills the form at once when adding a car or in
 * appeal mode; otherwise loadAuthInfo fetches the record and calls fillViews. commitState decides
 * whether the form is locked (0) or editable with a submit menu item (1). Submitting runs
 * checkInputValid, then uploadPhoto, which stores the returned temp URL before submitAuth posts
 * the fields kept as instance state. Results from plate input, scanning, the photo taker and a
 * car-model broadcast write back into those fields and views.
 */
package cn.branonex.dratetia.ui.profile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import account.core.data.user.session.UserSession;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.AuthUserApi;
import cn.branonex.dratetia.api.PhotoUploadApi;
import cn.branonex.dratetia.api.UserApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.courier.login.LoginRouter;
import cn.branonex.dratetia.extra.helper.ToolbarHelper;
import cn.branonex.dratetia.model.ImageUploadResultModel;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.profile.ApplyModel;
import cn.branonex.dratetia.model.profile.BisCarCategory;
import cn.branonex.dratetia.model.profile.VIPDataModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.carcard.InputCarNOActivity;
import cn.branonex.dratetia.ui.forum.ForumShowPhotoActivity;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.ui.profile.widget.AuditNoticeDialog;
import cn.branonex.dratetia.ui.scan.CLCaptureActivity;
import cn.branonex.dratetia.ui.setting.CarTypeListActivity;
import cn.branonex.dratetia.utils.DateUtils;
import cn.branonex.dratetia.utils.PhotoTaker;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.dialog.DialogItem;
import cn.branonex.dratetia.widget.dialog.OptionGridDialog;

import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.cldata.cache.CacheCallback;
import com.dratetia.support.clchelunhelper.model.forum.ImageModel;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * VIP俱乐部 ---用户 认证
 */

public class VIPUserAuthActivity extends BaseActivity {

    // 跳转的类型
    public static final String EXTRA_TYPE = "extra_type";
    /**
     * Appeal mode: setupListeners shows the hint row, initViews skips the network load, fillViews
     * falls back to saved car prefs, and submitAuth sends apply_type "2" instead of "0".
     */
    public static final int TYPE_SOURCE_CALL = 102;
    // 默认的来源
    public static final int TYPE_SOURCE_AUTH = 100;
    // 车牌号
    public static final String EXTRA_CARNO = "extra_carno";
    // 车的ID
    public static final String EXTRA_CAR_ID = "extra_car_id";
    // 车的名字
    public static final String EXTRA_CAR_NAME = "extra_car_name";
    // 车的Logo
    public static final String EXTRA_CAR_LOGO = "extra_car_logo";
    // 认证的Id
    public static final String EXTRA_AUTH_ID = "extra_auth_id";

    /**
     * Boolean extra set only by startAddForResult; when true the form is filled without loading,
     * and the model and plate stay editable even for an already authenticated user.
     */
    public static final String EXTRA_AUTH_ADD = "extra_add";

    /**
     * Read from UserPrefs in initViews. A value of 1 with isAdd false locks the model and plate,
     * and lets submit skip the upload when no licence photo is needed.
     */
    private int authStatus = 0;

    // 标题栏的标题
    private String carTitle;
    /**
     * True when the screen adds another car rather than editing an existing auth record.
     */
    private boolean isAdd = false;
    /**
     * Either TYPE_SOURCE_AUTH (the default when the extra is missing) or TYPE_SOURCE_CALL.
     */
    private int type;

    /**
     * Created in bindViews; its crop listener, set in setupListeners, stores the cropped file in
     * photoPath.
     */
    private PhotoTaker photoTaker;
    // 控件的定义
    private TextView carNameText;
    // 车主的电话号码
    private View phoneView;
    private TextView phoneText;
    // 行驶证的照片
    private ImageView photoImage;
    private View photoUploadView;
    // 车牌号
    private View carNoView;
    private EditText engineCodeEdit;
    private EditText vehicleCodeEdit;
    private TextView carNoText;
    // 注册时间
    private TextView registerTimeText;
    private View registerTimeView;

    private ImageView ivCarLogo;
    private ImageView scanButton;
    private ImageView helpButtonFirst;
    private ImageView helpButtonSecond;
    private ImageView helpButtonThird;
    private View tipOverlay;
    private View carTypeView;
    private View loadingView;
    /**
     * Set at the start of every onClick; onActivityResult forwards results to photoTaker only when
     * this is the upload view or the photo image.
     */
    private View lastClickedView;
    // 提交状态
    private int commitState = 1;
    // 认证id
    private String authId;
    // 车的类型
    private String carId;
    // 车的名字
    private String carName;
    // 车的Logo
    private String carLogoUrl;
    // 车牌号
    private String carNo;
    // 发动机号
    private String engineCode;
    // 车架号
    private String vehicleCode;
    // 注册时间
    private String registerTime;
    // 提示的View
    private View hintView;
    // 提示文字
    private TextView hintText;
    /**
     * Phone read from UserSession in fillViews; checkInputValid rejects it when empty or "0", the
     * same values fillViews treats as not bound.
     */
    private String boundPhone;
    /**
     * Local path of the cropped licence photo; empty means no photo has been chosen, which
     * switches photoImage clicks from preview to picking.
     */
    private String photoPath;
    /**
     * Temp URL returned by the upload call, sent as the "paper" parameter; it stays null when
     * nothing was uploaded, and submitAuth then sends an empty string.
     */
    private String paperTempUrl;
    /**
     * Taken from the server's isPage flag. It controls the upload view's visibility in editable
     * mode and whether checkInputValid demands a photo.
     */
    private boolean needLicensePhoto = true;

    //选择注册时间
    private int year, month, day;

    /**
     * Order matters: bindViews must run before setupListeners and fillViews, since both use the
     * views and photoTaker it creates.
     */
    @Override
    protected void initViews() {
        // 获取传递过来的参数
        type = getIntent().getIntExtra(EXTRA_TYPE, TYPE_SOURCE_AUTH);
        // startAddForResult puts none of these extras, so carNo, carId, carName, carLogoUrl and
        // authId start as null in that path.
        carNo = getIntent().getStringExtra(EXTRA_CARNO);
        carId = getIntent().getStringExtra(EXTRA_CAR_ID);
        carName = getIntent().getStringExtra(EXTRA_CAR_NAME);
        carLogoUrl = getIntent().getStringExtra(EXTRA_CAR_LOGO);
        authId = getIntent().getStringExtra(EXTRA_AUTH_ID);
        // 是否是添加车辆
        isAdd = getIntent().getBooleanExtra(EXTRA_AUTH_ADD, false);
        // Stored auth status, compared with 1 in fillViews and in the submit handler.
        authStatus = UserPrefs.getIntPref(this, UserPrefs.auth);

        // 寻找控件
        bindViews();
        // 监听事件
        setupListeners();
        // 更新标题栏
        updateTitle();
        // 根据参数，判断是 立即填充页面，还是 从网络加载数据后，填充页面
        if (isAdd || type == TYPE_SOURCE_CALL) {
            // Fills the form from the extras alone; no server record is fetched.
            fillViews();
        } else {
            // The form is filled only after the response arrives, inside the load callback.
            loadAuthInfo();
        }
    }

    /**
     * Layout used for this screen.
     */
    @Override
    protected int getLayoutId() {
        return R.layout.vip_auth_user_activity;
    }

    /**
     * 进入车辆审核的页面
     *
     * @param carNo   车牌号
     * @param carId   车ID
     * @param carName 车名称
     * @param carLogo 车Logo
     * @param authId  认证Id
     */
    public static void start(Context context, String carNo, String carId, String carName,
                             String carLogo, String authId) {
        // Opens the editing path: type AUTH without the add flag, so initViews loads the record
        // for authId.
        Intent intent = new Intent(context, VIPUserAuthActivity.class);
        intent.putExtra(EXTRA_TYPE, TYPE_SOURCE_AUTH);
        intent.putExtra(EXTRA_CARNO, carNo);
        intent.putExtra(EXTRA_CAR_ID, carId);
        intent.putExtra(EXTRA_CAR_NAME, carName);
        intent.putExtra(EXTRA_CAR_LOGO, carLogo);
        intent.putExtra(EXTRA_AUTH_ID, authId);
        context.startActivity(intent);
    }

    /**
     * 进入车辆审核的页面
     *
     * @param carNo    车牌号
     * @param carId    车ID
     * @param carName  车名称
     * @param carLogo  车Logo
     * @param authId   认证Id
     */
    public static void enterForResult(Activity activity, String carNo, String carId, String carName,
                                      String carLogo, String authId, int requestCode) {
        // Plain alias; it behaves exactly like startForResult.
        startForResult(activity, carNo, carId, carName, carLogo, authId, requestCode);
    }

    /**
     * Same extras as start, but launched for a result; submitAuth sets RESULT_OK before finishing,
     * so the caller learns of a submission.
     */
    public static void startForResult(Activity activity, String carNo, String carId,
                                      String carName, String carLogo, String authId, int requestCode) {
        Intent intent = new Intent(activity, VIPUserAuthActivity.class);
        intent.putExtra(EXTRA_TYPE, TYPE_SOURCE_AUTH);
        intent.putExtra(EXTRA_CARNO, carNo);
        intent.putExtra(EXTRA_CAR_ID, carId);
        intent.putExtra(EXTRA_CAR_NAME, carName);
        intent.putExtra(EXTRA_CAR_LOGO, carLogo);
        intent.putExtra(EXTRA_AUTH_ID, authId);
        activity.startActivityForResult(intent, requestCode);
    }

    /** The appeal against another owner's card of the plate: the form filled from these values, no auth loaded. */
    public static void startAppeal(Context context, String carNo, String carId, String carName,
                                   String carLogo, String authId) {
        Intent intent = new Intent(context, VIPUserAuthActivity.class);
        // The CALL type makes initViews fill the form directly. fillViews then swaps in the saved
        // model prefs if any of id, name or logo is missing.
        intent.putExtra(EXTRA_TYPE, TYPE_SOURCE_CALL);
        intent.putExtra(EXTRA_CARNO, carNo);
        intent.putExtra(EXTRA_CAR_ID, carId);
        intent.putExtra(EXTRA_CAR_NAME, carName);
        intent.putExtra(EXTRA_CAR_LOGO, carLogo);
        intent.putExtra(EXTRA_AUTH_ID, authId);
        context.startActivity(intent);
    }

    /**
     * 添加车辆认证
     */
    public static void startAddForResult(Activity context, int requestCode) {
        // Only the type and add flag are sent; with no auth id, submitAuth leaves out the auth_id
        // parameter.
        Intent intent = new Intent(context, VIPUserAuthActivity.class);
        intent.putExtra(EXTRA_TYPE, TYPE_SOURCE_AUTH);
        intent.putExtra(EXTRA_AUTH_ADD, true);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * 寻找页面中的控件
     */
    private void bindViews() {
        // Must exist before setupListeners, which sets its crop size and listener.
        photoTaker = new PhotoTaker(this);
        // 加载的View
        loadingView = findViewById(R.id.content);
        // Clickable row that opens the car model list; the choice comes back through
        // handleBroadcast.
        carTypeView = findViewById(R.id.id_select_car);
        // 车主的电话号码
        phoneView = findViewById(R.id.id_phone);
        photoUploadView = findViewById(R.id.photo_view);
        carNoView = findViewById(R.id.car_no_view);      // 车牌号
        registerTimeView = findViewById(R.id.id_register_time_view);

        hintText = (TextView) findViewById(R.id.hint_text);
        hintView = findViewById(R.id.hint_layout);
        // 车名称
        carNameText = (TextView) findViewById(R.id.id_carname);
        // 电话号码
        phoneText = (TextView) findViewById(R.id.id_phonenum);
        // 行驶证照片
        photoImage = (ImageView) findViewById(R.id.car_license);
        // 车牌号
        carNoText = (TextView) findViewById(R.id.id_carnum);
        // 注册时间
        registerTimeText = (TextView) findViewById(R.id.id_register_time_text);
        // 发动机号
        engineCodeEdit = (EditText) findViewById(R.id.engine_code_edit);
        // 车架号
        vehicleCodeEdit = (EditText) findViewById(R.id.vin_code_edit);
        // 车的Logo
        ivCarLogo = (ImageView) findViewById(R.id.car_icon);

        // Opens the plate scanner; locked when the plate may not change.
        scanButton = (ImageView) findViewById(R.id.id_scan);
        // 帮助按钮
        helpButtonFirst = (ImageView) findViewById(R.id.id_help);
        helpButtonSecond = (ImageView) findViewById(R.id.id_help_drv);
        helpButtonThird = (ImageView) findViewById(R.id.id_register_time_help);
        // One shared help overlay; any of the three help buttons shows it, and tapping it or
        // pressing back hides it.
        tipOverlay = findViewById(R.id.tip_overlay);
    }

    /**
     * 设置标题栏和左上角的导航按钮
     */
    private void updateTitle() {
        // Runs from initViews and again at the start of fillViews, since carTitle and commitState
        // may change once the record loads.
        setBackNavigation();

        if (type == TYPE_SOURCE_CALL) {
            getToolbar2().setTitle("");
            return;
        }

        // A server-provided title, set in loadAuthInfo, takes priority over the state-based
        // branches below.
        if (!TextUtils.isEmpty(carTitle)) {
            getToolbar2().setTitle(carTitle);
            return;
        }

        if (commitState == 1) {
            if (authStatus == 1 && !isAdd) {
                getToolbar2().setTitle("");
            } else {
                getToolbar2().setTitle("");
            }
        } else {
            getToolbar2().setTitle("");
        }
    }

    /**
     * 加载身份认证信息，这个之后，立即显示到页面上
     * 网络 接口（认证新车的时候不需要加载）
     */
    private void loadAuthInfo() {
        // Stays visible until the response or the failure callback hides it.
        loadingView.setVisibility(View.VISIBLE);
        DataFactory.create(AuthUserApi.class).getCardSimpleInfo(authId).enqueue(new Callback<JsonGlobalResult<VIPDataModel>>() {
            @Override
            public void onResponse(Call<JsonGlobalResult<VIPDataModel>> call, Response<JsonGlobalResult<VIPDataModel>> response) {
                loadingView.setVisibility(View.GONE);
                // The first lambda receives the parsed model and copies it into the fields; the
                // second shows the error message in a toast.
                ResultKt.handleGlobalResult(response, model -> {
                    carTitle = model.title;
                    authId = model.auth_id;
                    carName = model.car_name;
                    carLogoUrl = model.small_logo;
                    carId = model.carid;
                    // Server field name used as it stands; it supplies the plate number.
                    carNo = model.makr_carno;
                    engineCode = model.ecode;
                    vehicleCode = model.vcode;
                    registerTime = model.inspection_regist_time;
                    // The server decides whether a licence photo must be sent.
                    needLicensePhoto = model.isPage;
                    // Controls the locked (0) or editable (1) layout chosen in fillViews.
                    commitState = model.isCommit;
                    // Called only after every field is assigned, so the views show one consistent
                    // record.
                    fillViews();
                    return null;
                }, message -> {
                    ToastUtils.showShortToast(VIPUserAuthActivity.this, message);
                    return null;
                });
            }

            @Override
            public void onFailure(Call<JsonGlobalResult<VIPDataModel>> call, Throwable t) {
                loadingView.setVisibility(View.GONE);
                ToastUtils.showShortToast(VIPUserAuthActivity.this, "");
            }
        });
    }

    /**
     * 填充控件，进行数据展示到界面
     */
    private void fillViews() {
        // Refreshes the title from values that loadAuthInfo may have just set.
        updateTitle();

        if (type == TYPE_SOURCE_CALL) {

            // If any one of the three values is empty, all three are replaced from prefs. For
            // example, a known carId with an empty logo is overwritten by the saved carType.
            if (TextUtils.isEmpty(carId) || TextUtils.isEmpty(carName) || TextUtils.isEmpty(carLogoUrl)) {
                carId = UserPrefs.getPrefString(this, UserPrefs.carType);
                carName = UserPrefs.getPrefString(this, UserPrefs.carName);
                carLogoUrl = UserPrefs.getPrefString(this, UserPrefs.carLogo);
            }
        }

        // 手机号码
        boundPhone = UserSession.getPhone(this);
        // Empty or "0" means no phone is bound; the row then stays clickable and opens the
        // bind-phone flow from onClick.
        if (TextUtils.isEmpty(boundPhone) || "0".equals(boundPhone)) {
            // 没有绑定手机号码
            phoneText.setText("");
            phoneView.setClickable(true);
        } else {
            phoneText.setText(boundPhone);
            phoneText.setCompoundDrawables(null, null, null, null);
            // With a bound phone the row loses its arrow drawable and ignores clicks.
            phoneView.setClickable(false);
        }
        // 车名称
        carNameText.setText(carName);
        // 车Logo设置
        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        // Logo URL may be null in the add path; the loader gets it as it is.
        builder.url(carLogoUrl);
        builder.into(ivCarLogo);

        ImageLoader.displayImage(this, builder.build());
        // 车牌号
        carNoText.setText(carNo);
        // 发动机号
        engineCodeEdit.setText(engineCode);
        // 车架号
        vehicleCodeEdit.setText(vehicleCode);
        // 注册时间

        if (!TextUtils.isEmpty(registerTime) && !TextUtils.equals(registerTime, "0")) {
            // registerTime holds a seconds value, as written by showDatePicker as millis / 1000.
            // Empty and "0" both mean unset and leave the text blank.
            registerTimeText.setText(DateUtils.formatTimestamp(
                    Long.parseLong(registerTime), "yyyy-M-d"));
        }
        // 根据提交状态进行设置页面
        // 0 为 不可修改
        // 1 为 可修改
        switch (commitState) {
            // Locked mode: every input and button is disabled, and no submit menu item is added,
            // so nothing can be sent.
            case 0:
                carTypeView.setClickable(false);
                carNameText.setCompoundDrawables(null, null, null, null);
                carNoView.setClickable(false);
                carNoText.setCompoundDrawables(null, null, null, null);
                // 不可修改的模式 , 需要将页面中的所有按钮都设置不允许点击
                // 车主图片上传按钮
                photoImage.setClickable(false);
                // 车牌号扫描按钮
                scanButton.setClickable(false);
                // 帮助按钮
                helpButtonFirst.setClickable(false);
                helpButtonSecond.setClickable(false);
                helpButtonThird.setClickable(false);
                // 发动机号
                engineCodeEdit.setClickable(false);
                engineCodeEdit.setLongClickable(false);
                engineCodeEdit.setFocusable(false);
                engineCodeEdit.setFocusableInTouchMode(false);
                // 车架号
                vehicleCodeEdit.setClickable(false);
                vehicleCodeEdit.setLongClickable(false);
                vehicleCodeEdit.setFocusable(false);
                vehicleCodeEdit.setFocusableInTouchMode(false);
                // 注册时间
                registerTimeView.setClickable(false);
                // 上传照片不可见，不可修改
                photoUploadView.setVisibility(View.GONE);
                // The upload row is hidden whatever needLicensePhoto says.
                break;
            // Editable mode. Other commitState values match no case, so the layout keeps its
            // defaults and gets no submit item.
            case 1:
                // An existing authenticated car keeps its model and plate fixed; engine code, VIN,
                // date and photo stay editable.
                if (authStatus == 1 && !isAdd) {
                    // 当前是已经认证的车辆，并且不是在添加车辆
                    // 需要进行 车型和车牌号的设置不可修改，其他的设置为可修改
                    carTypeView.setClickable(false);
                    // 车名称
                    carNameText.setCompoundDrawables(null, null, null, null);
                    carNoView.setClickable(false);
                    carNoText.setCompoundDrawables(null, null, null, null);
                    // 车牌号扫描按钮
                    scanButton.setClickable(false);
                }

                // 是否需要上传照片
                if (needLicensePhoto == false) {
                    // Hidden when the server needs no photo, so the user cannot pick one.
                    photoUploadView.setVisibility(View.GONE);
                } else {
                    photoUploadView.setVisibility(View.VISIBLE);
                }

                // 需要添加提交按钮
                if (getToolbar2().getMenu().size() == 0) {
                    ToolbarHelper.addTextMenuItem(toolbar.getMenu(), this, 0, 1, 1, "");
                    getToolbar2().setOnMenuItemClickListener(item -> {
                        if (item.getItemId() == 1) {
                            if (checkInputValid()) {
                                // Disabled during the request to block double submission; the
                                // failure and error paths of uploadPhoto and submitAuth enable it
                                // again.
                                getToolbar2().getMenu().getItem(0).setEnabled(false);
                                tips.showLoading("");
                                // Authenticated, not adding, and no photo needed: the upload step
                                // is skipped entirely.
                                if (authStatus == 1 && !isAdd && !needLicensePhoto) {
                                    // 当前是认证过的车辆，并且不需要填写照片，直接提交认证
                                    submitAuth();
                                } else {
                                    // 先上传照片，再提交认证
                                    uploadPhoto();
                                }
                            }
                        }

                        // Returns false for every item after handling the submit.
                        return false;
                    });
                }

                break;
        }
    }

    /**
     * 注册时间时间选择
     */
    private void showDatePicker() {
        // Pre-fills the picker with the stored date, or with today when registerTime is empty or
        // "0".
        if (!TextUtils.isEmpty(registerTime) && !TextUtils.equals("0", registerTime)) {
            String time = DateUtils.formatTimestamp(
                    Long.parseLong(registerTime), "yyyy-MM-dd");
            // Splits the formatted date into year, 1-based month and day.
            year = Integer.parseInt(time.split("-")[0]);
            month = Integer.parseInt(time.split("-")[1]);
            day = Integer.parseInt(time.split("-")[2]);
        } else {
            Calendar calendar = Calendar.getInstance();
            year = calendar.get(Calendar.YEAR);
            // Calendar months are 0-based, so one is added to match the 1-based month field.
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
        }
        // The dialog expects a 0-based month, hence month - 1 below; a pick in the third month
        // arrives as monthOfYear 2 and is stored as month 3.
        DatePickerDialog dpd = new DatePickerDialog(this,
                (view, year1, monthOfYear, dayOfMonth) -> {
                    year = year1;
                    month = monthOfYear + 1;
                    day = dayOfMonth;
                    // Built without zero padding, matching the "yyyy-M-d" display format used in
                    // fillViews.
                    String fulldate = String.valueOf(year) + "-" + month + "-" + dayOfMonth;
                    registerTimeText.setText(fulldate);
                    // Stored as whole seconds, the form that fillViews parses and submitAuth sends
                    // as inspection_regist_time.
                    registerTime = String.valueOf(DateUtils.parseDateToMillis(fulldate, "yyyy-MM-dd") / 1000L);
                }, year, month - 1, day);
        dpd.show();
    }

    /**
     * 选择行驶证照片的来源
     */
    private void showPhotoSourceDialog() {
        // Two options: position 0 takes a new photo, position 1 picks an existing image.
        ArrayList<DialogItem> items = new ArrayList<DialogItem>();
        DialogItem item1 = new DialogItem();
        item1.setText("");
        DialogItem item2 = new DialogItem();
        item2.setText("");
        items.add(item1);
        items.add(item2);
        final OptionGridDialog dialog = new OptionGridDialog(VIPUserAuthActivity.this, items, true);
        dialog.setOnItemClickListener(new OptionGridDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                switch (position) {
                    case 0:
                        photoTaker.takePhoto();
                        break;
                    case 1:
                        photoTaker.pickImage();
                        break;
                }
                // Dismissed after either choice; the result reaches photoTaker through
                // onActivityResult.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * 设置监听事件和对行驶证照片的处理
     */
    private void setupListeners() {

        // The appeal hint row is shown only for TYPE_SOURCE_CALL.
        if (type == TYPE_SOURCE_CALL) {
            hintView.setVisibility(View.VISIBLE);
            hintText.setText("如果是自己的车牌，可以通过申诉取回");
        } else {
            hintView.setVisibility(View.GONE);
        }

        // All clickable views share this activity's onClick, which tells them apart by identity.
        scanButton.setOnClickListener(this);
        helpButtonFirst.setOnClickListener(this);
        helpButtonSecond.setOnClickListener(this);
        helpButtonThird.setOnClickListener(this);
        tipOverlay.setOnClickListener(this);
        carTypeView.setOnClickListener(this);
        phoneView.setOnClickListener(this);
        photoUploadView.setOnClickListener(this);
        photoImage.setOnClickListener(this);
        carNoView.setOnClickListener(this);
        registerTimeView.setOnClickListener(this);

        // Hidden until fillViews chooses its visibility from commitState and needLicensePhoto.
        photoUploadView.setVisibility(View.GONE);
        //设置照片尺寸
        photoTaker.setCropSize(600, 400);
        photoTaker.setCropListener(new PhotoTaker.CropListener() {
            @Override
            public boolean onCropped(String path, Uri uri) {
                // With inJustDecodeBounds false, the full bitmap is decoded, not just its size.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = false;
                Bitmap spec = BitmapFactory.decodeFile(path, opts);
                photoImage.setVisibility(View.VISIBLE);
                photoImage.setImageBitmap(spec);
                // Recording the path makes checkInputValid pass the photo check, and makes later
                // photo taps open the preview.
                photoPath = path;
                return true;
            }
        });
    }

    /**
     * 预览行驶证
     */
    private void previewPhoto() {
        Intent intent = new Intent(getApplicationContext(), ForumShowPhotoActivity.class);
        ArrayList<ImageModel> list = new ArrayList<>();
        ImageModel model = new ImageModel();
        model.setUrl("file://" + photoPath);
        list.add(model);
        intent.putParcelableArrayListExtra("tag_need_photo_model_list", list);
        intent.putExtra("tag_need_handle_type", 2);
        startActivity(intent);
    }

    /**
     * 将图片上传到服务器上，然后提交认证
     */
    private void uploadPhoto() {
        // With no photo chosen, which checkInputValid allows only when needLicensePhoto is false,
        // submission goes straight on.
        if (TextUtils.isEmpty(photoPath)) {
            // 不需要行驶证照片时，直接提交认证
            submitAuth();
            return;
        }
        File photo = new File(photoPath);
        // The file may have been removed since cropping; the user is asked to pick it again.
        if (!photo.exists()) {
            ToastUtils.showShortToast(this, "图片文件未找到，请重新设置");
            return;
        }

        // The whole file is sent as the request body.
        RequestBody bodyImage = RequestBody.create(MediaType.parse("multipart/form-data"), photo);
        DataFactory.create(PhotoUploadApi.class).uploadImageById(5, bodyImage).enqueue(new Callback<JsonGlobalResult<ImageUploadResultModel>>() {
            @Override
            public void onResponse(@NonNull Call<JsonGlobalResult<ImageUploadResultModel>> call, @NonNull Response<JsonGlobalResult<ImageUploadResultModel>> response) {
                JsonGlobalResult result = response.body();
                // Code 0 means success. The temp URL must be stored before submitAuth, which reads
                // it for the "paper" parameter.
                if (result.getCode() == 0) {
                    ImageUploadResultModel resultModel = (ImageUploadResultModel) result.getData();
                    if (resultModel != null) {
                        paperTempUrl = resultModel.getTemp();
                        submitAuth();
                    }
                } else {
                    // On a non-zero code, the submit item is enabled again and the loading tip is
                    // closed so the user can retry.
                    getToolbar2().getMenu().getItem(0).setEnabled(true);
                    tips.dismiss();
                    String errorMsg = result.getMsg();
                    ToastUtils.showShortToast(VIPUserAuthActivity.this, errorMsg);
                }
            }

            @Override
            public void onFailure(Call<JsonGlobalResult<ImageUploadResultModel>> call, Throwable t) {
                getToolbar2().getMenu().getItem(0).setEnabled(true);
                tips.dismiss();
                ToastUtils.showShortToast(VIPUserAuthActivity.this, "");
            }
        });
    }

    /**
     * 开始认证车辆
     */
    private void submitAuth() {
        // Reads carNo, engineCode and vehicleCode as trimmed by checkInputValid, so that check
        // must run before this method.
        Map<String, String> params = new HashMap<>();
        params.put("carid", carId);
        // An empty paper value is sent when no photo was uploaded.
        params.put("paper", TextUtils.isEmpty(paperTempUrl) ? "" : paperTempUrl);
        params.put("carno", carNo);
        params.put("ecode", engineCode);
        params.put("vcode", vehicleCode);
        params.put("inspection_regist_time", registerTime);
        // auth_id is sent only when known; new-car submissions leave it out.
        if (!TextUtils.isEmpty(authId)) {
            params.put("auth_id", authId);
        }

        // apply_type "2" marks an appeal; every other type sends "0".
        if (type == TYPE_SOURCE_CALL) {
            params.put("apply_type", "2");
        } else {
            params.put("apply_type", "0");
        }

        DataFactory.create(UserApi.class).applyForAuth(params).enqueue(new CacheCallback<JsonGlobalResult<ApplyModel>>() {
            @Override
            public void onResponse(Call<JsonGlobalResult<ApplyModel>> call, Response<JsonGlobalResult<ApplyModel>> response) {
                // Stops here if the screen is already closing, so no dialogs or toasts are shown
                // on a finishing activity.
                if (isFinishing()) return;
                tips.dismiss();
                getToolbar2().getMenu().getItem(0).setEnabled(true);
                ResultKt.handleResult(response, result -> {
                    ApplyModel applyModel = result.getData();
                    // With no data, a success tip shows and the screen closes 300 ms later. With
                    // data, an audit dialog shows the returned time and the screen closes when it
                    // is dismissed; both paths set RESULT_OK.
                    if (applyModel == null) {
                        if (!TextUtils.isEmpty(result.getMsg())) {
                            tips.showSuccess(result.getMsg());
                        } else {
                            tips.showSuccess("申请已提交，请耐心等待审核");
                        }
                        new Handler().postDelayed(() -> {
                            setResult(RESULT_OK);
                            finish();
                        }, 300L);
                    } else {
                        String time = applyModel.getTime();
                        Dialog auditDialog = new AuditNoticeDialog(VIPUserAuthActivity.this, time);
                        auditDialog.show();
                        auditDialog.setOnDismissListener(dialog -> {
                            setResult(RESULT_OK);
                            finish();
                        });
                    }
                    return null;
                }, message -> {
                    ToastUtils.showShortToast(VIPUserAuthActivity.this, message);
                    tips.dismiss();
                    getToolbar2().getMenu().getItem(0).setEnabled(true);
                    return null;
                });
            }

            @Override
            public void onFailure(Call<JsonGlobalResult<ApplyModel>> call, Throwable t) {
                // The base callback's failure handling runs first; the loading tip and submit item
                // are then reset for a retry.
                super.onFailure(call, t);
                tips.dismiss();
                getToolbar2().getMenu().getItem(0).setEnabled(true);
            }
        });
    }

    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns false. As a
     * side effect the plate, engine code and VIN fields are overwritten with the trimmed view
     * text.
     */
    private boolean checkInputValid() {
        // "0" counts as no car model chosen, the same as empty.
        if (TextUtils.isEmpty(carId) || "0".equals(carId)) {
            ToastUtils.showShortToast(this, "");
            return false;
        }

        if (TextUtils.isEmpty(boundPhone) || "0".equals(boundPhone)) {
            ToastUtils.showShortToast(this, "请先绑定手机后再提交");
            return false;
        }

        // Taken from the text view, since plate input and scan results write only there.
        carNo = carNoText.getText().toString().trim();
        if (!StringUtils.isPlateNumber(carNo)) {
            ToastUtils.showShortToast(this, "");
            return false;
        }

        engineCode = engineCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(engineCode)) {
            ToastUtils.showShortToast(this, "请输入发动机号");
            return false;
        }

        vehicleCode = vehicleCodeEdit.getText().toString().trim();
        if (TextUtils.isEmpty(vehicleCode)) {
            ToastUtils.showShortToast(this, "");
            return false;
        }

        if (TextUtils.isEmpty(registerTime)) {
            ToastUtils.showShortToast(this, "请输入注册时间");
            return false;
        }

        // A photo is required only when needLicensePhoto is true.
        if (TextUtils.isEmpty(photoPath) && needLicensePhoto) {
            ToastUtils.showShortToast(this, "请先上传行驶证后再提交");
            return false;
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {

        // Photo results go to photoTaker only after a photo-related click, so plate or scan
        // results are not passed to it.
        if ((lastClickedView == photoUploadView)
                || (lastClickedView == photoImage)) {
            photoTaker.onActivityResult(requestCode, resultCode, intent);
        }

        if (resultCode == RESULT_OK) {
            // Request code 1000 matches the InputCarNOActivity.start call in onClick; 200 matches
            // the CLCaptureActivity.startScan call.
            if (requestCode == 1000 && intent != null) {
                carNoText.setText(intent.getStringExtra(""));
            }

            if (requestCode == 200 && intent != null) {
                carNoText.setText(intent.getStringExtra("scan_no"));
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open help overlay instead of leaving the screen.
        if (tipOverlay.getVisibility() == View.VISIBLE) {
            tipOverlay.setVisibility(View.GONE);
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View view) {
        // Hides the keyboard before acting on any click, then records the view for
        // onActivityResult.
        hideKeyboard();
        lastClickedView = view;

        if (view == carTypeView) {
            // 选择车型
            Intent intent = new Intent(view.getContext(), CarTypeListActivity.class);
            // Started without a result code; the chosen model arrives as a
            // "receiver_tag_car_model" broadcast handled below.
            intent.putExtra("tag_join_type", 2);
            startActivity(intent);

        } else if (view == phoneView) {
            // 绑定手机号码
            LoginRouter.startBindPhone(this, "");

        } else if (view == photoUploadView) {
            // 弹出照片选择的框框
            showPhotoSourceDialog();

        } else if (view == photoImage) {
            // 上传行驶证照片
            if (TextUtils.isEmpty(photoPath)) {
                // No photo yet, so a source is offered; with a photo, the tap opens a preview
                // instead.
                showPhotoSourceDialog();
            } else {
                previewPhoto();
            }
        } else if (view == carNoView) {
            // 输入车牌信息
            InputCarNOActivity.start(this, carNoText.getText().toString(),
                    1000);
        } else if (view == registerTimeView) {
            // 展示日期的选择框
            showDatePicker();
        } else if (view == scanButton) {
            // 扫描车牌号
            CLCaptureActivity.startScan(this, 1, 200);
        } else if (view == helpButtonFirst || view == helpButtonSecond || view == helpButtonThird) {
            // All three help buttons open the same overlay.
            tipOverlay.setVisibility(View.VISIBLE);
        } else if (view == tipOverlay) {
            tipOverlay.setVisibility(View.GONE);
        }

    }

    @Override
    protected void handleBroadcast(Intent intent) {

        // Handles the car model picked in the list. carId is replaced even when the category name
        // is empty.
        if (TextUtils.equals(intent.getAction(), "receiver_tag_car_model")) {
            BisCarCategory model = (BisCarCategory) intent
                    .getSerializableExtra("tag_car_model");
            carId = model.getCategory_id();
            String brandName = intent.getStringExtra("tag_car_category_name");
            final String brandIcon = intent.getStringExtra("tag_car_category_logo");
            // The name and logo update only when the category has a name; otherwise the name text
            // is set with no logo change.
            if (!TextUtils.isEmpty(model.getCategory_name())) {
                carNameText
                        .setText(String.format("", brandName, model.getCategory_name()));
                // The logo is reloaded only when the broadcast carries an icon, with a gray
                // placeholder while it loads.
                if (!TextUtils.isEmpty(brandIcon)) {

                    ImageRequest.ImageRequestBuilder imageRequestBuilder = new ImageRequest.ImageRequestBuilder();
                    imageRequestBuilder.url(brandIcon);
                    imageRequestBuilder.into(ivCarLogo);
                    imageRequestBuilder.placeholder(Placeholders.grayDrawable);
                    ImageLoader.displayImage(this, imageRequestBuilder.build());
                }

            } else {
                carNameText.setText("");
            }
        }
    }

    @Override
    protected boolean shouldRegisterReceiver(IntentFilter filter) {
        // Adds the one action that handleBroadcast checks for.
        filter.addAction("receiver_tag_car_model");
        return true;
    }

}
