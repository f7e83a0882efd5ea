/*
 * Image view whose measured height always equals its measured width.
 */
package cn.branonex.dratetia.ui.main.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 正方形ImageView
 * 
 */
public class SquareImageView extends ImageView {
	public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first, and its width is then reused as the height, so the height
        // spec is ignored.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int squareWidth = getMeasuredWidth();
        setMeasuredDimension(squareWidth, squareWidth);
    }

}
