/*
 * Profile editing screen: it loads the user's base info from the identity API, fills the rows for
 * nickname, signature, sex, age, driving years, city, car and avatar, and shows a draggable photo
 * grid. Each row tap either opens a chooser dialog and posts the single changed field through
 * ApiHelper.submitTask, or starts another activity whose outcome comes back through
 * onActivityResult or the local broadcast receiver. All photo work is steered by pickTarget: a tap
 * sets it, showPhotoOptionsDialog reads it to build the options and crop size, and
 * photoPickListener reads it again to decide how the cropped file is uploaded and where the result
 * is stored. The loaded userInfo model is edited in place next to each server call, so the views
 * and later requests work from the same values.
 */
package cn.branonex.dratetia.ui.profile;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ApiHelper;
import cn.branonex.dratetia.api.IdentityApi;
import cn.branonex.dratetia.result.ResultKt;
import cn.branonex.dratetia.app.ServerUrls;
import cn.branonex.dratetia.extra.helper.DialogHelper;
import cn.branonex.dratetia.model.ImageUploadResultModel;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.profile.BisCarCategory;
import cn.branonex.dratetia.model.profile.JsonPersonalUserInfoPartOne;
import cn.branonex.dratetia.model.profile.JsonUpdatePhotosModel;
import cn.branonex.dratetia.model.profile.PersonalUserInfoPartOne;
import cn.branonex.dratetia.model.task.JsonTaskComplete;
import cn.branonex.dratetia.ui.chelunhui.drag.DragTableViewFragment;
import cn.branonex.dratetia.ui.chelunhui.drag.ViewAttr;
import cn.branonex.dratetia.ui.forum.util.ForumImageHelper;
import cn.branonex.dratetia.ui.forum.util.Placeholders;
import cn.branonex.dratetia.ui.forum.util.TextFormatUtils;
import cn.branonex.dratetia.ui.profile.adapter.PhotoDragAdapter;
import cn.branonex.dratetia.ui.profile.util.DrivingYearsUtils;
import cn.branonex.dratetia.ui.profile.widget.AdjustWidthRoundedImageView;
import cn.branonex.dratetia.ui.setting.CarTypeListActivity;
import cn.branonex.dratetia.ui.setting.CityListActivity;
import cn.branonex.dratetia.ui.setting.UpdateUserInfoActivity;
import cn.branonex.dratetia.utils.DateUtils;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.dratetia.utils.PhotoTaker;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.prefs.UserPrefs;
import cn.branonex.dratetia.widget.dialog.DialogItem;
import cn.branonex.dratetia.widget.dialog.OptionGridDialog;

import com.dratetia.libraries.clui.dialog.AlertDialogs;
import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import cn.branonex.dratetia.widget.toolbar.ClToolbar;
import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.DensityUtils;
import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.image.ImageLoader;
import com.dratetia.support.image.ImageRequest;

import account.core.data.user.session.UserSession;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Drag-enabled fragment whose grid cells are PhotoDragAdapter.PhotoItem models; it also acts as
 * the single click listener for every profile row, and onClick tells the rows apart by comparing
 * view identity.
 */
