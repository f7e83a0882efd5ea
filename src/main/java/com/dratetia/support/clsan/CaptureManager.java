package com.dratetia.support.clsan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Runs a scanner view with its activity: initializeFromIntent(intent, state) sets it up and keeps
 * the screen on, decode(callback) starts decoding, onResume() resumes the camera, onPause() pauses
 * it, onDestroy() ends it, onSaveInstanceState(out) saves nothing beyond the view's own state.
 */
public class CaptureManager {

    private final Activity activity;
    private final CompoundBarcodeView barcodeView;
    private boolean destroyed;

    public CaptureManager(Activity activity, CompoundBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
    }

    public void initializeFromIntent(Intent intent, Bundle savedInstanceState) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (intent != null && intent.hasExtra("PROMPT_MESSAGE")) {
            barcodeView.setStatusText(intent.getStringExtra("PROMPT_MESSAGE"));
        }
    }

    public void decode(BarcodeCallback callback) {
        barcodeView.decode(callback);
    }

    public void onResume() {
        if (!destroyed) {
            barcodeView.resume();
        }
    }

    public void onPause() {
        barcodeView.pause();
    }

    public void onDestroy() {
        destroyed = true;
        barcodeView.pause();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void onSaveInstanceState(Bundle outState) {
    }
}
