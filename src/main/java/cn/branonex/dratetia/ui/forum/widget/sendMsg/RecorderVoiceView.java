package cn.branonex.dratetia.ui.forum.widget.sendMsg;

import android.content.Context;
import android.util.AttributeSet;

import java.io.File;

/**
 * The voice panel of the forum's own editors (the topic composer and the reply dialog): the send
 * library's recorder, told to its listener as saved, cancelled or sent.
 */
public class RecorderVoiceView extends com.branonex.libries.topic.widget.RecorderVoiceView {

    private VoiceChangeListener changeListener;

    public RecorderVoiceView(Context context) {
        this(context, null);
    }

    public RecorderVoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setVoiceChangeListener(new com.branonex.libries.topic.widget.RecorderVoiceView.VoiceChangeListener() {
            @Override
            public void onVoiceRecorded(int length, File wavFile) {
                if (changeListener != null) {
                    changeListener.onVoiceSaved(length, wavFile);
                }
            }

            @Override
            public void onVoiceDeleted() {
                if (changeListener != null) {
                    changeListener.onVoiceCancel();
                }
            }
        });
    }

    public void setVoiceChangeListener(VoiceChangeListener listener) {
        this.changeListener = listener;
    }

    /** Told when a clip was saved, dropped, or sent as it is. */
    public interface VoiceChangeListener {
        void onVoiceSaved(int length, File file);

        void onVoiceCancel();

        void onVoiceSent(int length, String path);
    }
}
