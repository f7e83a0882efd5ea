package cn.branonex.dratetia.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A count-down on the main thread that can be started again with a new length: onTick with the
 * milliseconds left every interval, then onFinish.
 */
public abstract class CountDownHelper {

    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long end;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long left = getRemainTime();
            if (left <= 0) {
                onFinish();
            } else {
                onTick(left);
                handler.postDelayed(this, Math.min(interval, left));
            }
        }
    };

    public CountDownHelper(long interval) {
        this.interval = interval;
    }

    public abstract void onTick(long millisUntilFinished);

    public abstract void onFinish();

    /** Starts over with the length, dropping a count that runs. */
    public void start(long millis) {
        handler.removeCallbacks(tick);
        end = SystemClock.elapsedRealtime() + millis;
        handler.post(tick);
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        end = 0;
    }

    /** The milliseconds left, 0 when not running. */
    public long getRemainTime() {
        return Math.max(0, end - SystemClock.elapsedRealtime());
    }
}
