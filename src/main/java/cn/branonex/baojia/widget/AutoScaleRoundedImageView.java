/*
 * Rounded image view that fills the width from the parent and derives its height from the
 * drawable's intrinsic proportions. Without a drawable, or with a zero width, it measures as a
 * plain rounded view.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;

public class AutoScaleRoundedImageView extends RoundedImageView {

    /**
     * Intrinsic drawable size captured on the last measure that had a drawable and a positive
     * width.
     */
    int drawableWidth = 0;
    int drawableHeight = 0;

    public AutoScaleRoundedImageView(Context context, AttributeSet attrs) {

        super(context, attrs);
        initScreenWidth(context);

    }

    private void initScreenWidth(Context context) {

        int screenW = getResources().getDisplayMetrics().widthPixels;
    }

    public AutoScaleRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScreenWidth(context);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int width = MeasureSpec.getSize(widthMeasureSpec);

        Drawable d = getDrawable();

        if(width > 0 && d !=  null){

            drawableWidth = d.getIntrinsicWidth();
            drawableHeight = d.getIntrinsicHeight();
            // Example: width 1080 and a 540x300 drawable give ratio 2.0, so the height is
            // round(600) + 1 = 601 pixels.
            float ratio = Float.valueOf(width*1f / drawableWidth);

            // Called before the override so the superclass's measured size is replaced, not kept.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            setMeasuredDimension(width, Math.round(drawableHeight * ratio) + 1);
        }else{

            // With a width of 0 or no drawable, the rounded view measures itself normally.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }
    }

}
