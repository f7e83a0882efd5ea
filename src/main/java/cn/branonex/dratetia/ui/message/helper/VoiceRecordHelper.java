package cn.branonex.dratetia.ui.message.helper;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;

import cn.branonex.dratetia.ui.message.chat.VoiceRecordButton;

/**
 * The chat's hold-to-talk recorder (VoiceRecordButton) under the name the group chat uses: a
 * touch on the voice button records while the listener allows it, and the finished file goes to
 * the listener.
 */
public class VoiceRecordHelper extends VoiceRecordButton {

    public interface OnRecordListener {
        boolean canRecord();

        void onRecordFinish(long time, File file);
    }

    public VoiceRecordHelper(Context context, View recordTipView) {
        super(context, recordTipView);
    }

    public void setOnRecordListener(final OnRecordListener listener) {
        setCallback(new RecordCallback() {
            @Override
            public boolean onStart() {
                return listener.canRecord();
            }

            @Override
            public void onRecordFinished(long duration, File file) {
                listener.onRecordFinish(duration, file);
            }
        });
    }

    public boolean onTouch(View view, MotionEvent event) {
        return onTouchEvent(view, event);
    }
}
