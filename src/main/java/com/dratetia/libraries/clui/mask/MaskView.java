package com.dratetia.libraries.clui.mask;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

/**
 * A view laid over the screen to dim it for a guide: filled with the mask colour. Type 1 masks
 * take every touch (the guide is closed with a click), type 0 let touches through.
 */
public class MaskView extends View {

    private int type;
    private int maskColor = 0x99000000;

    public MaskView(Context context) {
        super(context);
    }

    public MaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
        setClickable(type == 1);
    }

    public void setMaskColor(int color) {
        maskColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(maskColor);
    }
}
