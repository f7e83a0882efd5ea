package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The list of a forum's tags and friend forums, whose rows carry their own delete buttons. */
public class DragDeleteListView extends ListView {

    public DragDeleteListView(Context context) {
        super(context);
    }

    public DragDeleteListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragDeleteListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
