package com.iflytek.cloud;

import android.os.Bundle;

/**
 * Stands for the iFlytek speech SDK's recognition listener (the SDK can't be had).
 */
public interface RecognizerListener {

    void onVolumeChanged(int volume, byte[] data);

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult results, boolean isLast);

    void onError(SpeechError error);

    void onEvent(int eventType, int arg1, int arg2, Bundle obj);
}
