/*
 * Hosts the camera scanner, its mode tabs, the mask overlay, the picture preview and the tip and
 * plate dialogs, and routes scan results to a ScanResultListener. Modes are bit flags 1, 4, 8, 16,
 * 32 and 64: showType is the set on offer and currentType the single active one, and a change
 * needs both setType and refreshTypeUi. The host Activity calls onCreate with its intent and
 * state, which creates the CaptureManager and wires the callbacks, then forwards onResume,
 * onPause, onDestroy, saveState and onActivityResult. Modes 8 and 16 report decoded text directly;
 * the others take a still picture that is decoded, cropped and previewed.
 */
package com.dratetia.support.scan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Pair;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.dratetia.libraries.clui.tips.dialog.TipDialog;
import com.dratetia.support.clsan.CameraPreview;
import com.dratetia.support.clsan.CompoundBarcodeView;
import com.dratetia.support.clsan.BarcodeCallback;
import com.dratetia.support.clsan.BarcodeResult;
import com.dratetia.support.clsan.CaptureManager;
import com.dratetia.support.clutils.utils.DensityUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.ResultPoint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScanView extends RelativeLayout {
    protected ScanResultListener resultListener;
    private boolean cropEnabled = true;
    private CompoundBarcodeView barcodeView;
    private ScanMask scanMask;
    /**
     * Bit mask of offered modes; the default offers all six, and isSingleType and checkType act
     * only when exactly one flag is set.
     */
    private int showType = 1 | 64 | 32 | 4 | 8 | 16;//显示类型
    /**
     * Holds a single flag and changes only through setType.
     */
    private int currentType = 1;//默认的类型
    private CaptureManager captureManager;
    /**
     * Hint text per mode flag, read by refreshTypeUi.
     */
    private SparseArray<CharSequence> hintTexts = new SparseArray<>();
    private View seekBarLayout;
    private SeekBar seekBar;
    private ToggleButtonGroupTableLayout typeToggleGroup;
    private PreviewView picturePreview;
    private View takePictureLayout;
    private View takePictureButton;
    /**
     * Set by the preview listener in onCreate; in mode 8, refreshTypeUi shows the zoom bar only
     * when this is true.
     */
    private boolean zoomSupported;
    private TextView pictureTips, takePictureTips, pTips;
    protected TipDialog tipsDialog;
    protected CarplateResultDialog carplateDialog;
    private BarcodeCallback scanCallback = new BarcodeCallback() {
        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }

        @Override
        public void barcodeResult(BarcodeResult result) {
            String text = result.toString();
            // An empty decode restarts scanning; a non-empty result in a mode other than 8 or 16
            // is neither forwarded nor followed by a restart here.
            if (TextUtils.isEmpty(text)) {
                restartScan();
                return;
            }
            BarcodeFormat type = Enum.valueOf(
                    BarcodeFormat.class, result.getBarcodeFormat().toString());
            if (com.google.zxing.client.android.b.d.contains(type)) {
            }

            if (currentType == 8) {
                if (resultListener != null) {
                    resultListener.onBarcodeResult(text);
                }
            } else if (currentType == 16) {
                if (resultListener != null) {
                    resultListener.onTextResult(text);
                }
            }
        }

        @Override
        public void carplateResult(com.jinpin_tech.a carplate) {
            // Plate results are shown only in mode 32, and the dialog gets confirm buttons when
            // the listener reports isEditable.
            if (currentType == 32) {
                final String plate = carplate.a();
                carplateDialog.setCarplate(plate);
                carplateDialog.setShowConfirm(resultListener != null && resultListener.isEditable());
                carplateDialog.show();
            }
        }

        @Override
        public void pictureTaken(final byte[] picData) {
            // Decoding and cropping a full camera frame is slow, so it runs on a worker thread.
            // The mask rect, view size and crop flag are read when the data arrives, before the
            // thread starts.
            final android.graphics.RectF maskRect = new android.graphics.RectF(scanMask.getRectF());
            final Pair<Integer, Integer> viewSize = new Pair<Integer, Integer>(barcodeView.getWidth(), barcodeView.getHeight());
            final boolean crop = cropEnabled;
            new Thread(() -> {
                final android.graphics.Bitmap bitmap = ScanBitmapHelper.decodeCroppedBitmap(
                        getContext(),
                        picData,
                        maskRect,
                        viewSize,
                        crop
                );
                // The mode is checked again on the UI thread because the user may have switched
                // tabs while decoding; in a live-scan mode no preview takes the bitmap, so it is
                // recycled. Mode 32 shows the whole image, and the other modes pass the current
                // mask rect.
                post(() -> {
                    if (isPictureType()) {
                        if (currentType == 32) {
                            picturePreview.showPreviewFullSize(bitmap);
                        } else {
                            picturePreview.showPreview(bitmap, scanMask.getRectF());
                        }
                    } else {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    }
                });
            }).start();
        }
    };

    /**
     * Modes that capture a still picture; 8 and 16 decode the live preview instead.
     */
    private boolean isPictureType() {
        return currentType == 1 ||
                currentType == 4 ||
                currentType == 64 ||
                currentType == 32;
    }

    /**
     * True for a single mode such as 8; a combination such as 8|16 = 24 gives false.
     */
    private boolean isSingleType() {
        return showType == 1 ||
                showType == 4 ||
                showType == 8 ||
                showType == 16 ||
                showType == 32 ||
                showType == 64;
    }

    /**
     * With a single mode, the take-picture button is collapsed and pTips is only made invisible,
     * so it keeps its space; otherwise the reverse applies.
     */
    private void hideTipViews() {
        seekBarLayout.setVisibility(GONE);
        takePictureButton.setVisibility(INVISIBLE);
        if (isSingleType()) {
            takePictureButton.setVisibility(GONE);
        }
        takePictureTips.setVisibility(GONE);
        pictureTips.setVisibility(GONE);
        pTips.setVisibility(GONE);
        if (isSingleType()) {
            pTips.setVisibility(INVISIBLE);
        }
    }

    /**
     * Leaves pTips and the zoom bar alone; modes 1 and 4 show pTips themselves.
     */
    private void showTipViews() {
        takePictureButton.setVisibility(VISIBLE);
        takePictureTips.setVisibility(VISIBLE);
        pictureTips.setVisibility(VISIBLE);
        scanMask.setVisibility(VISIBLE);
    }

    /**
     * Only notifies the listener; the caller must run refreshTypeUi to update the views.
     */
    private void setType(int type) {
        if (currentType != type) {
            currentType = type;
            if (resultListener != null) {
                resultListener.onTypeChanged(type);
            }
        }
    }

    public ScanView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public ScanView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        LayoutInflater.from(getContext()).inflate(R.layout.scan_main_view, this, true);
        hintTexts.append(1, "将行驶证主页置于此区域，并对齐左下角发证机关印章");
        hintTexts.append(4, "将驾驶证副页置于此区域");
        hintTexts.append(8, "将扫描框对准罚单条形码");
        hintTexts.append(16, getResources().getString(R.string.zxing_msg_default_status));
        hintTexts.append(32, "对准车辆，点击按钮拍照识别");
        hintTexts.append(64, "对准车辆，点击按钮拍照识别");

        barcodeView = (CompoundBarcodeView) findViewById(R.id.zxing_barcode_scanner);
        scanMask = (ScanMask) findViewById(R.id.recognize_rect);
        typeToggleGroup = (ToggleButtonGroupTableLayout) findViewById(R.id.tab_layout);
        takePictureButton = findViewById(R.id.takePicture);
        pictureTips = (TextView) findViewById(R.id.picture_tips);
        takePictureTips = (TextView) findViewById(R.id.takePicture_tips);
        pTips = (TextView) findViewById(R.id.p_tips);
        seekBarLayout = findViewById(R.id.seek_bar_layout);
        picturePreview = (PreviewView) findViewById(R.id.preview_picture);
        takePictureLayout = findViewById(R.id.takePicture_layout);
        seekBar = (SeekBar) findViewById(R.id.seek_bar);
        // Dismissing the tips dialog cancels any pending PlateScanHelper call.
        tipsDialog = new TipDialog(getContext());
        tipsDialog.setOnDismissListener(dialog -> PlateScanHelper.cancelPendingCall());

        carplateDialog = new CarplateResultDialog(getContext());
        // Every dismissal of the plate dialog, whether through OK, cancel, a web button or
        // onDestroy, saves both the recognised and the edited plate and restarts scanning.
        carplateDialog.setOnDismissListener(dialog -> {
            PlateScanHelper.saveCarNumber(getContext(), carplateDialog.getCarplate(), carplateDialog.getTaggedCarplate());
            restartScan();
        });

        // The dialog calls only onSuccess, passing the plate from its tag.
        carplateDialog.setCallback(new ResultCallback<String>() {
            @Override
            public void onSuccess(final String carplate) {
                confirmCarplate(carplate);
            }

            public void confirmCarplate(String carplate) {
                if (resultListener != null) {
                    resultListener.onCarplateConfirmed(carplate);
                }
            }

            @Override
            public void onInput(String carplate) {
            }
        });
    }

    /**
     * Called after an empty barcode and whenever the plate dialog closes.
     */
    public void restartScan() {
        barcodeView.f();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While a picture preview is visible, any key closes it and is consumed instead of
        // reaching the scanner.
        if (picturePreview.getVisibility() == VISIBLE) {
            picturePreview.hidePreview();
            return true;
        }
        return barcodeView.onKeyDown(keyCode, event);
    }

    /**
     * Read when a picture arrives, so a change applies to the next capture.
     */
    public void setCrop(boolean crop) {
        cropEnabled = crop;
    }

    public void setResultBack(ScanResultListener callBack) {
        this.resultListener = callBack;
    }

    public void setShowType(int type) {
        showType = type;
        // Example: currentType 1 with showType 8|16 gives 1 & 24 = 0, so the first remaining tab
        // becomes active; with currentType 8 the result is 8 and the mode is kept.
        final boolean needsReCheck = (currentType & showType) != currentType;
        updateTypeViews(needsReCheck);
    }

    public void onDestroy() {
        if (carplateDialog != null && carplateDialog.isShowing()) {
            carplateDialog.dismiss();
        }
        if (captureManager != null) {
            captureManager.onDestroy();
        }
        if (tipsDialog != null) {
            tipsDialog.dismiss();
        }
    }

    public void onResume() {
        if (captureManager != null) {
            captureManager.onResume();
        }
    }

    public void onPause() {
        // The capture manager is not paused while the plate dialog shows, for example while the
        // edit page started from the dialog covers the Activity.
        if (carplateDialog == null || !carplateDialog.isShowing()) {
            if (captureManager != null) {
                captureManager.onPause();
            }
        }
    }

    public void refreshTypeUi() {
        // The zoom bar is reset to 0 on every mode refresh.
        seekBar.setProgress(0);
        barcodeView.a(0);
        //隐藏提示View
        hideTipViews();
        final CharSequence hint = hintTexts.get(currentType);
        if (currentType == 1) {
            showTipViews();
            pTips.setVisibility(VISIBLE);
            barcodeView.b();
            pictureTips.setText(hint);
            // Mask options are posted so they apply after the pending layout pass; mode 32 also
            // needs barcodeView's measured size.
            scanMask.post(() -> {
                ScanMask.MaskOptions options = new ScanMask.MaskOptions();
                options.setFrameSize(DensityUtils.dp2px(265.0F), DensityUtils.dp2px(187.0F));
                options.setRadiusX(DensityUtils.dp2px(10.0F));
                options.setRadiusY(DensityUtils.dp2px(10.0F));
                options.setText("中华人民共和国机动车行驶证");
                options.setIndicatorEnabled(true);
                scanMask.setOptions(options);
            });
        } else if (currentType == 4) {
            showTipViews();
            pTips.setVisibility(VISIBLE);
            barcodeView.b();
            pictureTips.setText(hint);
            scanMask.post(() -> {
                ScanMask.MaskOptions options = new ScanMask.MaskOptions();
                options.setFrameSize(DensityUtils.dp2px(265.0F), DensityUtils.dp2px(187.0F));
                options.setRadiusX(DensityUtils.dp2px(10.0F));
                options.setRadiusY(DensityUtils.dp2px(10.0F));
                options.setText(Html.fromHtml("中华人民共和国机动车驾驶证<font color='#FFE22A'>副页</font>"));
                options.setIndicatorEnabled(false);
                scanMask.setOptions(options);
            });
        } else if (currentType == 8) {
            scanMask.setVisibility(GONE);
            seekBarLayout.setVisibility(zoomSupported ? VISIBLE : GONE);
            barcodeView.c();
            barcodeView.setStatusText(hint);
            barcodeView.h();
        } else if (currentType == 16) {
            scanMask.setVisibility(GONE);
            barcodeView.c();
            barcodeView.setStatusText(hint);
            barcodeView.k();
        } else if (currentType == 32) {
            showTipViews();
            scanMask.setVisibility(GONE);
            barcodeView.b();
            pictureTips.setText(hint);
            scanMask.post(() -> {
                ScanMask.MaskOptions options = new ScanMask.MaskOptions();
                options.setFrameSize(barcodeView.getWidth(), barcodeView.getHeight());
                scanMask.setOptions(options);
            });
        } else if (currentType == 64) {
            showTipViews();
            barcodeView.b();
            pictureTips.setText(hint);
            scanMask.post(() -> {
                ScanMask.MaskOptions options = new ScanMask.MaskOptions();
                options.setFrameSize(DensityUtils.dp2px(313.0F), DensityUtils.dp2px(193.0F));
                scanMask.setOptions(options);
            });
        }
    }

    /**
     * Each protected result hook dismisses the tips dialog first, which also cancels a pending
     * PlateScanHelper call if that dialog was showing, then reports to the listener when one is
     * set.
     */
    protected void onResultError(String msg) {
        tipsDialog.dismiss();
        if (resultListener != null) {
            resultListener.onFailure(msg);
        }

    }

    protected void onErrorMap(Map<String, String> msg) {
        tipsDialog.dismiss();
        if (resultListener != null) {
            resultListener.onFailureMap(msg);
        }
    }

    /**
     * Same display path as carplateResult, without the mode check.
     */
    protected void showCarplateResult(String carplate) {
        tipsDialog.dismiss();
        carplateDialog.setCarplate(carplate);
        carplateDialog.setShowConfirm(resultListener != null && resultListener.isEditable());
        carplateDialog.show();
    }

    protected void updateTips(String message) {
        tipsDialog.updateTip(message);
    }

    protected void showTips(String message) {
        tipsDialog.showTip(message);
    }

    protected void onResultMap(Map<String, String> decodeResult) {
        tipsDialog.dismiss();
        if (resultListener != null) {
            resultListener.onMapResult(decodeResult);
        }
    }

    /**
     * Replaces any existing hint for that mode; it takes effect on the next refreshTypeUi.
     */
    public void setHint(int type, CharSequence hint) {
        hintTexts.append(type, hint);
    }

    /**
     * Must be called once, with an Activity as context, before results can arrive: it creates the
     * CaptureManager, starts decoding into scanCallback and installs the flash, zoom, shutter and
     * tab listeners.
     */
    public void onCreate(Intent intent, Bundle bundle) {
        final View flash = findViewById(R.id.scan_flash);
        // The selected state is set only by the torch listener, so each tap acts on the state the
        // scanner last reported.
        flash.setOnClickListener((v) -> {
            if (v.isSelected()) {
                barcodeView.i();
            } else {
                barcodeView.j();
            }
        });
        barcodeView.setTorchListener(new CompoundBarcodeView.a() {
            @Override
            public void a() {
                flash.setSelected(false);
            }

            @Override
            public void b() {
                flash.setSelected(true);
            }
        });
        captureManager = new CaptureManager((Activity) getContext(), barcodeView);
        captureManager.initializeFromIntent(intent, bundle);
        captureManager.decode(scanCallback);
        barcodeView.b();

        picturePreview.setParent(this);

        // This listener refreshes the mode UI and configures the zoom bar from the scanner's zoom
        // support and maximum.
        barcodeView.getBarcodeView().a(new CameraPreview.e_2() {
            @Override
            public void a() {
                refreshTypeUi();
            }

            @Override
            public void c() {
                zoomSupported = barcodeView.d();
                seekBar.setVisibility(zoomSupported ? VISIBLE : GONE);
                barcodeView.a(seekBar.getProgress());
                seekBar.setMax(barcodeView.getMaxZoom());
                seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                        barcodeView.a(progress);
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {

                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {

                    }
                });
                final View seekBarSub = findViewById(R.id.seek_bar_sub);
                final View seekBarAdd = findViewById(R.id.seek_bar_add);

                // Steps are clamped to the range 0 to max, so at 0 the minus button keeps 0.
                seekBarSub.setOnClickListener(v -> {
                    int progress = seekBar.getProgress();
                    seekBar.setProgress(Math.max(0, progress - 1));
                });

                seekBarAdd.setOnClickListener(v -> {
                    int progress = seekBar.getProgress();
                    seekBar.setProgress(Math.min(seekBar.getMax(), progress + 1));
                });
            }

            @Override
            public void a(Exception error) {

            }

            @Override
            public void b() {

            }
        });
        takePictureButton.setOnClickListener(v -> barcodeView.l());
        // Ignores events for a button being unchecked and for re-selecting the active mode, so the
        // UI refreshes once per switch.
        typeToggleGroup.setOnCheckedChangeListener((group, checkedId) -> {
            final int checkedType = typeFromViewId(checkedId);
            final RadioButton button = (RadioButton) group.findViewById(checkedId);
            if (currentType != checkedType && button.isChecked()) {
                setType(checkedType);
                refreshTypeUi();
            }
        });

        // Selects a tab only when showType is a single mode; for a combination such as the
        // default, no case matches and the layout's own checked tab stays.
        checkType(showType);
    }

    /**
     * A single mode removes all tabs and darkens the take-picture bar. Otherwise, tabs outside
     * showType are collected first and removed afterwards so indexes do not shift mid-scan; if
     * none remain, an IllegalStateException is thrown, and needsReCheck switches to the first
     * remaining tab.
     */
    private void updateTypeViews(boolean needsReCheck) {
        if (isSingleType()) {
            setType(showType);
            typeToggleGroup.removeAllViews();
            takePictureLayout.setBackgroundColor(Color.parseColor("#66000000"));
        } else {
            final int count = typeToggleGroup.getChildCount();
            final List<View> removeViews = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                View button = typeToggleGroup.getChildAt(i);
                if (button != null) {
                    final int type = typeFromViewId(button.getId());
                    if ((showType & type) != type) {
                        removeViews.add(button);
                    }
                }
            }
            for (int i = 0; i < removeViews.size(); i++) {
                View view = removeViews.get(i);
                typeToggleGroup.removeView(view);
            }
            if (typeToggleGroup.getChildCount() <= 0) {
                throw new IllegalStateException("illegal type");
            }
            if (needsReCheck) {
                int typeId = typeToggleGroup.getChildAt(0).getId();
                setType(typeFromViewId(typeId));
                checkType(currentType);
            }
        }
    }

    /**
     * Unknown ids map to currentType, so such a child is kept exactly when the active mode is in
     * showType.
     */
    private int typeFromViewId(int id) {
        int t = currentType;
        if (id == R.id.ic_scan_q) {
            t = 1;
        } else if (id == R.id.ic_scan_p) {
            t = 4;
        } else if (id == R.id.ic_scan_f) {
            t = 8;
        } else if (id == R.id.ic_scan_e) {
            t = 16;
        } else if (id == R.id.ic_scan_n) {
            t = 32;
        } else if (id == R.id.ic_scan_r) {
            t = 64;
        }
        return t;
    }

    protected int getSelectId() {
        return typeToggleGroup.getCheckedRadioButtonId();
    }

    /**
     * Modes outside showType, and values that are not one of the six flags, change nothing because
     * the id stays 0.
     */
    public void checkType(int type) {
        if ((showType & type) != type) {
            return;
        }
        int id = 0;
        switch (type) {
            case 1:
                id = R.id.ic_scan_q;
                break;
            case 4:
                id = R.id.ic_scan_p;
                break;
            case 8:
                id = R.id.ic_scan_f;
                break;
            case 16:
                id = R.id.ic_scan_e;
                break;
            case 32:
                id = R.id.ic_scan_n;
                break;
            case 64:
                id = R.id.ic_scan_r;
                break;
        }
        if (id > 0) {
            typeToggleGroup.check(id);
            setType(type);
        }
    }

    public void saveState(Bundle savedInstanceState) {
        if (captureManager != null) {
            captureManager.onSaveInstanceState(savedInstanceState);
        }
    }


    /**
     * The host Activity must forward its results here so the plate edit result for request 1000
     * reaches the dialog.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (carplateDialog != null) {
            carplateDialog.onActivityResult(requestCode, resultCode, data);
        }
    }
}
