/*
 * Lets the user edit their own profile: avatar, nickname, sex, driving years, city, car type and
 * signature. The user comes from the extra_userinfo extra or, failing that, from UserPrefs, and
 * showUserInfo writes its fields into the rows. A tap on a row opens a choice dialog, the photo
 * menu or another screen. Edits made elsewhere come back as local broadcasts to userInfoReceiver,
 * which is registered in initViews and unregistered in onDestroy. A finished avatar crop returns
 * through onActivityResult and starts the avatar update, while any other result goes to
 * photoHelper.
 */
package cn.branonex.dratetia.ui.setting;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.DataCache;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.profile.BisCarCategory;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.profile.util.DrivingYearsUtils;
import cn.branonex.dratetia.utils.DialogUtils;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.dratetia.utils.PhotoHelper;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.TitleLayout;
import cn.branonex.dratetia.widget.dialog.BottomMenuDialog;
import cn.branonex.dratetia.widget.dialog.DialogMenuItem;

import com.c.a.a.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class ProfileEditPersonInfoActivity extends BaseActivity {

    private View nickLayout, cityLayout, sexLayout, photoLayout, carTypeLayout, signLayout;
    private View drivingYearsLayout;
    private TitleLayout titleLayout;
    ImageView avatarView;
    TextView nameText, drivingYearsText, sexText, cityText, carTypeText, signText;
    /**
     * The index equals the sex code: 0 is "女" and 1 is "男", the same mapping that showUserInfo
     * uses.
     */
    String[] sexOptions = {"女", "男"};
    /**
     * The index is driving_years + 1, so -1 selects the first of the twelve entries and 10 selects
     * the last.
     */
    String[] drivingYearsOptions = {"无驾照", "未满一年", "1年", "2年", "3年","4年","5年", "6年", "7年", "8年", "9年", "10年及以上"};
    /**
     * The default avatar is shown for an empty URI, for a failed load and while loading; loaded
     * images are cached in memory.
     */
    DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder().cacheInMemory(true)
            .showImageForEmptyUri(R.drawable.generic_avatar_default).showImageOnFail(R.drawable.generic_avatar_default)
            .showImageOnLoading(R.drawable.generic_avatar_default).build();

    UserInfo userInfo;
    PhotoHelper photoHelper;
    BisCarCategory carCategory;
    String pendingValue;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_edit_info;
    }

    @Override
    protected void initViews() {
        setupViews();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_update_city");
        intentFilter.addAction("receiver_tag_car_model");
        intentFilter.addAction("req_receiver_update_sign");
        intentFilter.addAction("req_receiver_update_niname");
        localBroadcastManager.registerReceiver(userInfoReceiver, intentFilter);
        // Falls back to the stored user when no user was passed in.
        userInfo = getIntent().getParcelableExtra("extra_userinfo");
        if (userInfo == null) {
            userInfo = UserPrefs.getUserInfo(this);
        }
        showUserInfo(userInfo);
        photoHelper = new PhotoHelper(this);
        photoHelper.setOnPhotoListener(new AvatarPhotoListener(this));
    }

    @Override
    public void onClick(View button) {
        if (button == cityLayout) {
            startActivity(new Intent(button.getContext(), CityListActivity.class));
        } else if (button == carTypeLayout) {
            // The car type can change only when change_carnum is "0" or empty; any other value
            // shows the limit tip instead.
            if ("0".equals(userInfo.getChange_carnum()) || TextUtils.isEmpty(userInfo.getChange_carnum())) {
                Intent intent = new Intent(button.getContext(), CarTypeListActivity.class);
                intent.putExtra("extra_type", true);
                startActivity(intent);
            } else {
                tips.showTip("车型每1个月可以修改一次,你现在还不能修改", false);
            }
        } else if (button == nickLayout) {
            startUpdateActivity(1, "修改我的昵称");
        } else if (button == signLayout) {
            startUpdateActivity(3, "修改我的签名");
        } else if (button == sexLayout) {
            // A missing or non-numeric sex throws inside valueOf, and the catch leaves n_ at -1,
            // which matches no option.
            int n_ = -1;
            try {
                n_ = Integer.valueOf(userInfo.getSex());
            } catch (Exception e) {
            }
            DialogUtils.createBuilder(ProfileEditPersonInfoActivity.this)
                    .setTitle("选择性别")
                    .setSingleChoiceItems(sexOptions, n_, new SexChoiceListener(this))
                    .setNegativeButton("取消", null).create().show();
        } else if (button == drivingYearsLayout) {
            // For driving_years 3 the preselected index is 4, the "3年" entry.
            int n_ = userInfo.getDriving_years() + 1;
            DialogUtils.createBuilder(ProfileEditPersonInfoActivity.this)
                    .setTitle("选择驾龄")
                    .setSingleChoiceItems(drivingYearsOptions, n_, new DrivingYearsChoiceListener(this))
                    .setNegativeButton("取消", null).create().show();
        } else if (button == photoLayout) {
            showPhotoPicker(ProfileEditPersonInfoActivity.this);
        }
    }

    public void showPhotoPicker(final Context context) {
        ArrayList<DialogMenuItem> items = new ArrayList<DialogMenuItem>();

        DialogMenuItem item1 = new DialogMenuItem();
        item1.setTextColor(R.color.back);
        item1.setText("立即拍照");
        DialogMenuItem item2 = new DialogMenuItem();
        item2.setTextColor(R.color.back);
        item2.setText("相册导入");
        DialogMenuItem item3 = new DialogMenuItem();
        item3.setTextColor(R.color.back);
        item3.setText("设计师作品");
        items.add(item1);
        items.add(item2);
        items.add(item3);

        final BottomMenuDialog bottomDialog = new BottomMenuDialog(context, items);
        bottomDialog.setOnItemClickListener(new AvatarMenuItemListener(this, context, bottomDialog));

        bottomDialog.show();
    }

    @Override
    public void finish() {
        super.finish();
    }

    private void setupViews() {
        titleLayout = (TitleLayout)findViewById(R.id.navigationBar);
        titleLayout.setTitle("编辑资料");
        titleLayout.addCustomView(TitleLayout.HorizontalPosition.HORIZONTAL_LEFT, R.layout.widget_nb_item_back, new EditInfoBackClickListener(this));

        photoLayout = findViewById(R.id.profile_edit_photo_layout);
        nickLayout = findViewById(R.id.profile_edit_nick_layout);
        drivingYearsLayout = findViewById(R.id.profile_edit_jialin);
        sexLayout = findViewById(R.id.profile_edit_sex);
        cityLayout = findViewById(R.id.profile_edit_city);
        carTypeLayout = findViewById(R.id.profile_edit_cartype);
        signLayout = findViewById(R.id.profile_edit_qianming);

        avatarView = (ImageView) findViewById(R.id.profile_edit_person_icon);
        nameText = (TextView) findViewById(R.id.profile_name_et);
        drivingYearsText =  (TextView) findViewById(R.id.jialing_et);
        sexText = (TextView) findViewById(R.id.sex_et);
        cityText = (TextView) findViewById(R.id.city_et);
        carTypeText = (TextView) findViewById(R.id.cartype_et);
        signText = (TextView) findViewById(R.id.qianming_et);

        cityLayout.setOnClickListener(this);
        carTypeLayout.setOnClickListener(this);
        nickLayout.setOnClickListener(this);
        signLayout.setOnClickListener(this);
        sexLayout.setOnClickListener(this);
        drivingYearsLayout.setOnClickListener(this);
        photoLayout.setOnClickListener(this);
    }

    /**
     * Built during field initialization, before initViews registers it for the four actions.
     */
    private BroadcastReceiver userInfoReceiver = new UserInfoUpdateReceiver(this);

    private void startUpdateActivity(int option, String title) {
        final Intent intent = new Intent(this, UpdateUserInfoActivity.class);
        intent.putExtra("type", option);
        intent.putExtra("info", title);
        // 1: nickname, 3: signature
        if (option == 1) {
            // The current value is filled in for editing; any option other than 1 or 3 sends no
            // content.
            intent.putExtra("content", userInfo.getBeizName());
        } else if (option == 3) {
            intent.putExtra("content", userInfo.getSign());
        }
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from the same manager used in initViews, and only when that manager is
        // non-null.
        if (localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(userInfoReceiver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void showUserInfo(UserInfo user) {
        // ImageUrlUtils builds the URL from the stored avatar value, and avatarOptions then
        // supplies the placeholder images.
        ImageLoader.getInstance().displayImage(ImageUrlUtils.buildUrl(this, user.getAvatar()), avatarView, avatarOptions);
        nameText.setText(user.getBeizName());
        drivingYearsText.setText(DrivingYearsUtils.getText(user.getDriving_years()));
        signText.setText(user.getSign());

        // Any sex value other than "1" or "0" leaves the text empty.
        String sex = "";
        if ("1".equals(user.getSex())) {
           sex = "男";
        } else if ("0".equals(user.getSex())) {
            sex = "女";
        }

        sexText.setText(sex);
        cityText.setText(user.getCity_name());
        carTypeText.setText(user.getCar_name());

        if ("0".equals(user.getChange_carnum())) {
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // result of the avatar crop screen
        if (requestCode == 61002) {
            // A cancelled crop or a null intent sends nothing.
            if (resultCode == Activity.RESULT_OK && data != null) {
                final String domain = data.getStringExtra("domain");
                final String avatarId = data.getStringExtra("pic");
                RequestParams params = new RequestParams();
                params.a("ac_token", UserPrefs.getAcToken(this));
                params.a("avatar", avatarId);
                // AvatarUpdateCallback receives both the domain and the pic id read above.
                DataCache.updateAvatar(params, new AvatarUpdateCallback(this, domain, avatarId));
            }
        } else {
            // Every other request code goes to photoHelper, whose listener is AvatarPhotoListener.
            photoHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

}