public class PersonInfoEditFragment extends DragTableViewFragment<PhotoDragAdapter.PhotoItem>
        implements View.OnClickListener{

    /**
     * Holds the grid items that showWallpapers builds; onItemClicked reads them back by position
     * to tell the add slot from a real photo.
     */
    private PhotoDragAdapter adapter;

    private View loadingView;
    private TextView nickText, signText, sexText, cityText, carStatusText, ageText, drivingYearsText;
    private View nickItem, signItem, sexItem, birthdayItem, drivingYearsItem, avatarItem, carItem, cityItem;
    private TextView carCountText;
    private ImageView carLogoView;
    private ImageView avatarView;
    /**
     * Indexed by the numeric sex value: the tapped dialog index is stored as the user's sex
     * string, and the stored string is parsed back into the preselected index.
     */
    private String[] sexOptions = {"", ""};
    /**
     * Twelve options whose index is the stored driving_years plus one, so stored -1 maps to index
     * 0 and index 5 is saved as 4.
     */
    private String[] drivingYearsOptions = {"", "", "", "", "", "",
            "", "", "", "", "", ""};
    /**
     * Created in initViews20 with this fragment, so image pick and capture results come back
     * through this fragment's onActivityResult and are forwarded to it there.
     */
    private PhotoTaker photoTaker;
    /**
     * Selects the photo action: -2 is the starting value, -3 is set when the avatar row is tapped,
     * -1 when the grid's add slot is tapped, and zero or more is the index of the tapped photo.
     * Upload callbacks read it again when the response arrives, so it has to stay unchanged
     * between picking a photo and the end of the upload.
     */
    private int pickTarget = -2;

    /**
     * Null until the first load succeeds; onClick ignores every tap while it is null, and most
     * later handlers dereference its base info without a check.
     */
    private PersonalUserInfoPartOne userInfo;
    private TipDialog tipHelper;

    private LocalBroadcastManager localBroadcastManager;//广播发送者管理类
    private String cityId; // 城市ID
    private ClToolbar toolbar;
    /**
     * True while a photo upload or a photo-list update is in flight; onItemClicked ignores grid
     * taps while it is set, so only one photo change runs at a time.
     */
    private boolean uploading;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_profile_info_edit;
    }

    @Override
    protected void initViews() {
        // Spacing in pixels added on each side of the floating drag window; onDragStarted adds it
        // twice to the width and the height.
        LayoutInflater.from(getActivity());
        windowOffset = DensityUtils.dip2px(5.0F);
        dragTableLayout.configure(screenWidth, -1, 5, 0, 5);
        // The receiver registered here stays registered until onDestroy, so broadcasts from the
        // city picker, the car model picker and the text editors reach this fragment while those
        // screens are in front.
        localBroadcastManager = LocalBroadcastManager.getInstance(getActivity());
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_update_city");
        intentFilter.addAction("receiver_tag_car_model");
        intentFilter.addAction("req_receiver_update_sign");
        intentFilter.addAction("req_receiver_update_niname");
        localBroadcastManager.registerReceiver(updateReceiver, intentFilter);

        // Order matters: views must be found before listeners are bound, and refresh last, because
        // its response writes into those views.
        initToolbar();
        initViews20();
        bindClickListeners();
        refresh();
    }

    private void initToolbar() {
        toolbar = rootView.findViewById(R.id.toolbarView);
        // The back arrow finishes the host activity; fields already changed were sent to the
        // server one at a time, so there is no pending save.
        toolbar.setMiddleTitle("");
        toolbar.setNavigationOnClickListener(view -> getActivity().finish());
    }

    private void initViews20() {
        // The crop listener is attached before any pick can start, so every cropped image reaches
        // photoPickListener.
        photoTaker = new PhotoTaker(this);
        photoTaker.setCropListener(photoPickListener);
        tipHelper = new TipDialog(getActivity());
        loadingView = rootView.findViewById(R.id.center_progress_bar);
        nickItem = rootView.findViewById(R.id.nick_item);
        drivingYearsItem = rootView.findViewById(R.id.driving_years_item);
        sexItem = rootView.findViewById(R.id.sex_item);
        birthdayItem = rootView.findViewById(R.id.birthday_item);
        cityItem = rootView.findViewById(R.id.city_item);
        carItem = rootView.findViewById(R.id.car_item);
        signItem = rootView.findViewById(R.id.sign_item);
        avatarItem = rootView.findViewById(R.id.avatar_item);

        nickText = rootView.findViewById(R.id.nick_txt);
        avatarView = rootView.findViewById(R.id.avatar_img);
        drivingYearsText = rootView.findViewById(R.id.driving_years_txt);
        ageText = rootView.findViewById(R.id.age_txt);
        sexText = rootView.findViewById(R.id.sex_txt);
        cityText = rootView.findViewById(R.id.city_txt);
        carCountText = rootView.findViewById(R.id.car_count_txt);
        signText = rootView.findViewById(R.id.sign_txt);
        carLogoView = rootView.findViewById(R.id.car_logo_image);
        carStatusText = rootView.findViewById(R.id.car_status_txt);
        adapter = new PhotoDragAdapter(this);
        // Registers the adapter as the grid's controller; items appear only once showWallpapers
        // hands it a list.
        dragTableLayout.setController(adapter);
    }

    private void bindClickListeners() {
        cityItem.setOnClickListener(this);
        carItem.setOnClickListener(this);
        nickItem.setOnClickListener(this);
        signItem.setOnClickListener(this);
        sexItem.setOnClickListener(this);
        birthdayItem.setOnClickListener(this);
        drivingYearsItem.setOnClickListener(this);
        avatarItem.setOnClickListener(this);
        // Every listed row routes to onClick, which compares the clicked view against these fields
        // to choose the action.
        avatarItem.setOnClickListener(this);
    }

    private void refresh() {
        loadUserInfo();
    }

    private void loadUserInfo() {
        // Fetches base info for the uid kept in UserPrefs; enqueue is asynchronous, and on Android
        // Retrofit delivers the callback on the main thread, so the callback can touch views
        // directly.
        DataFactory.create(IdentityApi.class).getUserCenterBase(UserPrefs.getUid(getActivity()))
                .enqueue(new Callback<JsonPersonalUserInfoPartOne>() {
            @Override
            public void onResponse(@NonNull Call<JsonPersonalUserInfoPartOne> call, @NonNull Response<JsonPersonalUserInfoPartOne> response) {
                // The spinner is hidden on every outcome, success, error message or network
                // failure.
                loadingView.setVisibility(View.GONE);
                // On success the response data replaces userInfo entirely and fillViews redraws
                // every row; on an error result only the message is shown and the old userInfo
                // stays.
                ResultKt.handleResult(response, json -> {
                    userInfo = json.getData();
                    fillViews();
                    return null;
                }, message -> {
                    ToastUtils.show(getActivity(), message);
                    return null;
                });
            }

            @Override
            public void onFailure(@NonNull Call<JsonPersonalUserInfoPartOne> call, @NonNull Throwable error) {
                loadingView.setVisibility(View.GONE);
            }
        });
        // Set after enqueue; because the callback runs later on the main thread, the spinner is
        // always shown before a response can hide it.
        loadingView.setVisibility(View.VISIBLE);
    }

    private void fillViews() {
        // A response can arrive after the fragment has left its activity; returning here avoids
        // touching views and resources without a host.
        if (getActivity() == null) {
            return;
        }
        if (userInfo == null || userInfo.getBase_info() == null) {
            // Without base info there is nothing to edit, so the screen closes instead of showing
            // empty rows.
            getActivity().finish();
            return;
        }
        final UserInfo info = userInfo.getBase_info();
        // 昵称
        nickText.setText(info.getBeizName());
        drivingYearsText.setText(DrivingYearsUtils.getText(info.getDriving_years()));
        signText.setText(info.getSign());

        //性别
        String sex = "";
        // Sex string "0" takes the second branch and every value other than the first two falls to
        // the last branch, so an unexpected code still sets some text.
        if ("".equals(info.getSex())) {
            sex = "";
        } else if ("0".equals(info.getSex())) {
            sex = "";
        } else {
            sex = "";
        }
        sexText.setText(sex);

        // A birthday of "0" means no date; the age text is then left as it was, not cleared.
        if (!"0".equals(info.getBirthday())) {
            int age = DateUtils.parseAge(info.getBirthday());
            ageText.setText(String.valueOf(age));
        }

        cityText.setText(info.getCity_name());
        // Cartype "0" hides the car status and logo. Otherwise the user's car list decides: more
        // than one card shows only the count, one card shows its logo, name and a status chosen
        // from its status code (2, 1, or any other value), and an empty list hides the logo. With
        // a nonzero cartype and a null list the car views are left as they were.
        if ("0".equals(userInfo.getBase_info().getCartype())) {//车型不存在
            carStatusText.setVisibility(View.GONE);
            carLogoView.setVisibility(View.GONE);
            carCountText.setText("");
        } else if (userInfo.getUsercard() != null) {//车系列表
            if (userInfo.getUsercard().size() > 1) {
                carStatusText.setText("");
                carStatusText.setSelected(true);
                carLogoView.setVisibility(View.GONE);
                // With three cards, for example, the row shows "3" and no logo.
                carCountText.setText(userInfo.getUsercard().size() + "");
            } else if (userInfo.getUsercard().size() > 0) {
                if (userInfo.getUsercard().get(0).getStatus() == 2) {
                    carStatusText.setText("");
                    carStatusText.setSelected(true);
                } else if (userInfo.getUsercard().get(0).getStatus() == 1) {
                    carStatusText.setText("");
                    carStatusText.setSelected(false);
                } else {
                    carStatusText.setText("");
                    carStatusText.setSelected(false);
                }
                carLogoView.setVisibility(View.VISIBLE);
                // The logo is sized from the profile_car_logo_width dimension and loaded according
                // to the card's auth flag.
                ForumImageHelper.loadImageWithRatio(carLogoView, userInfo.getUsercard().get(0).isAuth(),
                        userInfo.getUsercard().get(0).getSmall_logo(),
                        getResources().getDimensionPixelOffset(R.dimen.profile_car_logo_width), null);
                carCountText.setText(userInfo.getUsercard().get(0).getCar_name());
            } else {
                carStatusText.setText("");
                carStatusText.setSelected(false);
                carLogoView.setVisibility(View.GONE);
                carCountText.setText("");
            }
        }
        ForumImageHelper.loadImage(avatarView, userInfo.getBase_info().getAvatar());
        // Rebuilds the photo grid from the wallpaper URLs, adding the add slot when there is room.
        showWallpapers(userInfo.getWallpaper());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result from DefaultAvatarActivity, which showPhotoOptionsDialog starts with this code;
        // it is only acted on when pickTarget is -3, that is, when the avatar row opened the
        // dialog.
        if (requestCode == 61002) {//修改头像
            if (resultCode == Activity.RESULT_OK && data != null) {
                final String domain = data.getStringExtra("domain");
                final String avatarPath = data.getStringExtra("");//路劲
                if (pickTarget == -3) {
                    // Only the path is sent to the server; the domain extra is prepended only for
                    // the local model, the avatar image and the stored session avatar, so a domain
                    // "d/" and path "a.png" display as "d/a.png".
                    Map<String, String> params = new HashMap<>();
                    params.put("avatar", avatarPath);
                     tipHelper.showLoading("");
                    ApiHelper.submitTask(params, new Callback<JsonTaskComplete>() {
                        @Override
                        public void onResponse(@NonNull Call<JsonTaskComplete> call, @NonNull Response<JsonTaskComplete> response) {
                            JsonTaskComplete jsonResult = response.body();
                            if (jsonResult == null) {
                                tipHelper.showNetworkError();
                                return;
                            }
                            if (jsonResult.getCode() == 1) {
                                // Local copies change only after the server reports code 1, so a
                                // refused change leaves the old avatar on screen.
                                userInfo.getBase_info().setAvatar(domain + avatarPath);
                                ForumImageHelper.loadImage(avatarView, domain + avatarPath);
                                UserSession.updateAvatar(getActivity(), domain + avatarPath);
                                 tipHelper.showSuccess("");
                            } else {
                                 tipHelper.showFailure(jsonResult.getMsg());
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<JsonTaskComplete> call, @NonNull Throwable error) {
                             tipHelper.showNetworkError();
                        }
                    });
                }
            }
            // Handled codes return early; any other code falls through to photoTaker, which
            // handles gallery, camera and crop results.
            return;
        } else if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                loadUserInfo();
            }
            return;
        } else if (requestCode == 101) {
            if (resultCode == Activity.RESULT_OK) {
                loadUserInfo();
            }
            return;
        }
        // For pick and crop results photoTaker eventually calls photoPickListener.onPhotoCropped.
        photoTaker.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View v) {
        // Rows do nothing until the first load has filled userInfo, because every branch reads its
        // base info.
        if(userInfo == null) {
            return;
        }
        if (v == cityItem) {
            Intent intent = new Intent(v.getContext(), CityListActivity.class);
            // Started without a request code; the chosen city comes back only as an
            // action_update_city broadcast to updateReceiver.
            startActivity(intent);
        } else if (v == carItem) {
            // With no car type yet the type list is opened and its choice comes back as a
            // broadcast; otherwise the car list editor is opened and its result triggers a reload
            // in onActivityResult.
            if ("0".equals(userInfo.getBase_info().getCartype())) {
                startActivity(new Intent(v.getContext(), CarTypeListActivity.class));
            } else {
                startActivityForResult(new Intent(getActivity(), ProfileEditCarsActivity.class), 101);
            }
        } else if (v == nickItem) {
            // Type 1 is the nickname and 3 the signature; openUpdateInfo uses the type to choose
            // which current value to prefill.
            openUpdateInfo(1, "修改我的昵称");
        } else if (v == signItem) {
            openUpdateInfo(3, "修改我的签名");
        } else if (v == sexItem) {
            // A sex string that does not parse as an integer leaves -1, so the dialog opens with
            // no option checked.
            int checkedItem = -1;
            try {
                checkedItem = Integer.valueOf(userInfo.getBase_info().getSex());
            } catch (Exception e) {
            }
            AlertDialogs.create(getActivity()).setTitle("").setSingleChoiceItems(sexOptions, checkedItem,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int item) {
                            // The view and model are updated at once and the request is sent with
                            // no callback, so a server-side failure is not reported and the local
                            // value stays changed.
                            sexText.setText(sexOptions[item]);
                            userInfo.getBase_info().setSex(String.valueOf(item));
                            Map<String, String> params = new HashMap<>();
                            params.put("", item + "");
                            ApiHelper.submitTask(params, null);
                            dialog.cancel();
                        }
                    }).setNegativeButton("", null).create().show();
        } else if (v == birthdayItem) {
            Calendar calendar = Calendar.getInstance();
            // Birthdays are stored as epoch seconds in a string; 0 falls back to a fixed default
            // date so the picker opens somewhere sensible, and any other value is multiplied by
            // 1000 for Date.
            long birthdayParam = TextFormatUtils.toLong(userInfo.getBase_info().getBirthday());
            if (birthdayParam == 0) {
                Date date = new Date(473400000L * 1000);
                calendar.setTime(date);
            } else {
                Date date = new Date( birthdayParam* 1000);
                calendar.setTime(date);
            }
            int cYear = calendar.get(Calendar.YEAR);
            int cMonth = calendar.get(Calendar.MONTH);
            int cDay = calendar.get(Calendar.DAY_OF_MONTH);
            DatePickerDialog dialog = DialogHelper.createDatePickerDialog(getActivity(),
                    new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            Calendar calendar = Calendar.getInstance();
                            // The picked day is built at 12:00:00 local time and divided by 1000
                            // to get epoch seconds, the same unit read back above; the age is then
                            // recomputed from the new value.
                            calendar.set(year, monthOfYear, dayOfMonth, 12, 0, 0);
                            long millis = calendar.getTimeInMillis() / 1000;
                            // This local shadows the userInfo field and points at its base info,
                            // so setBirthday here writes straight into the fragment's model.
                            UserInfo userInfo = PersonInfoEditFragment.this.userInfo.getBase_info();
                            userInfo.setBirthday(String.valueOf(millis));
                            if (!"0".equals(userInfo.getBirthday())) {
                                int age = DateUtils.parseAge(userInfo.getBirthday());
                                ageText.setText(String.valueOf(age));
                            }
                            Map<String, String> params = new HashMap<>();
                            params.put("birthday", userInfo.getBirthday());
                            // Sent without a callback, so the age on screen changes even if the
                            // server rejects the date.
                            ApiHelper.submitTask(params, null);
                        }
                    }, cYear, cMonth, cDay);
            // Both picker bounds are epoch milliseconds, matching what DatePicker expects, and
            // they limit which days can be chosen.
            dialog.getDatePicker().setMinDate(-1420099200000L);
            dialog.getDatePicker().setMaxDate(1072800000000L);
            dialog.show();
        } else if (v == drivingYearsItem) {
            // Shifts the stored value into the options array: stored 0 checks index 1, and
            // choosing index 1 stores 0 again through item - 1.
            int checkedItem = userInfo.getBase_info().getDriving_years() + 1;
            AlertDialogs.create(getActivity()).setTitle("")
                    .setSingleChoiceItems(drivingYearsOptions, checkedItem,
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int item) {
                                    drivingYearsText.setText(drivingYearsOptions[item]);
                                    userInfo.getBase_info().setDriving_years(item - 1);
                                    Map<String, String> params = new HashMap<>();
                                    params.put("driving_years", String.valueOf(item - 1));
                                    ApiHelper.submitTask(params, null);
                                    dialog.cancel();
                                }
                            }).setNegativeButton("", null).create().show();
        } else if (v == avatarItem) {
            // -3 tells showPhotoOptionsDialog to add the default-avatar option and tells
            // photoPickListener to upload under the avatar key.
            pickTarget = -3;
            showPhotoOptionsDialog(getActivity());
        }
    }

    @Override
    protected View createDragView() {
        // Each floating drag copy is a rounded ImageView with center crop; onDragStarted casts the
        // drag view to ImageView, so this must keep returning an ImageView.
        RoundedImageView imageView = new AdjustWidthRoundedImageView(getActivity());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }

    private void showPhotoOptionsDialog(final Context context) {
        ArrayList<DialogItem> itemList = new ArrayList<>();
        DialogItem deleteItem = new DialogItem();
        deleteItem.setIcon(R.drawable.ic_dialog_popup_delete);
        deleteItem.setText("");

        DialogItem photoItem = new DialogItem();
        photoItem.setIcon(R.drawable.ic_dialog_popup_photo);
        photoItem.setText("");

        DialogItem takePhotoItem = new DialogItem();
        takePhotoItem.setIcon(R.drawable.ic_dialog_popup_photo);
        takePhotoItem.setText("");

        DialogItem useDefaultPhotoItem = new DialogItem();
        useDefaultPhotoItem.setIcon(R.drawable.ic_dialog_popup_photo);
        useDefaultPhotoItem.setText("");

        String title;
        // The title follows the same pickTarget cases as the rest of the dialog; index 0 is not
        // greater than zero, so the first photo takes the last branch.
        if (pickTarget == -1) {
            title = "";
        } else if (pickTarget == -3) {
            title = "";
        } else if (pickTarget > 0) {
            title = "";
        } else {
            title = "";
        }

        // Delete is offered only for an existing photo (pickTarget zero or more), which shifts the
        // other options down one place; the click handler below relies on this order.
        if (pickTarget != -1 && pickTarget != -2 && pickTarget != -3) {
            itemList.add(deleteItem);
        }
        itemList.add(photoItem);
        itemList.add(takePhotoItem);

        // Only the avatar case gets the default-avatar option, which appears at position 2 in its
        // list.
        if (pickTarget == -3) {
            itemList.add(useDefaultPhotoItem);
        }

        final OptionGridDialog dialog = new OptionGridDialog(context, title, R.drawable.ic_dialog_popup_title_bg, itemList);
        dialog.setOnItemClickListener(new OptionGridDialog.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Crop size is chosen when an option is tapped: 960 by 960 for pickTarget -2 and
                // 640 by 640 for every other case.
                if (pickTarget == -2) {
                    photoTaker.setCropSize(960, 960);
                } else {
                    photoTaker.setCropSize(640, 640);
                }
                // For -1, -2 and -3 the list starts with gallery at 0 and camera at 1. For an
                // existing photo, 0 is delete, so gallery and camera move to 1 and 2.
                if (pickTarget == -1 || pickTarget == -2 || pickTarget == -3) {
                    if (position == 0) {
                        photoTaker.pickImage();
                    } else if (position == 1) {
                        photoTaker.takePhoto();
                    } else if (position == 2){
                        Intent intent = new Intent(context, DefaultAvatarActivity.class);
                        startActivityForResult(intent, 61002);
                    }
                } else {
                    if (position == 0) {
                        // Joins every photo except the one at pickTarget into a comma list; with
                        // photos [a, b, c] and pickTarget 1 the request carries "a,c". The first
                        // element is added without a comma, because the builder is still empty.
                        StringBuilder newWallpapersParam = new StringBuilder();
                        for (int i = 0; i < userInfo.getWallpaper().size(); i++) {
                            if (i != pickTarget) {
                                if (TextUtils.isEmpty(newWallpapersParam)) {
                                    newWallpapersParam.append(userInfo.getWallpaper().get(i));
                                } else {
                                    newWallpapersParam.append(",").append(userInfo.getWallpaper().get(i));
                                }
                            }
                        }
                        // Grid taps are blocked until the request finishes; each path through the
                        // callbacks clears the flag again.
                        uploading = true;
                         tipHelper.showLoading("");
                        ApiHelper.updatePhotos(newWallpapersParam.toString(), new Callback<JsonUpdatePhotosModel>() {
                            @Override
                            public void onResponse(@NonNull Call<JsonUpdatePhotosModel> call, @NonNull Response<JsonUpdatePhotosModel> response) {
                                final JsonUpdatePhotosModel json = response.body();
                                if (json == null) {
                                    uploading = false;
                                    tipHelper.showNetworkError();
                                    return;
                                }
                                if (json.getCode() == 1) {
                                     tipHelper.showSuccess("");
                                    String newParam = newWallpapersParam.toString();
                                    // After success the local list is trimmed by removing the
                                    // first photo whose URL no longer appears in the sent string,
                                    // then the grid is redrawn; at most one entry is removed.
                                    for (int i = 0; i < userInfo.getWallpaper().size(); i++) {
                                        String photo = userInfo.getWallpaper().get(i);
                                        if (!newParam.contains(photo)) {
                                            userInfo.getWallpaper().remove(photo);
                                            showWallpapers(userInfo.getWallpaper());
                                            break;
                                        }
                                    }
                                } else {
                                     tipHelper.showFailure(json.getMsg());
                                }
                                uploading = false;
                            }

                            @Override
                            public void onFailure(@NonNull Call<JsonUpdatePhotosModel> call, @NonNull Throwable error) {
                                 tipHelper.showNetworkError();
                                uploading = false;
                            }
                        });
                    } else if (position == 1) {
                        photoTaker.pickImage();
                    } else if (position == 2) {
                        photoTaker.takePhoto();
                    } else if (position == 3){
                        Intent intent = new Intent(context, DefaultAvatarActivity.class);
                        startActivityForResult(intent, 61002);
                    }
                }
                // The dialog is dismissed after every tap, whichever action was started.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    protected void onItemPressed(View view) {
        // While an item is held its delete_img overlay is shown; onItemReleased hides it again.
        view.findViewById(R.id.delete_img).setVisibility(View.VISIBLE);
    }

    /**
     * Nothing happens on drop; the new order has already been saved in onItemMoved.
     */
    @Override
    protected void onItemDropped(int id, PhotoDragAdapter.PhotoItem model) {
    }

    @Override
    protected void onItemReleased(View view) {
        view.findViewById(R.id.delete_img).setVisibility(View.GONE);
    }

    @Override
    protected void onDragStarted(View dragView, ViewAttr<PhotoDragAdapter.PhotoItem> attr, WindowManager.LayoutParams params) {
        // The floating window is the item size plus windowOffset on both sides: an item 300 px
        // wide with a 15 px offset gives a window 330 px wide.
        windowParams.width = attr.getView().getWidth() + windowOffset * 2;
        windowParams.height = dragTableLayout.cellHeight + windowOffset * 2;

        Context context = getContext();

        ImageRequest.ImageRequestBuilder builder = new ImageRequest.ImageRequestBuilder();
        // Loads a size-4 variant of the photo URL, with a gray placeholder until it arrives.
        builder.url(ImageUrlUtils.getSizedUrl(4, attr.getModel().getImageUrl()));
        builder.into((ImageView) dragView);
        builder.placeholder(Placeholders.grayDrawable);
        ImageLoader.display(context, builder.build());
    }

    @Override
    protected void onItemClicked(int position, View view) {
        Logger.debug("click position: " + position);
        // Taps are ignored during an upload, so pickTarget cannot change under a running request.
        if (uploading) {
            return;
        }
        List<PhotoDragAdapter.PhotoItem> list = adapter.getItems();
        // The ignored item is the add slot that showWallpapers appends, so tapping it means adding
        // a photo (-1); any other item means editing the photo at that index.
        if (list.get(position).isIgnored()) {
            pickTarget = -1;
            showPhotoOptionsDialog(getActivity());
        } else {
            pickTarget = position;
            showPhotoOptionsDialog(getActivity());
        }
    }

    @Override
    protected void onItemMoved(int fromPosition, int toPosition) {
        // Edits the wallpaper list in place: remove at fromPosition, insert at toPosition. For [a,
        // b, c] moved from 0 to 2, removing a gives [b, c] and inserting at 2 gives [b, c, a].
        List<String> photoParams = userInfo.getWallpaper();
        String tempPhoto = photoParams.get(fromPosition);
        photoParams.remove(fromPosition);
        if (fromPosition > toPosition) {
            photoParams.add(toPosition, tempPhoto);
        } else {
            photoParams.add(toPosition, tempPhoto);
        }
        StringBuilder newWallpapers = new StringBuilder();
        for (int i = 0; i < userInfo.getWallpaper().size(); i++) {
            if (TextUtils.isEmpty(newWallpapers)) {
                newWallpapers.append(userInfo.getWallpaper().get(i));
            } else {
                newWallpapers.append(",").append(userInfo.getWallpaper().get(i));
            }
        }
        // The new order is saved as a comma list with no callback, so a failure is not reported
        // and the local order stays.
        ApiHelper.updatePhotos(newWallpapers.toString(), null);
    }

    /**
     * Runs once photoTaker has a cropped file at path and branches on pickTarget: -2 and -3 upload
     * a single image for the wallpaper or the avatar, while -1 and grid indexes change the photo
     * list.
     */
    private PhotoTaker.CropListener photoPickListener = new PhotoTaker.CropListener(){
        @Override
        public boolean onPhotoCropped(String path, Uri uri) {
            // Upload type 4 with key "wallpaper" for -2 and type 1 with key "avatar" for -3; the
            // avatar shows the local file at once, before any server reply.
            if (pickTarget == -2 || pickTarget == -3) {
                try {
                    int type;
                    final String key;
                    if (pickTarget == -2) {
                        type = 4;
                        key = "wallpaper";
                    } else {
                        type = 1;
                        key = "avatar";
                        ForumImageHelper.loadImage(avatarView, "file://" + path);
                    }

                    tipHelper.showLoading("");
                    // Two steps: the file is uploaded as a temp image, and the temp path returned
                    // in the data is then submitted under the key; both must succeed before the
                    // pref or session is updated.
                    ApiHelper.uploadImage(new File(path), new Callback<JsonGlobalResult<ImageUploadResultModel>>() {
                        @Override
                        public void onResponse(@NonNull Call<JsonGlobalResult<ImageUploadResultModel>> call, @NonNull Response<JsonGlobalResult<ImageUploadResultModel>> response) {
                            JsonGlobalResult<ImageUploadResultModel> uploadJson = response.body();
                            if (uploadJson == null) {
                                tipHelper.showNetworkError();
                                return;
                            }
                            // The upload endpoint marks success with code 0, while submitTask and
                            // updatePhotos mark it with 1.
                            if (uploadJson.getCode() == 0) {
                                final String photoUrl = uploadJson.getData().getTemp();
                                Map<String, String> imgParams = new HashMap<>();
                                imgParams.put(key, photoUrl);
                                ApiHelper.submitTask(imgParams, new Callback<JsonTaskComplete>() {
                                    @Override
                                    public void onResponse(@NonNull Call<JsonTaskComplete> call, @NonNull Response<JsonTaskComplete> response) {
                                        JsonTaskComplete submitJson = response.body();
                                        if (submitJson == null) {
                                            tipHelper.showNetworkError();
                                            return;
                                        }
                                        if (submitJson.getCode() == 1) {
                                            tipHelper.showSuccess("");
                                            // pickTarget is read again here, when the second
                                            // response arrives, to decide whether the wallpaper
                                            // pref or the session avatar gets the new URL.
                                            if (pickTarget == -2) {
                                                UserPrefs.putStringPref(getActivity(), UserPrefs.wallpaper, "https://images.example/" + photoUrl);
                                            } else if (pickTarget == -3) {
                                                UserSession.updateAvatar(getActivity(), "https://images.example/" + photoUrl);
                                            }
                                        } else {
                                            tipHelper.showFailure(submitJson.getMsg());
                                        }
                                    }

                                    @Override
                                    public void onFailure(@NonNull Call<JsonTaskComplete> call, @NonNull Throwable error) {
                                         tipHelper.showNetworkError();
                                    }
                                });
                            } else {
                                tipHelper.showFailure("图片上传失败");
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<JsonGlobalResult<ImageUploadResultModel>> call, @NonNull Throwable error) {
                             tipHelper.showNetworkError();
                        }
                    }, "temp", type);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } else {
                try {
                    // Blocks grid taps for the whole chain of upload and then list update; the
                    // flag is cleared when the chain fails or when the list update returns.
                    uploading = true;
                    tipHelper.showLoading("");
                    ApiHelper.uploadImage(new File(path), new Callback<JsonGlobalResult<ImageUploadResultModel>>() {
                        @Override
                        public void onResponse(@NonNull Call<JsonGlobalResult<ImageUploadResultModel>> call, @NonNull Response<JsonGlobalResult<ImageUploadResultModel>> response) {
                            final JsonGlobalResult<ImageUploadResultModel> saveJson = response.body();
                            if (getActivity() == null || getActivity().isFinishing()) {
                                return;
                            }
                            if (saveJson == null) {
                                uploading = false;
                                tipHelper.showNetworkError();
                                return;
                            }
                            if (saveJson.getCode() == 0) {
                                final String img = saveJson.getData().getTemp();
                                // -1 appends the new photo, creating the list if the user had
                                // none, and an index zero or more replaces the photo in that slot;
                                // both store the full URL built by ServerUrls.buildPhotoUrl.
                                if (pickTarget == -1) {
                                    // 上传最新图片
                                    if (userInfo.getWallpaper() == null) {
                                        userInfo.setWallpaper(new ArrayList<>());
                                    }
                                    userInfo.getWallpaper().add(ServerUrls.buildPhotoUrl(getActivity(), img));
                                } else if (pickTarget >= 0) {
                                    userInfo.getWallpaper().set(pickTarget, ServerUrls.buildPhotoUrl(getActivity(), img));
                                }
                                // The grid is redrawn before the server confirms the new list, so
                                // on failure the screen already shows the change.
                                showWallpapers(userInfo.getWallpaper());
                                StringBuilder newWallpapersParam = new StringBuilder();
                                // Rebuilds the comma list of every photo, in the local order, that
                                // the updatePhotos call receives next.
                                final int photoNum = (userInfo.getWallpaper() == null ? 0 : userInfo.getWallpaper().size());
                                for (int i = 0; i < photoNum; i++) {
                                    if (!TextUtils.isEmpty(newWallpapersParam)) {
                                        newWallpapersParam.append(",");
                                    }
                                    newWallpapersParam.append(userInfo.getWallpaper().get(i));
                                }
                                ApiHelper.updatePhotos(newWallpapersParam.toString(), new Callback<JsonUpdatePhotosModel>() {
                                    @Override
                                    public void onResponse(@NonNull Call<JsonUpdatePhotosModel> call, @NonNull Response<JsonUpdatePhotosModel> response) {
                                        uploading = false;
                                        JsonUpdatePhotosModel json = response.body();
                                        if (json == null) {
                                            tipHelper.showNetworkError();
                                            return;
                                        }
                                        if (json.getCode() != 1) {
                                             tipHelper.showFailure(json.getMsg());
                                        } else {
                                            if (pickTarget == -1) {
                                                tipHelper.showSuccess("");
                                            } else {
                                                tipHelper.showSuccess("");
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(@NonNull Call<JsonUpdatePhotosModel> call, @NonNull Throwable error) {
                                        uploading = false;
                                         tipHelper.showNetworkError();
                                    }
                                });
                            } else {
                                uploading = false;
                                 tipHelper.showFailure("图片上传失败");
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<JsonGlobalResult<ImageUploadResultModel>> call, @NonNull Throwable error) {
                            uploading = false;
                             tipHelper.showNetworkError();
                        }
                    }, "temp", 1);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver registered in initViews; the null check covers a fragment
        // destroyed before initViews ran.
        if(localBroadcastManager != null) {
            localBroadcastManager.unregisterReceiver(updateReceiver);
        }
    }

    private BroadcastReceiver updateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A city pick carries the city id and its display name; the name replaces the row text
            // only when present, and the id is sent only when present and not empty.
            if (TextUtils.equals(intent.getAction(), "action_update_city")) {
                cityId = intent.getStringExtra("tag_city_id");

                String cityName = intent.getStringExtra("tag_address");
                if(cityName != null && !"".equals(cityName)) {
                    cityText.setText(cityName);
                }
                if (cityId != null && !"".equals(cityId)) {
                    Map<String, String> params = new HashMap<>();
                    params.put("cityid", cityId);
                    ApiHelper.submitTask(params, null);
                }
            }else if (TextUtils.equals(intent.getAction(), "receiver_tag_car_model")) {
                // Car model broadcasts are used only once info is loaded and only while the user
                // has no car type ("0"); after that the car list editor is used.
                if(userInfo == null || userInfo.getBase_info() == null)return;
                if("0".equals(userInfo.getBase_info().getCartype())) {//车型不存在
                    final BisCarCategory model = (BisCarCategory) intent.getSerializableExtra("tag_car_model");
                    if(model != null) {
                        intent.getStringExtra("tag_car_category_name");
                        Map<String, String> params = new HashMap<>();
                        params.put("cartype", model.getCategory_id());
                         tipHelper.showLoading("");
                        ApiHelper.submitTask(params, new Callback<JsonTaskComplete>() {
                            @Override
                            public void onResponse(@NonNull Call<JsonTaskComplete> call, @NonNull Response<JsonTaskComplete> response) {
                                JsonTaskComplete jsonResult = response.body();
                                if (jsonResult.getCode() == 1) {
                                     tipHelper.showSuccess("");
                                    userInfo.getBase_info().setCartype(model.getCategory_id());
                                    // A category id of "0" clears the car row locally; any other
                                    // id reloads everything, so the car list and logo come from
                                    // the server.
                                    if("0".equals(model.getCategory_id())){
                                        carCountText.setText("");
                                        carLogoView.setVisibility(View.GONE);
                                    }else {
                                        loadUserInfo();
                                    }
                                } else {
                                     tipHelper.showError(jsonResult.getMsg(), false);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<JsonTaskComplete> call, @NonNull Throwable error) {
                                 tipHelper.showError("", false);
                            }
                        });
                    }
                }
            } else if(TextUtils.equals(intent.getAction(), "req_receiver_update_sign")){
                // Sign and nickname broadcasts carry the new text in "content"; a missing extra
                // leaves both the view and the model unchanged.
                String sign = intent.getStringExtra("content");
                if(sign != null) {
                    signText.setText(sign);
                    userInfo.getBase_info().setSign(sign);
                }
            }  else if(TextUtils.equals(intent.getAction(), "req_receiver_update_niname")){
                String niName = intent.getStringExtra("content");
                if(niName != null) {
                    nickText.setText(niName);
                    // The nickname goes into the nick field, while fillViews and openUpdateInfo
                    // read getBeizName, so a later reload decides what the row shows.
                    userInfo.getBase_info().setNick(niName);
                }
            }
        }
    };

    /**
     * Opens the shared text editor with its type and title; types 1 and 3 also prefill the current
     * value. It uses startActivity, so nothing comes back through onActivityResult.
     */
    private void openUpdateInfo(int type, String info) {
        Intent intent = new Intent(getActivity(), UpdateUserInfoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("info", info);
        if(type == 1) {
            intent.putExtra("content", userInfo.getBase_info().getBeizName());
        } else if(type == 3) {
            intent.putExtra("content", userInfo.getBase_info().getSign());
        }
        startActivity(intent);
    }

    private void showWallpapers(List<String> photoUrls) {
        // Builds one grid item per URL, then appends an ignored add slot while there are fewer
        // than eight: 3 URLs give 4 items with the slot at index 3, and 8 URLs give 8 items with
        // no slot. A null list gives only the slot.
        List<PhotoDragAdapter.PhotoItem> photoItems = new ArrayList<>();
        if (photoUrls != null && photoUrls.size() > 0) {
            for (int i = 0; i < photoUrls.size(); i++) {
                PhotoDragAdapter.PhotoItem item = new PhotoDragAdapter.PhotoItem();
                item.setImageUrl(photoUrls.get(i));
                photoItems.add(item);
            }
        }
        // 未满 8 张时追加一个添加入口
        if (photoUrls == null || photoUrls.size() < 8) {
            PhotoDragAdapter.PhotoItem item = new PhotoDragAdapter.PhotoItem();
            item.setIgnored(true);
            photoItems.add(item);
        }
        adapter.setItems(photoItems);
    }

    /**
     * Plain factory with no arguments; the screen loads everything it needs itself in initViews.
     */
    public static PersonInfoEditFragment newInstance() {
        PersonInfoEditFragment f = new PersonInfoEditFragment();
        return f;
    }
}
