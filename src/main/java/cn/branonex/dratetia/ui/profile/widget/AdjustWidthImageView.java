/*
 * Sizes the view to the offered width and derives the height from the drawable's aspect ratio;
 * without a drawable it measures as a plain ImageView.
 */
package cn.branonex.dratetia.ui.profile.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView在onMeasure里根据Drawable的宽高比按宽度调整高度
 */
@SuppressLint("AppCompatCustomView")
public class AdjustWidthImageView extends ImageView {
    int intrinsicWidth = 0;
    int intrinsicHeight = 0;

    public AdjustWidthImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AdjustWidthImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    private void init(Context context){

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        if(drawable!=null) {
            intrinsicWidth = drawable.getIntrinsicWidth();
            intrinsicHeight = drawable.getIntrinsicHeight();
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // super.onMeasure runs first so ImageView does its own measuring, then its result is
            // overwritten.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            // Example: width 1080 with a 540x300 drawable gives scale 2 and height 600. The height
            // spec and the width mode are ignored, so the width is always the spec's size.
            final float scale = (width * 1.0f / intrinsicWidth);
            int newHeight = Math.round(intrinsicHeight * scale);
            setMeasuredDimension(width, newHeight);
        }else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
