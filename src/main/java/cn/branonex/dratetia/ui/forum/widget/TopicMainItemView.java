/*
 * A plain LinearLayout subclass with only the inflation constructor and no behaviour of its own.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class TopicMainItemView extends LinearLayout {
    public TopicMainItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
