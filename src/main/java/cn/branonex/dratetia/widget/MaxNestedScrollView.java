/*
 * A NestedScrollView whose height can be capped by a styled attribute. When the cap is positive,
 * measuring passes it down as an AT_MOST limit, so the view shrinks to fit short content but never
 * grows past the cap.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;

import cn.branonex.dratetia.R;

public class MaxNestedScrollView extends NestedScrollView {

    private int maxHeight;

    public MaxNestedScrollView(Context context) {
        this(context, null);
    }

    public MaxNestedScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public MaxNestedScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initAttributes(attrs);
    }

    private void initAttributes(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.MaxNestedScrollView);
            // Index 0 of the styleable is read as the cap. Having no attrs, or no value for that
            // attribute, leaves it at 0, which means no cap.
            maxHeight = a.getDimensionPixelSize(0, 0);
            a.recycle();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec,
                maxHeight > 0 ? MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }
}
