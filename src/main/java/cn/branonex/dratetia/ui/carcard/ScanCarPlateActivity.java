/*
 * Runs a camera screen that reads vehicle licence plates. initData unpacks the recognition model
 * from assets if it is not already on disk, initialises LPRLib, sizes the crop window and starts
 * the scan-line animation. onResume builds a new CameraManager and opens the camera, either at
 * once or from surfaceCreated once the preview surface exists. CaptureActivityHandler reports
 * decodes back through onScanResult: a non-empty result stops decoding, beeps and shows a confirm
 * dialog, while an empty one restarts decoding. The flags surfaceReady, resultShown and
 * cameraError carry state across pause and resume. The type extra in scanType decides whether an
 * edited plate goes back to the caller or is queried through lookupPlate.
 */
package cn.branonex.dratetia.ui.carcard;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.BaseActivity;
import cn.branonex.dratetia.ui.carcard.utils.BeepManager;
import cn.branonex.dratetia.ui.carcard.utils.CaptureActivityHandler;
import cn.branonex.dratetia.ui.carcard.utils.InactivityTimer;
import com.dratetia.support.clutils.utils.DensityUtils;
import cn.branonex.dratetia.utils.StorageUtils;
import cn.branonex.dratetia.utils.ZipUtils;
import cn.branonex.dratetia.utils.prefs.BadgeStorage;

import camera.CameraManager;
import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.clutils.utils.ResponseUtils;
import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import dialog.DialogBuilder;
import popup.CarPlateDialog;
import service.CarPlateApi;

