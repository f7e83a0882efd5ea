/*
 * Runnable that stops recording on the shared VoiceRecorder instance when run, keeping the
 * RecorderVoiceView it was created for.
 */
package com.branonex.libries.topic.widget;

import cn.branonex.common.voice.VoiceRecorder;

class VoiceStopRunnable implements Runnable {

    final RecorderVoiceView recorderView;

    VoiceStopRunnable(RecorderVoiceView recorderView) {
        this.recorderView = recorderView;
    }

    @Override
    public void run() {
        VoiceRecorder.getInstance().stopRecord();
    }
}
