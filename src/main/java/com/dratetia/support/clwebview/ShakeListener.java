/*
 * Accelerometer listener that looks for a shake and reports it to page script. Readings closer
 * than 100 ms to the last accepted one are skipped, and each accepted reading is compared with the
 * previous one. A large enough change vibrates, sets code 1 and result 1 on the JsResult, sends it
 * through CLWebView.invokeJsCallback and unregisters. It also unregisters itself after 260
 * accepted readings. The caller must register it with the given SensorManager.
 */
package com.dratetia.support.clwebview;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;
import android.webkit.WebView;

public class ShakeListener implements SensorEventListener {

    private SensorManager sensorManager;
    private Vibrator vibrator;
    private long lastEventTime;
    private JsResult result;
    private float lastX, lastY, lastZ;
    private int eventCount;
    private CLWebView webView;

    public ShakeListener(WebView webView, SensorManager sensorManager, Vibrator vibrator, JsResult result) {
        this.sensorManager = sensorManager;
        this.result = result;
        this.vibrator = vibrator;
        // Any other WebView leaves webView null, so a shake still vibrates and unregisters but
        // sends no callback.
        if (webView != null && webView instanceof CLWebView) {
            this.webView = (CLWebView) webView;
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        long time = System.currentTimeMillis();
        long delta = time - this.lastEventTime;
        // Because lastEventTime starts at 0, the first reading has a huge delta and only seeds the
        // previous coordinates.
        if (delta < 100L) { // 不能太频繁
            return;
        } else {
            this.eventCount++;
        }
        this.lastEventTime = time;

        float x = event.values[SensorManager.DATA_X];
        float y = event.values[SensorManager.DATA_Y];
        float z = event.values[SensorManager.DATA_Z];

        float dx = x - lastX;
        float dy = y - lastY;
        float dz = z - lastZ;

        lastX = x;
        lastY = y;
        lastZ = z;

        // Change magnitude per millisecond scaled by 10000; at a 100 ms gap the threshold of 3000
        // needs a combined change of 30 across the three axes, since 30 / 100 * 10000 = 3000.
        double density = Math.sqrt(dx * dx + dy * dy + dz * dz) / delta * 10000;
        if (density >= 3000) {
            if (vibrator != null) {
                vibrator.vibrate(new long[]{0, 200}, -1);
            }
            result.putInt("code", 1);
            result.setResult(1);
            if (this.webView != null) {
                this.webView.invokeJsCallback(result);
            }
            sensorManager.unregisterListener(this);
        }

        // 超过260次有效事件后停止监听
        if (eventCount > 260) {
            // eventCount counts only readings that passed the 100 ms check, so at least about 26
            // seconds of sampling pass before this stop.
            sensorManager.unregisterListener(this);
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
