package cn.branonex.common.voice.listener;

/**
 * Hears a recording, on the main thread. The int first argument is the record format; the end
 * event carries the length in milliseconds, the error event an error code.
 */
public abstract class VoiceRecordListener {

    public void OnRecordBeginEvent(int format) {
    }

    /** About ten times a second while recording, with the input level (0-100). */
    public void OnRecordProcessEvent(int level) {
    }

    public void OnRecordEndEvent(int format, int recordTimeMillis) {
    }

    public void OnRecordErrEvent(int format, int errorCode) {
    }
}
