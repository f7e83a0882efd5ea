package cn.branonex.common.voice.listener;

/**
 * Hears a playback, on the main thread. The process event carries the position in milliseconds;
 * the end event the length played, the error event an error code.
 */
public abstract class VoicePlayListener {

    public void OnPlayBeginEvent(int format) {
    }

    public void OnPlayProcessEvent(int positionMillis) {
    }

    public void OnPlayEndEvent(int format, int playedMillis) {
    }

    public void OnPlayErrEvent(int format, int errorCode) {
    }
}
