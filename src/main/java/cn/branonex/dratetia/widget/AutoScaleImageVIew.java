/*
 * Measures an ImageView so that its height follows the drawable's aspect ratio at whatever width
 * the parent offers. When there is no drawable or the width is zero, it falls back to the normal
 * ImageView measure. Each measure pass with a drawable refreshes the two cached intrinsic-size
 * fields.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

public class AutoScaleImageVIew extends ImageView{
    
    int drawableWidth = 0;
    int drawableHeight = 0;

    public AutoScaleImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        initView(context);
    }

    public AutoScaleImageVIew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        initView(context);
    }

    private void initView(Context context) {
        
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        Drawable d = getDrawable();
        if(d != null && measuredWidth > 0) {
            drawableWidth = d.getIntrinsicWidth();
            drawableHeight = d.getIntrinsicHeight();
            // Keep the drawable's aspect ratio at the measured width
            float scale = 1f * measuredWidth / drawableWidth;
            // super.onMeasure runs first so the view's own measure bookkeeping is done, then
            // setMeasuredDimension overrides its result. Example: a width of 600 and a 300x200
            // drawable give a scale of 2.0 and a height of 400.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(measuredWidth, Math.round(drawableHeight * scale));
        }
        else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
    
    
}
