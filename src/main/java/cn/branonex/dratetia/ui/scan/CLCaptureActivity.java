/*
 * Hosts a camera scan screen that can also decode a QR code from a picked photo. The caller's
 * "type" extra, stored in launchType, selects what a result does. With 0, a link is opened in a
 * browser or a deep link is dispatched. With 1, the scanned text is returned as "scan_no". With 2,
 * a confirmed car plate is uploaded with the cached scan image and then verified before returning.
 * initViews reads the extras, and initData configures the ScanView and asks for camera permission.
 * The view is only started once permission is granted. Lifecycle, key and result events are then
 * forwarded to ScanView, whose ScanResultCallback calls back into handleScanText and
 * uploadScanImage.
 */
package cn.branonex.dratetia.ui.scan;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.api.CarOwnersApi;
import cn.branonex.dratetia.api.CommunityApi;
import cn.branonex.dratetia.api.PhotoUploadApi;
import cn.branonex.dratetia.model.ImageUploadResultModel;
import cn.branonex.dratetia.model.JsonGlobalResult;
import cn.branonex.dratetia.model.carcard.ScanCarNoModel;
import cn.branonex.dratetia.extra.helper.ToolbarHelper;
import cn.branonex.dratetia.extra.qrcode.QrDecoder;
import cn.branonex.dratetia.ui.CommonBrowserActivity;
import cn.branonex.dratetia.ui.PhotoActivity;
import cn.branonex.dratetia.utils.ContextUtils;
import cn.branonex.dratetia.utils.DeepLinkRouter;
import cn.branonex.dratetia.utils.ImageUrlUtils;
import cn.branonex.dratetia.utils.PermissionHelper;
import cn.branonex.dratetia.utils.ToastUtils;

