/*
 * Sizes an ImageView to its drawable's intrinsic size times a factor, ignoring the parent's
 * constraints whenever a drawable is set.
 */
package cn.branonex.dratetia.ui.discovery.tools.queryviolation.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Scales the captcha image by a factor chosen from its height and the screen width.
 */

public class CaptchaImageVIew extends ImageView {

    /**
     * Intrinsic size of the drawable, refreshed on every measure.
     */
    int imageWidth = 0;
    int imageHeight = 0;
    /**
     * 屏幕的宽度
     */
    int screenWidth = 0;

    public CaptchaImageVIew(Context context) {
        super(context);
        readScreenWidth(context);
    }

    public CaptchaImageVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
        readScreenWidth(context);
    }

    public CaptchaImageVIew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readScreenWidth(context);
    }

    /**
     * 获取屏幕的宽度
     */
    private void readScreenWidth(Context context) {
        // Uses the view's own resources; the context argument is not read.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Short images get a larger factor, and wide screens a larger one again. Height 200 or more
     * gives 1.5 on screens wider than 500px and 1 otherwise; shorter images get 2.5 or 1.5. A
     * 120×40 image on a 1080px screen becomes 300×100.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        /**
         * 放大系数
         */
        float radio;
        Drawable drawable = getDrawable();
        if (drawable != null) {
            imageWidth = drawable.getIntrinsicWidth();
            imageHeight = drawable.getIntrinsicHeight();
            if(imageHeight>= 200){
                radio = screenWidth > 500 ? 1.5f:1f;
            }else {
                radio  = screenWidth > 500 ? 2.5f:1.5f;
            }
            // super runs first so the ImageView's own measuring happens, then its result is
            // replaced by the scaled size.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            setMeasuredDimension(Math.round(imageWidth * radio),Math.round(imageHeight * radio));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
