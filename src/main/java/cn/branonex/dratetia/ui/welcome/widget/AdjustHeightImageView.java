/*
 * Sizes an image view to the height its parent offers and derives the width from the drawable's
 * intrinsic aspect ratio. The drawable's size is read once, when the view is built from its layout
 * attributes.
 */
package cn.branonex.dratetia.ui.welcome.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AdjustHeightImageView extends ImageView {

    int imageWidth = 0;
    int imageHeight = 0;

    public AdjustHeightImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDrawableSize(context);
    }

    /**
     * Runs from both constructors, so the drawable must already be set by the layout attributes at
     * that point.
     */
    private void initDrawableSize(Context context) {
        Drawable d = getDrawable();
        imageWidth = d.getIntrinsicWidth();
        imageHeight = d.getIntrinsicHeight();
    }

    public AdjustHeightImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDrawableSize(context);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int parentHeight = View.MeasureSpec.getSize(heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Example: a 400x200 drawable in a 100px-high slot gives scale 0.5 and a measured width of
        // 200. The width spec is not consulted.
        float scale = parentHeight * 1.0f / imageHeight;
        int viewWidth = Math.round(imageWidth * scale);
        setMeasuredDimension(viewWidth, parentHeight);
    }
}
