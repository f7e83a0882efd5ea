/*
 * Screen for completing a car card. It loads the card named by the intent's auth id and fills in
 * the plate number, the car type and three photo slots, which the user can then change and submit.
 * A click on a photo view makes it selectedPhoto, and pictures delivered by PhotoTaker go into
 * that slot. A car type chosen elsewhere arrives by broadcast, and plate numbers come back from
 * the scan and input screens as activity results. Submitting checks the form, uploads the photos
 * one after another, then posts the card; what happens next depends on whether the screen was
 * opened from the person page.
 */
package cn.branonex.dratetia.ui.carcard;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.ForumApi;
import cn.branonex.dratetia.api.CarCardApi;
import cn.branonex.dratetia.app.Analytics;
import cn.branonex.dratetia.extra.network.callback.ProgressRequestCallback;
import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.profile.BisCarCategory;
import cn.branonex.dratetia.model.profile.CarCardModel;
import cn.branonex.dratetia.model.profile.CarImgListModel;
import cn.branonex.dratetia.model.profile.CarImgModel;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.profile.PersonCenterActivity;
import cn.branonex.dratetia.ui.profile.VIPUserAuthActivity;
import cn.branonex.dratetia.ui.profile.widget.CarImageView;
import cn.branonex.dratetia.ui.scan.CLCaptureActivity;
import cn.branonex.dratetia.ui.setting.CarTypeListActivity;
import com.android.volley.a.VolleyListener;
import com.android.volley.a.VolleyParams;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.utils.PhotoTaker;
import cn.branonex.dratetia.utils.StringUtils;
import cn.branonex.dratetia.utils.ToastUtils;
import cn.branonex.dratetia.utils.account.AccountUtils;

import com.android.volley.u;
import com.dratetia.libraries.clui.dialog.AlertDialogBuilder;
import cn.branonex.dratetia.widget.PageAlertView;
import com.google.gson.JsonObject;
import com.net.http.client.callback.JsonHttpCallback;

