package com.branonex.libries.topic.util;

import android.content.Context;

import com.tencent.ugc.TXVideoEditConstants;
import com.tencent.ugc.TXVideoEditer;

/**
 * Makes a smaller copy of a recorded video for upload (540p) with the short-video SDK's editor,
 * reporting progress and the result to the listener.
 */
public class VideoTranscoder {

    private TXVideoEditer editer;

    public void transcode(Context context, String outPath, String sourcePath, TXVideoEditer.TXVideoGenerateListener listener) {
        release();
        editer = new TXVideoEditer(context);
        editer.setVideoPath(sourcePath);
        editer.setVideoGenerateListener(listener);
        editer.generateVideo(TXVideoEditConstants.VIDEO_COMPRESSED_540P, outPath);
    }

    public void release() {
        if (editer != null) {
            editer.cancel();
            editer.release();
            editer = null;
        }
    }
}
