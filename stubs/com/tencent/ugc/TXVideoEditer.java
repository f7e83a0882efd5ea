package com.tencent.ugc;

import android.content.Context;

/**
 * Stands for Tencent UGC's video editor (the SDK can't be had): it keeps the video path and
 * listener and plays nothing; generating answers failure (retCode -1).
 */
public class TXVideoEditer {

    public interface TXVideoPreviewListener {
        void onPreviewProgress(int timeMs);

        void onPreviewFinished();
    }

    public interface TXVideoGenerateListener {
        void onGenerateProgress(float progress);

        void onGenerateComplete(TXVideoEditConstants.TXGenerateResult result);
    }

    private String videoPath;
    private TXVideoPreviewListener previewListener;

    public TXVideoEditer(Context context) {
    }

    public int setVideoPath(String path) {
        this.videoPath = path;
        return 0;
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setTXVideoPreviewListener(TXVideoPreviewListener listener) {
        this.previewListener = listener;
    }

    public void initWithPreview(TXVideoEditConstants.TXPreviewParam param) {
    }

    public void startPlayFromTime(long startMs, long endMs) {
    }

    public void previewAtTime(long timeMs) {
    }

    public void pausePlay() {
    }

    public void resumePlay() {
    }

    public void stopPlay() {
    }

    /**
     * Completion is reported at once on the caller's thread, with no onGenerateProgress call,
     * unlike the SDK, which generates in the background and reports progress before completing.
     */
    public void generateVideo(int compressLevel, String outputPath, TXVideoGenerateListener listener) {
        TXVideoEditConstants.TXGenerateResult result = new TXVideoEditConstants.TXGenerateResult();
        result.retCode = -1;
        result.descMsg = "video editing is not available";
        if (listener != null) {
            listener.onGenerateComplete(result);
        }
    }

    public void release() {
        previewListener = null;
    }
}
