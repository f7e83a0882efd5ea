/*
 * Shifts the whole drawing of a TextView sideways so that a left compound drawable and its text
 * sit centred together across the view's width. A view without a left drawable draws as a plain
 * TextView.
 */
package cn.branonex.dratetia.ui.activity.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 让drawableleft跟文字一起居中
 *
 */
public class LeftDrawableCenterTextView extends TextView{
   
    public LeftDrawableCenterTextView(Context context,
            AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
       
    }
   
    public LeftDrawableCenterTextView(Context context, AttributeSet attrs){
        super(context, attrs);
   
    }
   
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        if (drawables != null) {
            Drawable drawableLeft = drawables[0];
            if(drawableLeft != null) {
                String text = getText().toString();
                float textWidth = getPaint().measureText(text);
                int drawablePadding = getCompoundDrawablePadding();
                int drawableWidth;
                drawableWidth = drawableLeft.getIntrinsicWidth();
                float bodyWidth = textWidth + drawableWidth + drawablePadding;
                // Example: a 300px view with 100px of text, a 24px drawable and 8px of padding
                // gives a body of 132px and a shift of 84px. The text is measured as one line.
                canvas.translate((getWidth() - bodyWidth) / 2, 0);
            }
        }
        super.onDraw(canvas);
    }
   
   

}
