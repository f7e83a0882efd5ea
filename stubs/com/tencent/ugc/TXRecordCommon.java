package com.tencent.ugc;

/**
 * Stands for Tencent UGC's recording settings (the SDK can't be had).
 */
public class TXRecordCommon {

    public static class TXUGCSimpleConfig {
        public int videoQuality;
        public boolean isFront;
        /** Milliseconds. */
        public int minDuration;
        /** Milliseconds. */
        public int maxDuration;
        public boolean touchFocus;
    }
}
