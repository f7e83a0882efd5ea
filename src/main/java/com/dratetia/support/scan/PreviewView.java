/*
 * Overlay that shows a captured image and lets the user retake it or submit it for recognition.
 * The owning ScanView must be set through setParent before use, because the buttons, hidePreview
 * and every recognition call go through it. The complete button picks one of four recognition
 * calls by the ScanView's selected id. Each call shows the same progress tip, passes the scan
 * directory to PlateScanHelper, and routes the callback's success value and tips back to ScanView.
 */
package com.dratetia.support.scan;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Map;

/**
 * 图片预览view.
 */

public class PreviewView extends RelativeLayout {

    private ImageView previewImage;

    private TextView resetButton;

    private TextView completeButton;

    private ScanView scanView;

    /**
     * Only attribute-taking constructors exist, so creating this view needs an AttributeSet, as
     * layout inflation supplies.
     */
    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // Inflates with attachToRoot true, so the layout's children become children of this
        // RelativeLayout and the findViewById calls below find them.
        LayoutInflater.from(getContext()).inflate(R.layout.scan_preview_view, this, true);

        setBackgroundColor(Color.BLACK);

        previewImage = findViewById(R.id.preview_image);
        resetButton = findViewById(R.id.reset_take_btn);
        completeButton = findViewById(R.id.complete_btn);

        resetButton.setOnClickListener(view -> hidePreview());
        // An id that matches none of the four options does nothing.
        completeButton.setOnClickListener(v -> {
            int selectId = scanView.getSelectId();
            if (selectId == R.id.ic_scan_q) {
                recognizeBarcode();
            } else if (selectId == R.id.ic_scan_p) {
                recognizeMap();
            } else if (selectId == R.id.ic_scan_r) {
                recognizeVehicle();
            } else if (selectId == R.id.ic_scan_n) {
                recognizeText();
            }
        });
    }

    private void recognizeText() {
        scanView.updateTips("正在识别...");
        // On success a single string goes to showCarplateResult; onInput tip text goes to
        // showTips.
        PlateScanHelper.uploadPhotoAndRecognizePlate(getContext(), ScanDirectory.getScanDir(getContext()), new ResultCallback<String>() {
            @Override
            public void onSuccess(String carNumber) {
                scanView.showCarplateResult(carNumber);
            }

            @Override
            public void onInput(String tips) {
                scanView.showTips(tips);
            }
        });
    }

    private void recognizeMap() {
        scanView.updateTips("正在识别...");
        PlateScanHelper.recognizeDrivingLicense(getContext(), ScanDirectory.getScanDir(getContext()), new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> map) {
                scanView.onResultMap(map);
            }

            @Override
            public void onInput(String tips) {
                scanView.showTips(tips);
            }
        });
    }

    private void recognizeBarcode() {
        scanView.updateTips("正在识别...");
        // Unlike the other three calls, this one passes an extra 0 argument, and its success map
        // goes to onErrorMap.
        PlateScanHelper.recognizeDrivingLicenseFromAlbum(getContext(), ScanDirectory.getScanDir(getContext()), new ResultCallback<Map<String, String>>() {
            @Override
            public void onSuccess(Map<String, String> map) {
                scanView.onErrorMap(map);
            }

            @Override
            public void onInput(String tips) {
                scanView.showTips(tips);
            }
        }, 0);
    }

    private void recognizeVehicle() {
        scanView.updateTips("正在识别...");
        // The success string goes to onResultError.
        PlateScanHelper.uploadPhotoAndGetUrl(getContext(), ScanDirectory.getScanDir(getContext()), new ResultCallback<String>() {
            @Override
            public void onSuccess(String vParam) {
                scanView.onResultError(vParam);
            }

            @Override
            public void onInput(String tips) {
                scanView.showTips(tips);
            }
        });
    }

    public void setParent(ScanView scanView) {
        this.scanView = scanView;
    }

    public void showPreview(Bitmap bitmap, RectF area) {
        setVisibility(VISIBLE);
        // Changes the image's existing layout params in place. The size is the area truncated to
        // whole pixels, e.g. 300.7 by 200.2 becomes 300 by 200.
        LayoutParams params = (LayoutParams) previewImage.getLayoutParams();
        params.width = (int) area.width();
        params.height = (int) area.height();
        previewImage.setImageBitmap(bitmap);
    }

    public void showPreviewFullSize(Bitmap bitmap) {
        setVisibility(VISIBLE);
        LayoutParams params = (LayoutParams) previewImage.getLayoutParams();
        params.width = LayoutParams.MATCH_PARENT;
        params.height = LayoutParams.MATCH_PARENT;
        previewImage.setImageBitmap(bitmap);
    }

    /**
     * Used by the retake button: hides this view and tells the ScanView to resume scanning.
     */
    public void hidePreview() {
        setVisibility(GONE);
        scanView.restartScan();
    }
}
