/*
 * Widens itself when its natural width is not greater than its height, so short text sits in a
 * near-square box.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.dratetia.support.clutils.utils.DensityUtils;

/**
 * 宽度不大于高度时，把宽度设为高度加 2dp，使视图接近正方形。
 */
public class SquareTextView extends AppCompatTextView {

    public SquareTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SquareTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();

        // A wider view is simply measured again with the original specs, so its size is unchanged.
        if (width > height) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            // Example: a natural 40 x 48 px at density 3 becomes exactly 54 x 48 (height plus
            // 2dp); the exact specs override the parent's limits.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(height + DensityUtils.dp2px(2), MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
