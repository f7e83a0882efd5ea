/*
 * Rounded image view that always measures as a square whose side is the width from the parent's
 * measure spec.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;

public class AdjustWidthRoundedImageView extends RoundedImageView {

    public AdjustWidthRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustWidthRoundedImageView(Context context, AttributeSet attrs,
                                       int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // super still runs so the view's own measuring takes place, and its result is then
        // replaced with width by width. An UNSPECIFIED width spec can carry size 0, which gives a
        // 0x0 view.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(width, width);
    }
}
