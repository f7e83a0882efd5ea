package com.branonex.libries.topic.util;

import android.content.Context;

import com.tencent.ugc.TXVideoEditer;

/**
 * Makes a smaller copy of a recorded video for upload (540p) with the short-video SDK's editor,
 * reporting progress and the result to the listener.
 */
public class VideoTranscoder {

    /** The SDK's compression level for 540p. */
    public static final int COMPRESSED_540P = 2;

    private TXVideoEditer editer;

    public void transcode(Context context, String outPath, String sourcePath, TXVideoEditer.TXVideoGenerateListener listener) {
        release();
        editer = new TXVideoEditer(context);
        editer.setVideoPath(sourcePath);
        editer.generateVideo(COMPRESSED_540P, outPath, listener);
    }

    public void release() {
        if (editer != null) {
            editer.release();
            editer = null;
        }
    }
}