import com.dratetia.support.cldata.DataFactory;
import com.dratetia.support.clutils.utils.ObjectUtils;
import com.dratetia.support.clutils.utils.RomUtils;
import com.dratetia.support.photomaster.CLPMException;
import com.dratetia.support.photomaster.CLPMPickPhotoOptions;
import com.dratetia.support.scan.ScanView;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.File;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class CLCaptureActivity extends PhotoActivity {

    ScanView scanView;
    int launchType;
    /**
     * The default 16 applies when the launching intent has no "scan_type" extra, as with startScan
     * and startScanForResult.
     */
    private int scanType = 16;
    private int displayType;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // scanView is assigned only in initData, so every forwarding method checks for null in
        // case an event arrives before it is set.
        if (scanView != null) {
            scanView.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (scanView != null) {
            scanView.onDestroy();
        }
        if (tips != null) {
            tips.dismiss();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (scanView != null) {
            // ScanView gets the key first; super sees the key only when ScanView does not consume
            // it.
            return scanView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (scanView != null) {
            scanView.onPause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (scanView != null) {
            scanView.onResume();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (scanView != null) {
            scanView.saveState(outState);
        }
    }

    @Override
    protected void initViews() {
        // Values read here feed initData's ScanView setup. If initData ran first, it would use the
        // field defaults: scanType 16 and displayType 0.
        CommunityApi communityApi = DataFactory.create(CommunityApi.class);

        launchType = getIntent().getIntExtra("type", 0);
        scanType = getIntent().getIntExtra("scan_type", 16);
        // A missing "showType" extra falls back to 16.
        displayType = getIntent().getIntExtra("showType", 16);
    }

    void setupMenu() {
        // 清空标题
        getToolbar().setTitle("");
        // The menu item is added only after camera permission is granted, because initData calls
        // this method from the grant branch.
        ToolbarHelper.addTextMenuItem(toolbar.getMenu(), this, 0, R.id.cl_action_photo, 1, "");
        getToolbar().setOnMenuItemClickListener(item -> {
            if (item.getItemId() == R.id.cl_action_photo) {
                // The picker is limited to one photo, and onPickSuccess relies on this by reading
                // only the first path.
                CLPMPickPhotoOptions.Builder builder = getPhotoMaster().newPickOptions();
                builder.setMaxCount(1);
                builder.start();
            }
            return false;
        });
    }

    /**
     * Used for picked-photo QR results. Unlike handleScanText, type 0 opens the text directly as a
     * news URL, with no http or deep link check. Any other type finishes without setting a result.
     */
    private void returnResult(String cardNo) {
        if (launchType == 0) {
            CommonBrowserActivity.openNewsUrl(this, cardNo);
        } else if (launchType == 1) {
            Intent data = new Intent();
            data.putExtra("scan_no", cardNo);
            setResult(RESULT_OK, data);
        }

        finish();
    }



    final void uploadScanImage(final String scanNo) {
        // If no cached scan image exists at this path, the method returns silently and leaves the
        // screen as it is.
        File f = new File(getCacheDir().getAbsolutePath() + "srcR");
        if (!f.exists()) {
            return;
        }

        // The dialog is made non-cancelable while the upload runs. Each failure branch below makes
        // it cancelable again.
        tips.showLoading("正在处理扫描结果..");
        tips.setCancelable(false);

        RequestBody file = RequestBody.create(MediaType.parse("multipart/form-data"), f);
        // The upload returns a temporary token, and verifyScanCarNo sends that token with the
        // plate number in a second request.
        DataFactory.create(PhotoUploadApi.class).uploadImageById(3, file).enqueue(new Callback<JsonGlobalResult<ImageUploadResultModel>>() {
            @Override
            public void onResponse(@NonNull Call<JsonGlobalResult<ImageUploadResultModel>> call,
                                       @NonNull Response<JsonGlobalResult<ImageUploadResultModel>> response) {
                // The callback may arrive after the user has left, so the UI is not touched once
                // the activity is finishing or destroyed.
                if (isFinishedOrDestroyed()) {
                    return;
                }
                if (response.isSuccessful()) {
                    JsonGlobalResult<ImageUploadResultModel> result = response.body();
                    // Verification proceeds only with code 0 and a non-empty temp token. Otherwise
                    // the server message is shown, or a generic network error if no message came
                    // back.
                    if (result.getCode() == 0 && result.getData() != null && !TextUtils.isEmpty(result.getData().getTemp())) {
                        verifyScanCarNo(scanNo, result.getData().getTemp());
                    } else {
                        if (!TextUtils.isEmpty(result.getMsg())) {
                            tips.showFailed(result.getMsg());
                            tips.setCancelable(true);
                        } else {
                            tips.showNetError();
                            tips.setCancelable(true);
                        }
                    }
                } else {
                    tips.showNetError();
                    tips.setCancelable(true);
                }
            }

            @Override
            public void onFailure(Call<JsonGlobalResult<ImageUploadResultModel>> call, Throwable t) {
                if (isFinishedOrDestroyed()) {
                    return;
                }
                tips.showNetError();
                tips.setCancelable(true);
            }
        });
    }

    void handleScanText(String text) {
        if (launchType == 0) {
            if (!TextUtils.isEmpty(text)) {
                if (text.startsWith("url:")) {
                    text = text.replace("url:", "");
                }
                if (ImageUrlUtils.isHttpUrl(text)) {
                    CommonBrowserActivity.openNewsUrl(this, text);
                    finish();
                } else {
                    // Anything that is not an http URL is tried as a deep link. Only a successful
                    // dispatch closes the screen.
                    if (DeepLinkRouter.instance.dispatch(this, Uri.parse(text))) {
                        finish();
                    } else {
                        ToastUtils.showLongToast(this, "无法识别此链接");
                        // Restarting the scan keeps the camera reading after an unrecognized code,
                        // so the user can try again without reopening the screen.
                        scanView.restartScan();
                    }
                }
            } else {
                ToastUtils.showLongToast(this, "无法识别此链接");
                scanView.restartScan();
            }
        } else if (launchType == 1) {
            Intent data = new Intent();
            data.putExtra("scan_no", text);
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    public static void startScan(Activity context, int type, int requestCode) {
        // Forwards with showType 16 and sets no "scan_type", so initViews uses its default of 16.
        startScanForResult(context, type, 16, requestCode);
    }

    public static void startScanForResult(Activity context, int type, int showType, int requestCode) {
        Intent intent = new Intent(context, CLCaptureActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("showType", showType);
        context.startActivityForResult(intent, requestCode);
    }

    /**
     * Starts the screen without a request code, so no result reaches the caller. Each of type,
     * showType and scanType is passed through as an extra.
     */
    public static void startScanFromContext(Context context, int type, int showType, int scanType) {
        Intent intent = new Intent(context, CLCaptureActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("showType", showType);
        intent.putExtra("scan_type", scanType);
        // The two task flags are added only when the brand check or ROM check matches and the
        // device runs Android N or later.
        if ("google".equalsIgnoreCase(Build.BRAND) || RomUtils.isRom("")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            }
        }
        context.startActivity(intent);
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);
        scanView = findViewById(R.id.capture_surface_view);
        // The view is configured and its type UI refreshed before the permission prompt, so the
        // screen's layout is set even while permission is pending.
        scanView.setShowType(displayType);
        scanView.checkType(scanType);
        scanView.refreshTypeUi();

        PermissionHelper.requestPermission(this, Manifest.permission.CAMERA, "", (isPermissionGranted -> {
            if (isPermissionGranted) {
                setupMenu();
                // ScanView starts, and gets its callback, only after permission is granted; a
                // denial closes the screen instead.
                scanView.onCreate(getIntent(), savedInstanceState);
                scanView.setResultBack(new ScanResultCallback(this));
            } else {
                finish();
            }
        }));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.cl_ui_activity_new_capture;
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onPickCancel() {

    }

    private void verifyScanCarNo(final String scanNo, String tmp) {
        DataFactory.create(CarOwnersApi.class).uploadLicenseScan(scanNo, tmp)
                .enqueue(new Callback<JsonGlobalResult<ScanCarNoModel>>() {
                    @Override
                    public void onResponse(Call<JsonGlobalResult<ScanCarNoModel>> call, Response<JsonGlobalResult<ScanCarNoModel>> response) {
                        // This success path checks liveness with ContextUtils, while the failure
                        // path uses isFinishedOrDestroyed; both avoid touching a dead activity.
                        if (ContextUtils.isActivityDead(CLCaptureActivity.this)) {
                            return;
                        }
                        JsonGlobalResult<ScanCarNoModel> result = response.body();
                        if (result == null) {
                            return;
                        }
                        // On success, the caller gets both the plate as "scan_no" and the server's
                        // "trans_id".
                        if (result.getCode() == 0 && ObjectUtils.isNotNull(result.getData())) {
                            Intent intent = new Intent();
                            intent.putExtra("scan_no", scanNo);
                            intent.putExtra("trans_id", result.getData().getTrans_id());
                            setResult(Activity.RESULT_OK, intent);
                            tips.showSuccess("");
                            finish();
                        } else {
                            tips.setCancelable(true);
                            if (ObjectUtils.isNotNull(result)) {
                                tips.showFailed(result.getMsg());
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonGlobalResult<ScanCarNoModel>> call, Throwable t) {
                        if (isFinishedOrDestroyed()) {
                            return;
                        }
                        tips.showNetError();
                        tips.setCancelable(true);
                    }
                });
    }


    @Override
    public void onPickSuccess(@NonNull List<String> chosenPath) {
        // Reading only index 0 matches the single-photo limit set in setupMenu.
        String qrPath = chosenPath.get(0);
        String qrReadText = QrDecoder.decodeQrCode(qrPath);
        // An empty decode shows a toast and leaves the screen open for another scan or pick.
        if (!TextUtils.isEmpty(qrReadText)) {
            returnResult(qrReadText);
        } else {
            ToastUtils.showShortToast(getApplicationContext(), "无法识别此二维码");
        }
    }

    @Override
    public void onPickFailed(@Nullable Throwable error) {
        if (error instanceof CLPMException) {
            CLPMException pmException = (CLPMException) error;
            // Error code 3 with a message naming the camera or storage permission gets a specific
            // toast. The early return then skips the generic toast below.
            if (pmException.getErrorCode() == 3) {
                if (TextUtils.equals(pmException.getMessage(), Manifest.permission.CAMERA)) {
                    ToastUtils.showShortToast(this, "无法打开相机，请检查是否授予了相机权限");
                } else if (TextUtils.equals(pmException.getMessage(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ToastUtils.showShortToast(this, "无法打开存储设备，请检查是否授予了存储权限");
                }
                return;
            }
        }
        ToastUtils.showShortToast(this, "");
    }

}