import com.dodola.rocoo.Hack;
import com.jinpin_tech.LPRLib;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class ScanCarPlateActivity extends BaseActivity implements SurfaceHolder.Callback {

    /**
     * Handlers built without a Looper bind to the looper of the thread that creates the activity.
     * delayHandler holds the delayed animation runnables and is cleared in onPause and on every
     * scan result.
     */
    Handler mainHandler = new Handler();
    private Handler delayHandler = new Handler();
    Handler uiHandler = new Handler(Looper.getMainLooper());
    /**
     * Pending messages for this handler are dropped in onDestroy so ResultHandlerCallback never
     * runs on a destroyed screen.
     */
    private Handler resultHandler = new Handler(new ResultHandlerCallback(this));

    /**
     * True from surfaceCreated until surfaceDestroyed; onResume uses it to choose between opening
     * the camera directly and waiting for the callback.
     */
    private boolean surfaceReady;

    CameraManager cameraManager;
    CaptureActivityHandler captureHandler;

    int scanType;

    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;

    private SurfaceView surfaceView = null;

    // 扫描线
    private ImageView scanLine;
    TextView topAlertText;
    View cropLayout, cropLayoutLayout;
    Rect cropRect;

    View cameraButton;
    private View flashButton;
    private View editButton;

    private int screenWidth;

    private View coverView;

    /**
     * Set when opening the driver throws; onPause then skips flashOff.
     */
    private boolean cameraError;

    /**
     * Set once a result dialog has been shown; while it is true, onResume and surfaceCreated stop
     * decoding again after reopening the camera.
     */
    boolean resultShown;
    androidx.appcompat.app.AlertDialog resultDialog;

    static {
        // Keeps a reference to the hotfix Hack class; the branch never runs
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * cameraManager and captureHandler are replaced on every resume, so callers should read them
     * through these accessors rather than keep them.
     */
    public CameraManager getCameraManager() {
        return cameraManager;
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public CaptureActivityHandler getCaptureHandler() {
        return captureHandler;
    }

    @Override
    protected int getLayoutId() {
        // Keeps the screen on while this window is visible, so the preview does not dim during a
        // scan.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        return R.layout.activity_scan_car_plate;
    }

    @Override
    protected void initData() {

        File lprDir = new File(StorageUtils.getFilesDir(this), "lpr");
        // listFiles returns null when the directory does not exist, so both a missing and an empty
        // lpr directory lead to extraction. If extraction throws, the exception is only logged and
        // initLPScore is not called.
        if (lprDir.listFiles() == null || lprDir.listFiles().length == 0) {
            InputStream inputStream = null;
            try {
                inputStream = getAssets().open("lpr/lpr.zip");
                ZipUtils.unzipStream(inputStream, lprDir);
                LPRLib.initLPScore(lprDir.getAbsolutePath());
            } catch (IOException e) {
                Logger.logException(e);
            } finally {
                ResponseUtils.closeQuietly(inputStream);
            }
        } else {
            LPRLib.initLPScore(lprDir.getAbsolutePath());
        }

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenWidth = dm.widthPixels;
        // Defaults to 0, which onActivityResult handles the same way as type 2.
        scanType = getIntent().getIntExtra("type", 0);
        BadgeStorage.setFlag(this, "tip_pref_main_scan_anim", false);

        setupTitle();
        bindViews();
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

        // Moves the scan line from the parent's top (0) to its full height (1.0) over 4000 ms,
        // jumping back to the top on every repeat, forever.
        TranslateAnimation anim = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                1.0f);
        anim.setDuration(4000);
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.RESTART);
        scanLine.startAnimation(anim);

        topAlertText.setText("暂时只支持蓝底白字车牌");

        // Posted on delayHandler, so if the user leaves within 300 ms, onPause removes it before
        // it runs.
        delayHandler.postDelayed(new DelayedStartRunnable(this), 300);
    }

    /**
     * Builds a 600 ms slide from one own-height above (-1.0) down to rest and posts it 5000 ms
     * later through SlideInRunnable, which is also cancelled by onPause.
     */
    final void startLineAnimDown() {
        TranslateAnimation ta = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0F,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
        ta.setDuration(600);
        ta.setAnimationListener(new SlideInListener(this));
        delayHandler.postDelayed(new SlideInRunnable(this, ta), 5000);
    }

    final void startLineAnimUp() {
        TranslateAnimation ta = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0F,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F);
        ta.setDuration(600);
        // fillAfter keeps the alert text at its final position after the animation ends, instead
        // of letting it snap back.
        ta.setFillAfter(true);
        ta.setAnimationListener(new AlertSlideInListener(this));
        topAlertText.startAnimation(ta);
    }

    /**
     * Reverse of the slide-in: moves up by its own height, from 0 to -1.0, and is posted 5000 ms
     * later.
     */
    final void startLineAnimFlip() {
        TranslateAnimation ta = new TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, 0.0F,
                TranslateAnimation.RELATIVE_TO_SELF, -1.0F);
        ta.setDuration(600);
        ta.setAnimationListener(new SlideOutListener(this));
        delayHandler.postDelayed(new SlideOutRunnable(this, ta), 5000);
    }

    private void setupTitle() {
        getTitleBar().setTitle("扫车牌");
        initBaseTitle();
    }

    /**
     * Both flash methods do nothing while cameraManager is null. The button's selected state
     * mirrors the torch.
     */
    final void flashOn() {
        if (cameraManager != null) {
            cameraManager.turnOnFlash();
            flashButton.setSelected(true);
        }
    }

    private void flashOff() {
        if (cameraManager != null) {
            cameraManager.turnOffFlash();
            flashButton.setSelected(false);
        }
    }

    private void bindViews() {
        coverView = findViewById(R.id.cover);

        cameraButton = findViewById(R.id.camera_btn);
        cameraButton.setOnClickListener(this);

        editButton = findViewById(R.id.edit_btn);
        editButton.setOnClickListener(this);

        flashButton = findViewById(R.id.flash_light_toggle_btn);
        flashButton.setOnClickListener(this);

        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        scanContainer = (LinearLayout) findViewById(R.id.scan_container);
        cropLayout = findViewById(R.id.scan_crop_layout);
        cropLayoutLayout = findViewById(R.id.scan_crop_layout_layout);

        ViewGroup.LayoutParams params = cropLayout.getLayoutParams();
        // The crop window is two thirds of the screen width (for example 1080 px gives 720 px),
        // and its height is a fixed 80 dp converted to pixels.
        params.width = screenWidth * 2 / 3;

        params.height = DensityUtils.dip2px(this, 80);
        cropLayout.setLayoutParams(params);
        scanLine = (ImageView) findViewById(R.id.capture_scan_line);

        topAlertText = (TextView) findViewById(R.id.top_alert_tv);

    }

    @Override
    public void onResume() {
        super.onResume();

        // A new CameraManager on each resume pairs with closeDriver in onPause. Clearing
        // captureHandler makes openCamera build a new one.
        cameraManager = new CameraManager(getApplication());

        captureHandler = null;

        inactivityTimer.onResume();

        // If the surface survived the pause, the camera opens now. Otherwise the callback opens it
        // in surfaceCreated.
        if (surfaceReady) {
            openCamera(surfaceView.getHolder());
        } else {
            surfaceView.getHolder().addCallback(this);
        }

        if (resultShown) {
            if (captureHandler != null) {
                captureHandler.stopDecode();
            }

            inactivityTimer.onActivity();
        } else if (resumeMode == 1) {
            startLineAnimFlip();
        } else if (resumeMode == 2) {
            startLineAnimDown();
        }
    }

    @Override
    protected void onPause() {
        // The decode loop is stopped before the driver is closed, so no decode request reaches a
        // closed camera.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }

        delayHandler.removeCallbacksAndMessages(null);

        if (!cameraError) {
            flashOff();
        }

        inactivityTimer.onPause();
        beepManager.close();
        cameraManager.closeDriver();

        // The callback is removed only when no surface was ever created. A ready surface keeps it
        // registered, so surfaceDestroyed can still clear surfaceReady.
        if (!surfaceReady) {
            surfaceView.getHolder().removeCallback(this);
        }

        super.onPause();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        // Drops pending result messages and dismisses a showing dialog, so neither outlives the
        // window.
        resultHandler.removeCallbacksAndMessages(null);
        if (resultDialog != null && resultDialog.isShowing()) {
            resultDialog.dismiss();
        }

        super.onDestroy();
    }

    /**
     * A null holder throws. An already open camera returns without change. Any IOException or
     * RuntimeException while opening sets cameraError and shows the exit dialog instead of
     * propagating. The decode handler is created only if none exists, and then the pre-draw
     * listener is attached to the crop layout.
     */
    private void openCamera(SurfaceHolder holder) {
        if (holder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            return;
        }
        try {
            cameraManager.openDriver(holder);
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, cameraManager);
            }

            addPreDrawListener();
        } catch (IOException | RuntimeException ioe) {
            cameraError = true;
            showCameraError();
        }
    }

    LinearLayout scanContainer;

    private void showCameraError() {

        DialogBuilder.create(this).setMessage("相机无法打开，请确保开启拍照权限").setPositiveButton("退出", new ExitClickListener(this)).show();
    }

    private void addPreDrawListener() {
        cropLayout.getViewTreeObserver().addOnPreDrawListener(new CropPreDrawListener(this));
    }

    /**
     * 处理扫描结果
     */
    public void onScanResult(final String result, Bundle bundle) {
        // A null or empty result asks the handler to decode the next frame.
        if (TextUtils.isEmpty(result)) {
            captureHandler.restartDecode();
        } else {
            // The torch is switched off while the dialog is up, and torchWasOn records that it had
            // been lit.
            if (cameraManager.isFlashOn()) {
                flashOff();
                torchWasOn = true;
            }

            // Cancels pending alert slides so they do not run behind the dialog.
            delayHandler.removeCallbacksAndMessages(null);
            inactivityTimer.onActivity();
            beepManager.playBeep();
            captureHandler.stopDecode();

            showResultDialog(result, bundle);
        }
    }

    private void showResultDialog(String result, Bundle bundle) {
        View view = LayoutInflater.from(this).inflate(R.layout.scan_carplate_result_dialog_view, null);
        TextView carplateText = (TextView) view.findViewById(R.id.carplate_tv);
        TextView alertText = (TextView) view.findViewById(R.id.scan_result_alert_tv);
        resultDialog = DialogBuilder.create(this).setView(view).show();
        ResultTextClickListener retryListener = new ResultTextClickListener(this, result);
        // For type 2 the alert line is hidden and the plate text is not clickable. For other
        // types, both views send the scanned result to the same retry listener.
        if (scanType == 2) {
            alertText.setVisibility(View.GONE);
        } else {
            carplateText.setOnClickListener(retryListener);
            alertText.setOnClickListener(retryListener);
        }
        resultShown = true;
        // Inserts a middle dot after the first two characters, so "AB12345" shows as "AB·12345".
        // Results of two characters or fewer are shown unchanged.
        String displayText = result.length() > 2 ? result.substring(0, 2) + "·" + result.substring(2) : result;
        carplateText.setText(displayText);
        View sureBtn = view.findViewById(R.id.sure);
        View cancelBtn = view.findViewById(R.id.cancel);
        // Not cancelable, so the dialog closes only through the sure and cancel buttons.
        resultDialog.setCancelable(false);
        sureBtn.setOnClickListener(new SureClickListener(this, result, bundle));
        cancelBtn.setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Shows the inherited tipDialog in loading state before the request. PlateQueryCallback
     * receives the plate that was queried along with the answer.
     */
    void lookupPlate(final String input) {
        tipDialog.showLoading((String) null);
        CarPlateApi.queryPlate(input, new PlateQueryCallback(this, input));
    }

    final void saveBarcodeImage(String result, Bundle bundle) {
        // Saves only when the bundle carries the barcode_bitmap bytes, and does so on a new thread
        // so the file work stays off the UI thread.
        if (bundle != null && bundle.getByteArray("barcode_bitmap") != null) {
            new Thread(new SaveBarcodeRunnable(this, bundle, result)).start();
        }
    }

    @Override
    public void onClick(View view) {

        if (view == flashButton) {

            // Taps on the flash button are ignored while the camera is not open.
            if (cameraManager.isOpen()) {
                if (cameraManager.isFlashOn()) {
                    flashOff();
                } else {
                    flashOn();
                }
            }

        } else if (view == cameraButton) {
            // The button is disabled at once so repeated taps cannot start overlapping captures.
            // CameraButtonRunnable runs 5000 ms later on mainHandler.
            cameraButton.setClickable(false);
            mainHandler.postDelayed(new CameraButtonRunnable(this), 5000);
            Logger.log("camera click");
            cameraManager.takePicture(new TakePictureCallback(this));
        } else if (view == editButton) {
            // Request code 1000 is the one onActivityResult checks for the edited plate.
            startActivityForResult(new Intent(this, ScanResultEditActivity.class), 1000);
        }
    }

    final void showCover() {
        // Fades the cover from 0 to 0.8 alpha over 150 ms. Without fillAfter, the view returns to
        // its own alpha when the animation ends.
        AlphaAnimation aa = new AlphaAnimation(0, 0.8f);
        aa.setDuration(150);
        coverView.startAnimation(aa);
    }


    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated surfaceCreated from opening the camera a second time while
        // the surface is already marked ready.
        if (!surfaceReady) {
            surfaceReady = true;
            openCamera(holder);

            if (resultShown) {
                if (captureHandler != null) {
                    captureHandler.stopDecode();
                }
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The next onResume will wait for surfaceCreated rather than open the camera on a dead
        // surface.
        surfaceReady = false;
    }


    /**
     * Chooses which alert animation onResume starts when no result dialog has been shown.
     */
    int resumeMode;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent arg2) {

        // Type 1 returns the edited plate to the caller under scan_no. It finishes on any
        // RESULT_OK for request 1000, even when no data came back. Type 2 and every other type
        // query the edited plate instead.
        if (scanType == 1) {
            if (requestCode == 1000 && resultCode == RESULT_OK) {
                if (arg2 != null) {
                    String result = arg2.getStringExtra("extra_carno");
                    Intent intent = new Intent();
                    intent.putExtra("scan_no", result);
                    setResult(RESULT_OK, intent);
                }
                finish();
            }

        } else if (scanType == 2) {
            if (requestCode == 1000 && resultCode == RESULT_OK) {
                if (arg2 != null) {
                    String result = arg2.getStringExtra("extra_carno");
                    lookupPlate(result);
                }
            }
        } else {
            if (requestCode == 1000 && resultCode == RESULT_OK) {
                if (arg2 != null) {
                    String result = arg2.getStringExtra("extra_carno");
                    lookupPlate(result);
                }
            }
        }
    }

    /**
     * Set in onScanResult when a result turned the torch off.
     */
    boolean torchWasOn;

    /** The loading and result tips, for the plate query's answer. */
    TipDialog getTips() {
        return tipDialog;
    }

    CarPlateDialog pendingDialog;
}
