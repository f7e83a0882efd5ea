package cn.branonex.dratetia.ui.carcard.utils.decode;

import android.os.Handler;
import android.os.Looper;

import cn.branonex.dratetia.ui.carcard.ScanCarPlateActivity;

import java.util.concurrent.CountDownLatch;

/** The plate scanner's decoding thread: its looper runs a DecodeHandler, which gets the preview frames. */
public final class DecodeThread extends Thread {

    private final ScanCarPlateActivity activity;
    private final CountDownLatch handlerReady = new CountDownLatch(1);
    private Handler handler;

    public DecodeThread(ScanCarPlateActivity activity) {
        this.activity = activity;
    }

    /** The decoder's handler, once the thread has made it. */
    public Handler getHandler() {
        try {
            handlerReady.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return handler;
    }

    @Override
    public void run() {
        Looper.prepare();
        handler = new DecodeHandler(activity);
        handlerReady.countDown();
        Looper.loop();
    }
}
