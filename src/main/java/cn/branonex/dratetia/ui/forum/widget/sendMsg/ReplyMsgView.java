package cn.branonex.dratetia.ui.forum.widget.sendMsg;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The reply box's bar under the text (photos, voice, emoji); the community's reply editor only
 * holds it in its layout.
 */
public class ReplyMsgView extends LinearLayout {

    public ReplyMsgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
