/*
 * A ListView that reports the full height of all its rows, so an enclosing ScrollView can scroll
 * it as one block.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 适用于ScrollView嵌套的ListView控件
 */
public class ScrollWithListView extends ListView {

    public ScrollWithListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollWithListView(Context context, AttributeSet attrs,
                              int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // MeasureSpec keeps the mode in the top two bits, so the size must fit in 30 bits, hence
        // the shift. AT_MOST with that huge size makes ListView measure and sum the heights of all
        // its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
