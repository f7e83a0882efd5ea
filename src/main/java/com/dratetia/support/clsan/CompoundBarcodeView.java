package com.dratetia.support.clsan;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;

import java.util.EnumSet;

/**
 * The scanner's view: the decoding camera preview with a status text over it. h() scans barcodes of
 * every format, k() QR codes only; f() scans again after a result; b() hides the status (picture
 * modes) and c() shows it; a(zoom) zooms; i()/j() turn the torch off/on; l() takes a picture for
 * the callback; the volume keys turn the torch on (up) and off (down).
 */
public class CompoundBarcodeView extends FrameLayout {

    /** TorchListener: a() torch off, b() torch on. */
    public interface a {
        void a();

        void b();
    }

    private final BarcodeView barcodeView;
    private final TextView statusView;
    private a torchListener;

    public CompoundBarcodeView(Context context) {
        this(context, null);
    }

    public CompoundBarcodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        barcodeView = new BarcodeView(context);
        addView(barcodeView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        statusView = new TextView(context);
        statusView.setTextColor(0xFFFFFFFF);
        statusView.setGravity(Gravity.CENTER);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        addView(statusView, params);
    }

    public BarcodeView getBarcodeView() {
        return barcodeView;
    }

    public TextView getStatusView() {
        return statusView;
    }

    public void setStatusText(CharSequence text) {
        statusView.setText(text);
    }

    public void setTorchListener(a listener) {
        this.torchListener = listener;
    }

    public void resume() {
        barcodeView.resume();
    }

    public void pause() {
        barcodeView.pause();
    }

    /** Starts decoding with the callback. */
    public void decode(BarcodeCallback callback) {
        barcodeView.setCallback(callback);
        barcodeView.startDecoding();
    }

    /** Picture modes: no decoding, no status text. */
    public void b() {
        barcodeView.stopDecoding();
        statusView.setVisibility(View.GONE);
    }

    public void c() {
        statusView.setVisibility(View.VISIBLE);
    }

    /** Barcode mode: every format. */
    public void h() {
        barcodeView.setFormats(EnumSet.allOf(BarcodeFormat.class));
        barcodeView.startDecoding();
    }

    /** Text mode: QR codes. */
    public void k() {
        barcodeView.setFormats(EnumSet.of(BarcodeFormat.QR_CODE));
        barcodeView.startDecoding();
    }

    /** Scans again after a result. */
    public void f() {
        barcodeView.startDecoding();
    }

    public void a(int zoom) {
        barcodeView.setZoom(zoom);
    }

    public boolean d() {
        return barcodeView.isZoomSupported();
    }

    public int getMaxZoom() {
        return barcodeView.getMaxZoom();
    }

    public void i() {
        barcodeView.setTorch(false);
        if (torchListener != null) {
            torchListener.a();
        }
    }

    public void j() {
        barcodeView.setTorch(true);
        if (torchListener != null) {
            torchListener.b();
        }
    }

    public void l() {
        barcodeView.takePicture(jpeg -> {
            BarcodeCallback callback = barcodeView.getCallback();
            if (callback != null) {
                callback.pictureTaken(jpeg);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                j();
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                i();
                return true;
            case KeyEvent.KEYCODE_FOCUS:
            case KeyEvent.KEYCODE_CAMERA:
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }
}
