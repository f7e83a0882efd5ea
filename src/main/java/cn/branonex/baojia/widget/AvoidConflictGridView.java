/*
 * Grid view that asks for the full height of all its rows instead of scrolling inside itself.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AvoidConflictGridView extends GridView {

    public AvoidConflictGridView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    public AvoidConflictGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Integer.MAX_VALUE >> 2 stays within the measure spec's size bits, leaving the mode bits
        // clear. AT_MOST with this size lets GridView report the summed height of every row.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

}
