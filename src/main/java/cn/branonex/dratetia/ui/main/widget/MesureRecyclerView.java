/*
 * Measures a RecyclerView with an AT_MOST height far larger than any screen, so it reports the
 * full height of its content instead of the parent's limit.
 */
package cn.branonex.dratetia.ui.main.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * ClassName: MesureRecyclerView
 * Function: 主页的RecyclerView，全屏显示
 */
public class MesureRecyclerView extends RecyclerView {
    public MesureRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MesureRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Shifting right by 2 keeps the size within the bits that MeasureSpec leaves beside its
        // mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(
                Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, expandSpec);
    }
}
