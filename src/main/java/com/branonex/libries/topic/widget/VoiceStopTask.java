/*
 * Runnable that tells the VoiceRecorder singleton to stop recording when run; it holds the
 * RecorderVoiceView passed at construction.
 */
package com.branonex.libries.topic.widget;

import cn.branonex.common.voice.VoiceRecorder;

class VoiceStopTask implements Runnable {

    final RecorderVoiceView recorderView;

    VoiceStopTask(RecorderVoiceView recorderView) {
        this.recorderView = recorderView;
    }

    @Override
    public void run() {
        VoiceRecorder.getInstance().stopRecord();
    }
}
