/*
 * Runs a frame-by-frame decode loop between the camera preview and a background decode thread. The
 * constructor starts the thread and the preview and asks for the first frame. Results come back
 * here as messages, and a failed decode at once asks for another frame. A PREVIEW/SUCCESS/DONE
 * state gates restartPreview, so after a success the loop waits until restart_preview,
 * restartPreview or restartDecode is used. quitSynchronously ends the decode thread, while quit
 * only stops the preview.
 */
package cn.branonex.dratetia.ui.carcard.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import camera.CameraManager;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.ui.carcard.ScanCarPlateActivity;
import cn.branonex.dratetia.ui.carcard.utils.decode.DecodeThread;

import com.dodola.rocoo.Hack;

public class CaptureActivityHandler extends Handler {

    private final ScanCarPlateActivity activity;
    private final DecodeThread decodeThread;
    private final CameraManager cameraManager;

    /**
     * restartPreview asks for a frame only in SUCCESS. PREVIEW means a frame request is in flight,
     * and DONE means the preview has been stopped.
     */
    private CaptureActivityHandler.ScanState state;

    static {
        // never executed; only references Hack
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    private enum ScanState {
        PREVIEW, SUCCESS, DONE;

        static {
            // never executed; only references Hack
            if (Boolean.FALSE) {
                System.out.println(Hack.class);
            }
        }
    }

    public CaptureActivityHandler(ScanCarPlateActivity activity,
                                  CameraManager cameraManager) {

        this.activity = activity;
        decodeThread = new DecodeThread(activity);
        decodeThread.start();
        // Starts in SUCCESS so that the restartPreview call at the end of the constructor passes
        // its gate and asks for the first frame.
        state = ScanState.SUCCESS;

        this.cameraManager = cameraManager;
        // The preview must be running before requestPreviewFrame is called in restartPreview
        // below.
        cameraManager.startPreview();

        restartPreview();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {

            case R.id.restart_preview:
                restartPreview();
                break;
            case R.id.return_scan_result:

                // The Intent carried in the message becomes the result for whoever started the
                // activity, and then the screen closes.
                activity.setResult(Activity.RESULT_OK, (Intent) message.obj);
                activity.finish();
                break;
            case R.id.decode_succeeded:
                // SUCCESS is set here, but no new frame is requested. The loop stays paused until
                // the activity sends restart_preview or calls restartPreview or restartDecode.
                state = ScanState.SUCCESS;

                Bundle bundle = message.getData();

                activity.onScanResult((String) message.obj, bundle);
                break;
            case R.id.decode_failed:
                // We're decoding as fast as possible, so when one decode fails,
                // start another.
                state = ScanState.PREVIEW;
                // This path does not go through the restartPreview gate, so a failure always asks
                // for the next frame straight away.
                cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);

                break;
        }
    }

    public void quitSynchronously() {
        // DONE blocks restartPreview until resume sets SUCCESS again.
        state = ScanState.DONE;
        cameraManager.stopPreview();
        // DecodeHandler answers quit by stopping its looper, and it ignores every later message.
        Message quit = Message.obtain(decodeThread.getHandler(), R.id.quit);
        quit.sendToTarget();
        try {
            // Waits at most 500 ms for the thread to end. If interrupted, the teardown simply
            // carries on.
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }

        // Be absolutely sure we don't send any queued up messages
        removeMessages(R.id.decode_succeeded);
        // Results posted before the thread stopped are dropped here, so onScanResult or another
        // frame request cannot follow a quit.
        removeMessages(R.id.decode_failed);
    }

    public void quit() {
        // Unlike quitSynchronously, this leaves the decode thread alive, so restartDecode can pick
        // the loop up again.
        state = ScanState.DONE;
        cameraManager.stopPreview();
    }

    public void resume(){
        cameraManager.startPreview();
        // Only resets the gate. No frame is requested until restartPreview runs, which
        // restartDecode does right after this.
        state = ScanState.SUCCESS;
    }

    /** Stops the preview, so that no frame reaches the decoder until restartDecode. */
    public void stopDecode() {
        quit();
    }

    /** Starts the preview again and asks the decoder for the next frame. */
    public void restartDecode() {
        resume();
        restartPreview();
    }

    public void restartPreview() {
        // This check stops a second frame request while one is already in flight (PREVIEW) and
        // after a quit (DONE).
        if (state == ScanState.SUCCESS) {
            state = ScanState.PREVIEW;
            cameraManager.requestPreviewFrame(decodeThread.getHandler(), R.id.decode);

        }
    }


}
