package cn.branonex.dratetia.utils;

import android.os.CountDownTimer;

/**
 * A countdown that hands each tick on as hours, minutes and seconds left, and tells its
 * listeners when it runs out.
 */
public class MyCount extends CountDownTimer {

    public interface CountListener {
        void onFinish();

        void onTick(long h, long m, long s);
    }

    public interface OnCountDownFinishListener {
        void finish();
    }

    private CountListener countListener;
    private OnCountDownFinishListener onFinishListener;

    public MyCount(long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
    }

    public void setCountListener(CountListener countListener) {
        this.countListener = countListener;
    }

    public void setOnFinishListener(OnCountDownFinishListener onFinishListener) {
        this.onFinishListener = onFinishListener;
    }

    /**
     * 3725000 ms left gives 1 h, 2 m, 5 s.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        if (countListener != null) {
            long seconds = millisUntilFinished / 1000;
            countListener.onTick(seconds / 3600, seconds % 3600 / 60, seconds % 60);
        }
    }

    @Override
    public void onFinish() {
        if (countListener != null) {
            countListener.onFinish();
        }
        if (onFinishListener != null) {
            onFinishListener.finish();
        }
    }
}
