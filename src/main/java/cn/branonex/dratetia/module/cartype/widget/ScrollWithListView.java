/*
 * A ListView that measures tall enough to show all of its rows, so it can sit inside another
 * scrolling container.
 */
package cn.branonex.dratetia.module.cartype.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ScrollWithListView extends ListView {

    public ScrollWithListView(Context context) {
        super(context);
    }

    public ScrollWithListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWithListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A measure spec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
        // it can carry; AT_MOST with that size lets every row be measured.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
