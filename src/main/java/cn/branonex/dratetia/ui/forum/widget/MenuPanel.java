package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** The panel of the topic page's tool bar (collect, share, pages, order, report). */
public class MenuPanel extends LinearLayout {

    public MenuPanel(Context context) {
        super(context);
    }

    public MenuPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
