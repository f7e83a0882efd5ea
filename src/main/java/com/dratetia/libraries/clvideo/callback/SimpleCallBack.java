package com.dratetia.libraries.clvideo.callback;

/** A CallBack that ignores every event; callers override the ones they need. */
public class SimpleCallBack implements CallBack {
    @Override
    public void onBegin() {
    }

    @Override
    public void onEnd() {
    }

    @Override
    public void onError() {
    }

    @Override
    public void onFrame() {
    }
}
