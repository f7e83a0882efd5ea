/*
 * Extends the camera preview so that each preview frame goes to the native VideoFile library: to
 * the MP4 recorder while recording is true, and to a second display surface while that surface
 * exists. Once the camera surface is created and parameters are available, it initializes the
 * recorder with the preview size and frame rate and attaches a callback to the SurfaceView that
 * starts the native preview and clears the flag when that surface goes away. Recording starts
 * video and then audio before setting the flag, and it stops audio, clears the flag, then stops
 * the file.
 */
package com.dratetia.libraries.clvideo;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;
import android.view.SurfaceView;

import cn.branonex.common.video.VideoFile;

public class RecordingPreview extends CameraPreview2 {
    private boolean previewStarted;
    private SurfaceView surfaceView;

    public RecordingPreview(Context context, SurfaceView surfaceView) {
        super(context);
        this.surfaceView = surfaceView;
    }

    public void stop() {
        VideoFile.stopAudioRecordMP4File();
        super.stop();
        // super.release is called directly, so this class's release override and its
        // cleanRecordMP4File call are skipped here.
        super.release();
        VideoFile.stopRecordMP4File();
    }

    public void release() {
        super.release();
        VideoFile.cleanRecordMP4File();
    }

    public void onPreviewFrame(byte[] data, Camera camera) {
        if (this.recording) {
            VideoFile.writeRecordMP4FileVideoFrame(data);
        }

        if (this.previewStarted) {
            VideoFile.writePreviewVideoFrame(data);
        }

        super.onPreviewFrame(data, camera);
    }

    public void surfaceCreated(SurfaceHolder holder) {
        super.surfaceCreated(holder);
        // Skipped when opening failed before the parameters were read.
        if (this.camera != null && this.parameters != null) {
            VideoFile.initRecordMP4File(this.parameters.getPreviewSize().width, this.parameters.getPreviewSize().height, this.frameRate, 0);
            VideoFile.setZoomInfoRecordMP4File(320, 240, -90);
            this.surfaceView.getHolder().addCallback(new Callback() {
                public void surfaceCreated(SurfaceHolder holder) {
                    RecordingPreview.this.previewStarted = true;
                    VideoFile.startPreview(holder.getSurface());
                }

                public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
                }

                public void surfaceDestroyed(SurfaceHolder holder) {
                    RecordingPreview.this.previewStarted = false;
                    holder.removeCallback(this);
                }
            });
        }
    }

    public void startRecording(String recordPath) {
        VideoFile.startRecordMP4File(recordPath, 0, 0);
        VideoFile.startAudioRecordMP4File();
        // The flag is set last, so onPreviewFrame writes frames only after the native recorder has
        // started.
        super.startRecording(recordPath);
    }

    public void stopRecording() {
        VideoFile.stopAudioRecordMP4File();
        super.stopRecording();
        VideoFile.stopRecordMP4File();
    }
}
