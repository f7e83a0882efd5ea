package com.dratetia.libraries.clvideo.callback;

/** Events of one playing video, told on the main thread. */
public interface CallBack {
    void onBegin();

    void onEnd();

    void onError();

    void onFrame();
}
