package com.tencent.ugc;

import android.content.Context;

import com.tencent.rtmp.ui.TXCloudVideoView;

/**
 * Stands for Tencent UGC's camera recorder (the SDK can't be had): there is no camera engine, so
 * the preview does not start (-1).
 */
public class TXUGCRecord {

    private static TXUGCRecord instance;

    private TXUGCRecord() {
    }

    public static synchronized TXUGCRecord getInstance(Context context) {
        if (instance == null) {
            instance = new TXUGCRecord();
        }
        return instance;
    }

    public int startCameraSimplePreview(TXRecordCommon.TXUGCSimpleConfig config, TXCloudVideoView view) {
        return -1;
    }

    public void stopCameraPreview() {
    }

    public synchronized void release() {
        instance = null;
    }
}
