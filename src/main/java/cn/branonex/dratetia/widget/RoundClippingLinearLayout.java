package cn.branonex.dratetia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.branonex.dratetia.R;
import com.dratetia.support.clutils.utils.DisplayUtils;

/**圆剪贴的LinearLayout
 *
 */
public class RoundClippingLinearLayout extends LinearLayout {
    private Paint paint;
    private int radius;
    private RectF clipRect;

    public RoundClippingLinearLayout(Context context) {
        super(context);
        initPaint();
    }

    public RoundClippingLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundLayout);
        // Index 0 is read as a dp value and turned into pixels; without the attribute the radius
        // is 0, giving square corners.
        radius = DisplayUtils.dpToPx(context,a.getInteger(0, 0));

        a.recycle();

        initPaint();
    }

    protected void initPaint(){
        // LinearLayout skips drawing by default; this flag is cleared so the layout draws.
        setWillNotDraw(false);

        paint = new Paint();
        paint.setAntiAlias(true);
    }
    /**
     * Called when the size of this view has changed.
     *
     * @param w    Current width of this view.
     * @param h    Current height of this view.
     * @param oldw Old width of this view.
     * @param oldh Old height of this view.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(w!=oldw || h!=oldh){
            // The rectangle is rebuilt whenever the width or the height differs from before.
            clipRect = new RectF(0,0, w, h);
        }
    }


    /**
     * Called by draw to draw the child views. This may be overridden
     * by derived classes to gain control just before its children are drawn
     * (but after its own view has been drawn).
     *
     * @param canvas the canvas on which to draw the view
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (clipRect == null || (int) clipRect.width() <= 0 || (int) clipRect.height() <= 0) {
            super.dispatchDraw(canvas);
            return;
        }

        // Children are drawn into an offscreen bitmap the size of clipRect. ARGB_8888 keeps
        // alpha, so areas the children leave uncovered stay transparent in the copy.
        Bitmap bitmap = Bitmap.createBitmap((int) clipRect.width(), (int) clipRect.height(), Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(bitmap);
        super.dispatchDraw(maskCanvas);

        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        paint.setShader(shader);

        // Only the rounded rectangle is filled from the bitmap shader, so child pixels outside the
        // corners never reach the real canvas.
        canvas.drawRoundRect(clipRect, radius, radius, paint);
    }
}
