package com.dratetia.support.clsan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.WindowManager;

/**
 * Runs a scanner view with its activity (CaptureManager): a(intent, state) sets it up and keeps the
 * screen on, a(callback) starts decoding, f() resumes the camera, g() pauses it, e() ends it, a(out)
 * saves nothing beyond the view's own state.
 */
public class d_2 {

    private final Activity activity;
    private final CompoundBarcodeView barcodeView;
    private boolean destroyed;

    public d_2(Activity activity, CompoundBarcodeView barcodeView) {
        this.activity = activity;
        this.barcodeView = barcodeView;
    }

    public void a(Intent intent, Bundle savedInstanceState) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        if (intent != null && intent.hasExtra("PROMPT_MESSAGE")) {
            barcodeView.setStatusText(intent.getStringExtra("PROMPT_MESSAGE"));
        }
    }

    public void a(b callback) {
        barcodeView.decode(callback);
    }

    public void f() {
        if (!destroyed) {
            barcodeView.resume();
        }
    }

    public void g() {
        barcodeView.pause();
    }

    public void e() {
        destroyed = true;
        barcodeView.pause();
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    public void a(Bundle outState) {
    }
}
