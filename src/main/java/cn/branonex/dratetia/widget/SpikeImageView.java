/*
 * ImageView whose height is always forced to ratio times its measured width, 0.75 by default, so a
 * view 400 px wide is 300 px high. The ratio comes from a styled attribute when the view is built
 * with attributes, or from setRatio.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.branonex.dratetia.R;

public class SpikeImageView extends ImageView {


    public float ratio = 0.75f;

    public SpikeImageView(Context context) {
        super(context);
    }

    public SpikeImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpikeImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // This constructor reads the attribute, and the two-argument constructor delegates here;
        // the one-argument constructor keeps 0.75.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundedImageView,
                defStyle, 0);

        // Reads the attribute at index 0 of the RoundedImageView styleable array and falls back to
        // 0.75 when it is absent.
        ratio = a.getFloat(0, 0.75f);

        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // 拿到宽度后计算出高度
        int width = getMeasuredWidth();
        // The cast truncates: a width of 333 at 0.75 gives 249.75, so the height is 249.
        int height = (int) (ratio * width);
        setMeasuredDimension(width, height);
    }

    // 设置比例
    public void setRatio(float ratio) {
        // No layout is requested here, so the new ratio applies at the next measure pass.
        this.ratio = ratio;
    }
}
