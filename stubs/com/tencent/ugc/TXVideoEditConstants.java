package com.tencent.ugc;

import android.graphics.Bitmap;
import android.widget.FrameLayout;

/**
 * Stands for Tencent UGC's editor value types (the SDK can't be had).
 */
public class TXVideoEditConstants {

    public static class TXVideoInfo {
        public Bitmap coverImage;
        /** Milliseconds. */
        public long duration;
        public long fileSize;
        public float fps;
        public int bitrate;
        public int width;
        public int height;
    }

    public static class TXPreviewParam {
        public FrameLayout videoView;
        public int renderMode;
    }

    public static class TXGenerateResult {
        /** 0 is success. */
        public int retCode;
        public String descMsg;
    }
}
