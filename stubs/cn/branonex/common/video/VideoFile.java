// Stand-in for the JNI binding of the native video library ("VideoFile": MP4 playback, recording
// and transcoding), whose .so can't be had here. Its loader never reports the library loaded, so
// the app does not reach these calls on its own; called anyway, playback and transcoding answer
// failure (-1, no file info) and the rest do nothing.
package cn.branonex.common.video;

import android.view.Surface;

public final class VideoFile {
    /** What the native calls answer when the library is absent. */
    public static final int NOT_AVAILABLE = -1;

    private VideoFile() {
    }

    public static void initPlayMP4File(int count, Object eventSink, int flags) {
    }

    public static int startPlayMP4File(String path, Surface surface, int flags) {
        return NOT_AVAILABLE;
    }

    public static int stopPlayMP4File(int playId, int flags) {
        return NOT_AVAILABLE;
    }

    public static void stopAllPlayMP4File(int flags) {
    }

    public static void cleanPlayMP4File() {
    }

    /** Null: no information without the library. */
    public static int[] getPlayMP4FileInfo(String path) {
        return null;
    }

    public static int startTranscodeMP4File(String input, String output, Object callback, int width, int height) {
        return NOT_AVAILABLE;
    }

    public static int closeTranscodeMP4File() {
        return NOT_AVAILABLE;
    }

    public static void initRecordMP4File(int width, int height, int frameRate, int flags) {
    }

    public static void setZoomInfoRecordMP4File(int width, int height, int rotation) {
    }

    public static void startPreview(Surface surface) {
    }

    public static void writePreviewVideoFrame(byte[] data) {
    }

    public static void startRecordMP4File(String path, int mode, int flags) {
    }

    public static void writeRecordMP4FileVideoFrame(byte[] data) {
    }

    public static void stopRecordMP4File() {
    }

    public static void cleanRecordMP4File() {
    }

    public static void startAudioRecordMP4File() {
    }

    public static void stopAudioRecordMP4File() {
    }
}
