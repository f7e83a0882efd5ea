/*
 * Image view that keeps the parent's width and sets its height from the drawable's intrinsic
 * aspect ratio. It falls back to normal measuring when the width is 0 or no drawable is set.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AutoScaleImageVIew extends ImageView {

    /**
     * Intrinsic size of the drawable, refreshed on each measure that has a drawable and a positive
     * width.
     */
    int drawableWidth = 0;
    int drawableHeight = 0;

    public AutoScaleImageVIew(Context context, AttributeSet attrs) {

        super(context, attrs);
        initScreenWidth(context);

    }

    private void initScreenWidth(Context context) {

        int screenW = getResources().getDisplayMetrics().widthPixels;
    }

    public AutoScaleImageVIew(Context context, AttributeSet attrs, int defStyle) {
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
            // Example: width 720 and a 360x200 drawable give ratio 2.0 and height round(400) + 1 =
            // 401.
            float ratio = Float.valueOf(width*1f / drawableWidth);

            // super runs first so that the setMeasuredDimension call below has the final say.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            setMeasuredDimension(width, Math.round(drawableHeight * ratio) + 1);
        }else{

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        }


    }
}
