/*
 * Watches sensor readings and asks the camera to run an autofocus pass when the device moves, but
 * only if the camera's focus mode at construction was one of the modes in FOCUS_MODES. The
 * constructor reads that mode, looks up the sensor and calls start, so listening begins as soon as
 * the object exists. stop unregisters the listener and clears the in-flight flag. onSensorChanged
 * compares each reading with the previous one and sets focusing before calling autoFocus, and
 * onAutoFocus clears it, so sensor events that arrive while a focus pass is running do not start
 * another.
 */
package com.dratetia.libraries.clvideo;

import android.content.Context;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.dratetia.libraries.clvideo.util.VideoLog;

import java.util.ArrayList;
import java.util.Collection;

public class AutoFocusManager implements Camera.AutoFocusCallback, SensorEventListener {
    /**
     * Focus modes that turn on movement-triggered autofocus; filled once by the static block and
     * only read afterwards.
     */
    private static final Collection<String> FOCUS_MODES = new ArrayList<>(2);
    /**
     * False until the first sensor event, which seeds the last readings so that the first
     * comparison gives zero deltas and never triggers a focus.
     */
    private boolean initialized = false;
    private float lastX;
    private float lastY;
    private float lastZ;
    private SensorManager sensorManager;
    private Sensor sensor;
    private boolean focusing = false;
    private Camera camera;
    /**
     * Fixed at construction; a later change of focus mode on the camera does not update it.
     */
    private final boolean useAutoFocus;

    static {
        FOCUS_MODES.add("auto");
        FOCUS_MODES.add("macro");
    }

    public AutoFocusManager(Context context, Camera camera) {
        this.camera = camera;
        String currentFocusMode = camera.getParameters().getFocusMode();
        this.useAutoFocus = FOCUS_MODES.contains(currentFocusMode);
        VideoLog.info("MEDIA_ENGINE", "Current focus mode '" + currentFocusMode + "'; use auto focus? " + this.useAutoFocus);
        this.sensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        this.sensor = this.sensorManager.getDefaultSensor(1);
        this.start();
    }

    public void start() {
        this.sensorManager.registerListener(this, this.sensor, 3);
    }

    public void stop() {
        this.sensorManager.unregisterListener(this);
        // Clearing focusing here lets movement request focus again after a restart, even if a
        // pending onAutoFocus never arrives.
        this.focusing = false;
    }

    public void onAutoFocus(boolean success, Camera camera) {
        this.focusing = false;
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void onSensorChanged(SensorEvent event) {
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        if (!this.initialized) {
            this.lastX = x;
            this.lastY = y;
            this.lastZ = z;
            this.initialized = true;
        }

        float deltaX = Math.abs(this.lastX - x);
        float deltaY = Math.abs(this.lastY - y);
        float deltaZ = Math.abs(this.lastZ - z);
        // A change of more than 0.5 on any axis counts as movement. The focusing flag stays set
        // until onAutoFocus or a rejected request, so only one focus request is in flight at a time.
        if (this.useAutoFocus && !this.focusing && (deltaX > 0.5D || deltaY > 0.5D || deltaZ > 0.5D)) {
            this.focusing = true;

            try {
                this.camera.autoFocus(this);
            } catch (Throwable ignored) {
                // A rejected request resets the flag so a later movement can try again.
                this.focusing = false;
            }
        }

        // The reference is updated on every event, so the threshold compares consecutive samples:
        // x going 0.0, 0.3, 0.6 gives deltas of 0.3 and 0.3 and never triggers focus, even though
        // the total change is 0.6.
        this.lastX = x;
        this.lastY = y;
        this.lastZ = z;
    }
}
