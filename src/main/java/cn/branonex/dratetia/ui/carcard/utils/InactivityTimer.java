/*
 * Finishes the activity after five minutes without reported activity while the device runs on
 * battery. Each restart cancels the running background task and starts a new one that sleeps five
 * minutes and then finishes the activity; cancelling interrupts the sleep. A battery receiver is
 * registered in onResume and unregistered in onPause. While registered, it restarts the countdown
 * when the device is unplugged and cancels it when plugged in.
 */
package cn.branonex.dratetia.ui.carcard.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.util.Log;

public class InactivityTimer {

    private static final String TAG = InactivityTimer.class.getSimpleName();

    private Activity activity;
    private AsyncTask<Object, Object, Object> timerTask;
    private final BroadcastReceiver batteryReceiver;
    /**
     * Tracks the receiver so it is never registered or unregistered twice.
     */
    private boolean registered;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        batteryReceiver = new BatteryReceiver();
        // The countdown starts at construction, before onResume registers the receiver.
        restartTimer();
    }

    /** Something happened on the screen: the five minutes start again. */
    public void onActivity() {
        restartTimer();
    }

    public synchronized void onPause() {
        // No countdown runs while paused.
        cancelTimer();
        if (registered) {
            activity.unregisterReceiver(batteryReceiver);
            registered = false;
        }
    }

    public synchronized void onResume() {
        if (!registered) {
            activity.registerReceiver(batteryReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            registered = true;
        }
        restartTimer();
    }

    public void shutdown() {
        // Cancels only the timer; the receiver is left as onPause left it.
        cancelTimer();
    }

    private synchronized void cancelTimer() {
        if (timerTask != null) {
            // cancel(true) interrupts the sleeping thread, so the task reaches its catch block and
            // the activity is not finished.
            timerTask.cancel(true);
            timerTask = null;
        }
    }

    @SuppressLint("NewApi")
    public synchronized void restartTimer() {
        cancelTimer();
        timerTask = new InactivityTask();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // On the shared pool, the five-minute sleep does not hold up the serial executor that
            // execute() uses on these versions.
            timerTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            timerTask.execute();
        }
    }

    private class BatteryReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
                // EXTRA_PLUGGED is 0 when unplugged; a missing extra gives -1 and also counts as
                // battery power.
                boolean onBatteryNow = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) <= 0;
                if (onBatteryNow) {
                    InactivityTimer.this.restartTimer();
                } else {
                    InactivityTimer.this.cancelTimer();
                }
            }
        }
    }

    private class InactivityTask extends AsyncTask<Object, Object, Object> {

        @Override
        protected Object doInBackground(Object... objects) {
            try {
                Thread.sleep(5 * 60 * 1000L);
                Log.i(TAG, "Finishing activity due to inactivity");
                // finish is called from the background thread once the full sleep has passed.
                activity.finish();
            } catch (InterruptedException e) {
                // continue without killing
            }
            return null;
        }

    }

}
