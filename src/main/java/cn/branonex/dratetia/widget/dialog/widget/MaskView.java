/*
 * A view that paints a solid mask with a transparent circle cut from its centre, drawn through a
 * bitmap it keeps between frames. The mask colour comes from the first mask styleable attribute,
 * and an unset or transparent colour falls back to black.
 */
package cn.branonex.dratetia.widget.dialog.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;

import cn.branonex.dratetia.R;

public class MaskView extends View {

    private Paint clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Canvas maskCanvas;
    private Bitmap maskBitmap;
    private int color;

    public MaskView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        TypedArray typedArray = context.obtainStyledAttributes(
                attrs, R.styleable.mask, defStyle, 0);
        color = typedArray.getColor(0, Color.TRANSPARENT);
        typedArray.recycle();

        clearPaint.setColor(Color.TRANSPARENT);
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
    }

    public MaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        int radius = Math.min(width, height) / 2;

        // The bitmap is sized from the measured size at the first draw and reused afterwards.
        if(maskBitmap == null || maskCanvas == null) {
            maskBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            maskCanvas = new Canvas(maskBitmap);
        }

        // 填充遮罩色，并在中间挖出一个透明圆
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        maskCanvas.drawColor(color == Color.TRANSPARENT ? Color.BLACK : color);
        // The CLEAR paint erases pixels inside the circle; for a 200x100 view the radius is 50, so
        // a circle of radius 45 is cleared around (100, 50).
        maskCanvas.drawCircle(width / 2, height / 2, radius - 5, clearPaint);

        canvas.drawBitmap(maskBitmap, 0, 0, null);
    }
}
