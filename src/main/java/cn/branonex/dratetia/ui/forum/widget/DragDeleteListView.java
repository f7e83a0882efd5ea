package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.util.AttributeSet;

/** The list of a forum's tags and friend forums: a row is dragged to a new place or flung aside to remove it. */
public class DragDeleteListView extends com.mobeta.android.dslv.DragSortListView {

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