import java.io.File;
import java.io.FileNotFoundException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class ChangeCarCardInfoActivity extends BaseActivity {

    private LinearLayout photoContainer, carTypeLayout, carNoLayout;
    private TextView carTypeText, carNoText;
    private TextView scanButton, submitButton;
    /**
     * The slot that receives the next picture from PhotoTaker; null until a photo view has been
     * clicked.
     */
    private CarImageView selectedPhoto;
    private PhotoTaker photoTaker;
    /**
     * Holds the three slots in the order cover, front, side. Each slot's tag is both the photo
     * model field name read in fillPhotos and the parameter key sent in submitCard.
     */
    private List<CarImageView> photoViews = new ArrayList<>();
    /**
     * Set only by the car-type broadcast. While it is empty, submitCard falls back to the loaded
     * card's car id.
     */
    private String carCategoryId;
    private CarCardModel carCard;
    private String authId;
    /**
     * True when the screen was opened with from_person. After a successful submit it chooses
     * between returning a result and opening the person center, and it suppresses the completion
     * analytics event.
     */
    private boolean fromPerson;
    private View contentView, loadingView;
    private PageAlertView alertView;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_carcard_info;
    }

    @Override
    protected void initData() {
        Analytics.onEvent(this, "325_carcard_page_click");
        fromPerson = getIntent().getBooleanExtra("from_person", false);
        authId = getIntent().getStringExtra("auth_id");

        photoTaker = new PhotoTaker(this);
        photoTaker.setCallback(new PhotoTaker.PhotoCallback() {

            // Each picture goes into the slot clicked most recently. It is dropped when no slot
            // has been selected yet.
            @Override
            public boolean onPhotoTaken(String content) {
                if (selectedPhoto != null) {
                    selectedPhoto.setImage(content, true);
                }
                return false;
            }
        });
        setupToolbar();
        // Must run before loadCarCard, because loadCarCard uses alertView, contentView and
        // loadingView straight away.
        initContentViews();
        loadCarCard();
    }

    /**
     * The content stays hidden until a card loads. On a failed load the loading view is removed,
     * an error is shown and tapping the alert view retries.
     */
    private void loadCarCard() {
        alertView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        CarCardApi.getCarCard(authId,  new VolleyListener<JsonGlobalResult<CarCardModel>>() {
            // The overload that takes the result shows the form even when the result or its data
            // is null. In that case the fields stay empty and carCard stays null.
            @Override
            public void a(JsonGlobalResult<CarCardModel> jsonGlobalResult) {
                alertView.hide();
                loadingView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                if (jsonGlobalResult != null && jsonGlobalResult.getData() != null) {
                    carCard = jsonGlobalResult.getData();
                    carNoText.setText(carCard.getMakr_carno());
                    carTypeText.setText(carCard.getCar_name());
                    fillPhotos();
                }
            }

            // The overload that takes the error keeps contentView hidden. Its retry goes through
            // loadCarCard, which resets all three views first.
            @Override
            public void a(u volleyError) {
                loadingView.setVisibility(View.GONE);
                alertView.showRetry(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadCarCard();
                    }
                });
            }
        });

    }

    /**
     * Reads each slot's photo by reflection, using the view's tag as a declared field name of the
     * photo list model. A slot whose field is null keeps its empty image.
     */
    private void fillPhotos() {
        for (int i = 0; i < photoViews.size(); i++) {
            CarImgListModel photosModel = carCard.getPhotos();
            CarImageView carImageView = photoViews.get(i);
            // Without a photo list the loop stops, and no slot is filled.
            if(photosModel == null){
                break;
            }
            try {
                // the view's tag names the matching field of the photo list model
                Field field = photosModel.getClass().getDeclaredField((String)carImageView.getTag());
                field.setAccessible(true);
                Object object= field.get(photosModel);
                    if(field.get(photosModel) != null) {
                    CarImgModel imgModel = (CarImgModel) object;
                    photoViews.get(i).setImage(imgModel.getUrl(), true);
                }
                }catch (Throwable e){
                e.printStackTrace();
            }
        }
    }

    @Override
    protected boolean addReceiverActions(IntentFilter intentFilter) {
        // The action added here is the only one that handleBroadcast acts on.
        intentFilter.addAction("receiver_tag_car_model");
        return true;
    }

    @Override
    protected void handleBroadcast(Intent intent) {
        if ("receiver_tag_car_model".equals(intent.getAction())) {
            // The label joins the first category name and the model's own name with a space, so
            // "A" and "B" show as "A B". carCategoryId keeps the id for submitCard.
            BisCarCategory model = (BisCarCategory) intent.getSerializableExtra("tag_car_model");
            carCategoryId = model.getCategory_id();
            String firstCategoryName = intent.getStringExtra("tag_car_category_name");
            carTypeText.setText(firstCategoryName + " " + model.getCategory_name());
        }
    }

    @Override
    public void onClick(View v) {
        if (v instanceof CarImageView) {
            selectedPhoto = (CarImageView) v;
        }
    }



    private void initContentViews() {
        photoContainer = (LinearLayout) findViewById(R.id.add_card_head_image_layout);
        carTypeLayout = (LinearLayout) findViewById(R.id.cartype_layout);
        carNoLayout = (LinearLayout) findViewById(R.id.carno_layout);
        carTypeText = (TextView) findViewById(R.id.cartype_tv);
        carNoText = (TextView) findViewById(R.id.carno_tv);
        scanButton = (TextView) findViewById(R.id.carno_scan);
        submitButton = (TextView) findViewById(R.id.get_card_btn);
        alertView = (PageAlertView) findViewById(R.id.alert);
        loadingView = findViewById(R.id.dratetia_loading_view);
        contentView = findViewById(R.id.content);

        // Builds three equal square slots side by side.
        for (int i = 0; i < 3; i++) {
            CarImageView imageView = new CarImageView(this, i);
            int padding = DensityUtils.dip2px(this, 13);
            int vpadding = DensityUtils.dip2px(this, 23);
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            // The slot width is the screen width minus twice (13dp + 23dp), divided by three.
            // Example: on a 1080px screen where dip2px gives 39 and 69, (1080 - 216) / 3 = 288px.
            width = width - (padding + vpadding) * 2;
            width = width / 3;
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    width, width);
            // Only the second and third slots get the 13dp left margin as a gap.
            if (i > 0) {
                params.setMargins(padding, 0, 0, 0);
            }

            imageView.bind(photoTaker, this);
            imageView.setLayoutParams(params);
            photoContainer.addView(imageView);

            // The tag order must match the photo model's field names and the keys sent in
            // submitCard.
            if (i == 0) {
                imageView.setTag("cover");
            } else if (i == 1) {
                imageView.setTag("front");
            } else {
                imageView.setTag("side");
            }
            photoViews.add(imageView);
        }


        carTypeLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeCarCardInfoActivity.this, CarTypeListActivity.class);
                intent.putExtra("tag_join_type", 2);
                startActivity(intent);
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every slot needs a non-empty path. The first empty slot stops submission with a
                // toast.
                for (int i = 0; i < photoViews.size(); i++) {
                    if (TextUtils.isEmpty(photoViews.get(i).getPath())) {
                        ToastUtils.show(ChangeCarCardInfoActivity.this,
                                "请上传全部三张图片");
                        return;
                    }
                }
                if (TextUtils.isEmpty(carTypeText.getText().toString())) {
                    ToastUtils.show(ChangeCarCardInfoActivity.this,
                            "请选择正确的车型");
                    return;
                }
                if (!StringUtils.isCarNo(carNoText.getText().toString())) {
                    ToastUtils.show(ChangeCarCardInfoActivity.this,
                            "请输入正确的车牌号");
                    return;
                }
                // The loading dialog stays up through the whole upload chain. Each failure path
                // replaces it with a fail message.
                tipDialog.showLoading("正在上传图片");
                uploadImage(0);
            }
        });

        scanButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeCarCardInfoActivity.this, CLCaptureActivity.class);
                intent.putExtra("type", 1);
                ChangeCarCardInfoActivity.this.startActivityForResult(intent, 200);
            }
        });

        carNoLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ChangeCarCardInfoActivity.this, InputCarNOActivity.class);
                ChangeCarCardInfoActivity.this.startActivityForResult(intent, 201);
            }
        });
    }

    /**
     * Uploads the slot at index, then moves on to index + 1, so the three slots go up in order and
     * submitCard runs only once slot 2 is done. Slots that report isUploaded skip straight to the
     * next step. Any failure ends the chain, and later slots are not tried.
     */
    private void uploadImage(final int index) {
        final CarImageView imageView = photoViews.get(index);
        if(imageView.isUploaded()){
            if(index == 2){
                submitCard();
            }else{
                uploadImage(index + 1);
            }
        }else{
            try {
                ForumApi.uploadImage(new File(imageView.getPath()), new JsonHttpCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        handleResponse((JsonObject) t);
                    }

                    public void handleResponse(JsonObject json) {
                        // Any code other than 0 counts as failure. On success, the server's temp
                        // value replaces the slot's path, so submitCard sends that value rather
                        // than the local file path.
                        if (json.get("code").getAsInt() != 0) {
                            tipDialog.showFail("图片上传失败");
                        } else {
                            JsonObject data = json.get("data").getAsJsonObject();
                            String temp = data.get("temp").getAsString();
                            imageView.setPath(temp);
                            if(index == 2){
                                submitCard();
                            }else{
                                uploadImage(index + 1);
                            }
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers,
                                          byte[] errorResponse, java.lang.Throwable e) {
                        tipDialog.showFail("图片上传失败");
                    }
                }, "temp", 1);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                tipDialog.showFail("图片上传失败");
            }



        }
    }

    private void submitCard(){
        String carNo = carNoText.getText().toString();
        VolleyParams params = new VolleyParams();
        // A newly chosen category takes priority over the loaded card's car id. With neither
        // available, no carid is sent.
        if (!TextUtils.isEmpty(carCategoryId)) {
            params.a("carid", carCategoryId);
        } else {
            if(carCard != null) {
                params.a("carid", carCard.getCarid());
            }
        }
        params.a("carno", carNo);
        // Each photo is sent under its slot tag (cover, front or side) with the path that
        // uploadImage left behind.
        for (int i = 0; i < photoViews.size(); i++) {
            CarImageView imageView = photoViews.get(i);
            params.a(String.valueOf(imageView.getTag()), imageView.getPath());
        }
        CarCardApi.completeCarCard(params, new ProgressRequestCallback<JsonBaseResult>(this,
                1,
                "正在完善汽车名片信息", "网络错误", "提交成功", tipDialog) {

            @Override
            public void onSuccessResult(JsonBaseResult result) {
                if (!fromPerson) {
                    Analytics.onEvent(ChangeCarCardInfoActivity.this, "320_carcard_complete_click");
                }
            }

            @Override
            public void onError(String message, int code) {
                // Code 4809 gets its own dialog instead of the base error handling. It logs the
                // same completion event as a success, then shows the server message with a button
                // that opens VIP user auth for request 202; that request's result reloads the
                // card. The dialog is skipped while the activity is finishing.
                if(code == 4809){
                    dismissProgress();
                    if (!fromPerson) {
                        Analytics.onEvent(ChangeCarCardInfoActivity.this, "320_carcard_complete_click");
                    }
                    if (!isFinishing()) {
                        AlertDialogBuilder.create(ChangeCarCardInfoActivity.this).setMessage(message)
                                .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        VIPUserAuthActivity.enterForResult(ChangeCarCardInfoActivity.this, "", "", "", "", "", 202);

                                    }
                                }).setNegativeButton("取消", null)
                                .show();
                    }
                }else{
                    // Every other code goes to the base callback's handling.
                    super.onError(message,code);
                }
            }

            @Override
            public void onFinish(ProgressRequestCallback.ResultState state) {
                // Only a successful submit navigates. When opened from the person page, the screen
                // returns RESULT_OK and closes; otherwise it opens the current user's person
                // center without finishing.
                if(state == ResultState.SUCCESS) {
                    if (fromPerson) {
                        ChangeCarCardInfoActivity.this.setResult(RESULT_OK);
                        ChangeCarCardInfoActivity.this.finish();
                    } else {
                        PersonCenterActivity.enter(ChangeCarCardInfoActivity.this, AccountUtils.getUid(ChangeCarCardInfoActivity.this));
                    }
                }
            }
        });
    }

    private void setupToolbar() {
        getToolbar().setTitle("打造爱车专属汽车名片");
        showBackButton();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 200 is the scan screen and 201 the manual input screen; each returns the plate
        // under its own key, and a null intent leaves the plate unchanged. Request 202 reloads the
        // card after VIP auth, and any other code goes to PhotoTaker for picture results.
        if (requestCode == 200) {
            if (data != null) {
                String scan = data.getStringExtra("scan_no");
                carNoText.setText(scan);
            }
        } else if (requestCode == 201) {
            if (data != null) {
                String type = data.getStringExtra("car_no");
                carNoText.setText(type);
            }
        } else if (requestCode == 202) {
            loadCarCard();
        }else {
            photoTaker.onActivityResult(requestCode, resultCode, data);
        }
    }
}
