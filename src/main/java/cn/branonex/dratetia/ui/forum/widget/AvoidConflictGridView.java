/*
 * GridView that sizes itself to the full height of all its rows and lets touches landing between
 * items fall through to its parent instead of being consumed.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;

/**
 * 防止gridview子item点击事件和系统点击事件冲突
 */
public class AvoidConflictGridView extends GridView {

    public AvoidConflictGridView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The shift keeps the size inside the bits MeasureSpec leaves after its two mode bits.
        // AT_MOST with this huge bound makes the grid measure every row, so inside a scrolling
        // parent it shows all items instead of scrolling itself.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    public AvoidConflictGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AvoidConflictGridView(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int position = this.pointToPosition((int) ev.getX(), (int) ev.getY());
        // 按下位置没有子item时不处理该事件
        if (position == INVALID_POSITION && ev.getAction() == MotionEvent.ACTION_DOWN) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    public void setOnNoItemClickListener(OnNoItemClickListener listener) {
    }

    /** Told of a tap on the grid's picture at position; a listener that has nothing to do keeps the default. */
    public interface OnNoItemClickListener {
        default void onNoItemClick(View view, int position) {
        }
    }
}
