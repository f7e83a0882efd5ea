package com.dratetia.libraries.clvideo.callback;

/** Events of a transcode, as the engine reports them (by these names). */
public interface VideoConvertInterface {
    int OnBeginEvent(int type, int result, int mode, long size, byte[] values);

    int OnProcessEvent(int percent);

    void OnErrEvent(int errCode);

    void OnEndEvent(int result);
}
