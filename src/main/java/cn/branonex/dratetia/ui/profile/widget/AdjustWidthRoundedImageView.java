/*
 * A RoundedImageView measured as a square whose side is the width from the width spec.
 */
package cn.branonex.dratetia.ui.profile.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.dratetia.libraries.clui.image.roundimg.RoundedImageView;

public class AdjustWidthRoundedImageView extends RoundedImageView {


    public AdjustWidthRoundedImageView(Context context) {
        super(context);
    }

    public AdjustWidthRoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustWidthRoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both dimensions take the spec's size whatever the mode or drawable; a 300-pixel width
        // gives a 300x300 view, and the height spec is ignored.
        setMeasuredDimension(width, width);
    }

}
