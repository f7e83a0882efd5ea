/*
 * The view's state is voicePath and voiceLength: an empty path means no clip. From that alone,
 * showState swaps the record button for the clip row and delete view. The button's touch listener
 * starts the shared VoiceRecorder on press and stops it on release or cancel. The recorder's end
 * callback feeds onRecorded, which keeps or deletes the file. setVoice, deleteVoice and onRecorded
 * all end in showState. The listener hears button recordings and deletions, but not setVoice.
 */
package com.branonex.libries.topic.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.common.voice.VoiceRecorder;
import cn.branonex.common.voice.listener.VoicePlayListener;
import cn.branonex.common.voice.listener.VoiceRecordListener;

import com.branonex.libries.send.R;
import com.branonex.libries.send.model.Media;

import java.io.File;

/**
 * The composer's voice panel: hold the button to record (at least one second, at most 60), then
 * the clip shows with its length; a tap plays it and the delete view drops it. The post carries
 * the clip's file and length (getMediaData).
 */
public class RecorderVoiceView extends LinearLayout {

    public static final int MIN_SECONDS = 1;
    public static final int MAX_SECONDS = 60;

    public TextView recordButton;
    public View voiceStatusView;
    public TextView voiceTimeView;
    public View recordDeleteView;

    private String voicePath;
    private long voiceLength;
    private VoiceChangeListener listener;

    public RecorderVoiceView(Context context) {
        this(context, null);
    }

    public RecorderVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // attachToRoot true puts the layout's views inside this view, so the findViewById calls
        // below search only within it.
        LayoutInflater.from(context).inflate(R.layout.cs_recorder_voice_view, this, true);
        recordButton = findViewById(R.id.cs_voice_record_btn);
        voiceStatusView = findViewById(R.id.cs_voice_status);
        voiceTimeView = findViewById(R.id.cs_voice_time);
        recordDeleteView = findViewById(R.id.cs_voice_delete);
        recordDeleteView.setOnClickListener(v -> deleteVoice());
        voiceStatusView.setOnClickListener(v -> play());
        setupRecordButton();
        // A new view has no clip, so the record button shows.
        showState();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupRecordButton() {
        recordButton.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                startRecord();
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                VoiceRecorder.getInstance().stopRecord();
            }
            // Returning true consumes the whole gesture, so the button also receives the UP or
            // CANCEL that stops the recording.
            return true;
        });
    }

    private void startRecord() {
        VoiceRecorder recorder = VoiceRecorder.getInstance();
        recorder.init(getContext());
        // When genericRecordFile gives null, the press records nothing.
        final File file = recorder.genericRecordFile();
        if (file == null) {
            return;
        }
        recorder.startRecord(VoiceRecorder.FORMAT_AMR, file.getAbsolutePath(), new VoiceRecordListener() {
            @Override
            public void OnRecordEndEvent(int format, int recordTimeMillis) {
                // Integer division drops the remainder: 1999 ms counts as 1 second and 999 ms as
                // 0, which onRecorded discards.
                onRecorded(file, recordTimeMillis / 1000);
            }
        });
    }

    /** A finished recording: kept when it lasts at least a second (longer ones count as 60). */
    protected void onRecorded(File file, int seconds) {
        if (seconds < MIN_SECONDS) {
            // voicePath is left as it was, so no clip replaces the current state.
            file.delete();
            return;
        }
        // For example, 75 seconds is stored and shown as 60; the file itself is not trimmed.
        setVoice(Math.min(seconds, MAX_SECONDS), file.getAbsolutePath());
        if (listener != null) {
            // The listener gets the clamped length, not the raw seconds.
            listener.onVoiceRecorded((int) voiceLength, file);
        }
    }

    private void play() {
        if (TextUtils.isEmpty(voicePath)) {
            return;
        }
        VoiceRecorder recorder = VoiceRecorder.getInstance();
        // The recorder is shared, so a tap while anything plays stops it instead of starting this
        // clip.
        if (recorder.isPlaying()) {
            recorder.stopPlay();
        } else {
            recorder.startPlay(VoiceRecorder.FORMAT_AMR, voicePath, new VoicePlayListener() {
            });
        }
    }

    public void deleteVoice() {
        // Playback stops before the clip is dropped. The file itself is not deleted here.
        VoiceRecorder.getInstance().stopPlay();
        voicePath = null;
        voiceLength = 0;
        showState();
        if (listener != null) {
            listener.onVoiceDeleted();
        }
    }

    /** Shows a clip that was recorded before (from a draft or the post being edited). */
    public void setVoice(long length, String path) {
        // The length is kept as given, without the clamping that onRecorded applies.
        this.voiceLength = length;
        this.voicePath = path;
        showState();
    }

    public boolean hasVoice() {
        return !TextUtils.isEmpty(voicePath);
    }

    /** The clip as the post sends it, or null without one. */
    public Media getMediaData() {
        if (TextUtils.isEmpty(voicePath)) {
            return null;
        }
        // Media carries the same length that the view shows.
        return new Media(voicePath, voiceLength);
    }

    public void setVoiceChangeListener(VoiceChangeListener listener) {
        this.listener = listener;
    }

    private void showState() {
        boolean has = !TextUtils.isEmpty(voicePath);
        voiceStatusView.setVisibility(has ? VISIBLE : GONE);
        recordDeleteView.setVisibility(has ? VISIBLE : GONE);
        recordButton.setVisibility(has ? GONE : VISIBLE);
        // The length is shown with a double-prime mark, for example 12″.
        voiceTimeView.setText(has ? voiceLength + "″" : "");
    }

    /** Told when a clip was recorded or deleted. */
    public interface VoiceChangeListener {
        void onVoiceRecorded(int length, File wavFile);

        void onVoiceDeleted();
    }
}
