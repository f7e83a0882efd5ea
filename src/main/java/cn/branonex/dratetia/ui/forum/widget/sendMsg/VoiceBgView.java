/*
 * Image view that can paint a filled light-blue circle behind its drawable, centred in the view.
 * Each setTempRadius call sets the drawn radius, turns the circle on and redraws. A separate base
 * radius is recomputed at every measure pass.
 */
package cn.branonex.dratetia.ui.forum.widget.sendMsg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;

import androidx.appcompat.widget.AppCompatImageView;

import cn.branonex.dratetia.R;

import com.dratetia.support.clutils.utils.DensityUtils;

public class VoiceBgView extends AppCompatImageView{

    private Paint paint;
    /**
     * radius is the base size, derived in onMeasure or set directly; tempRadius is the size that
     * is actually drawn.
     */
    private int radius, tempRadius;
    private boolean showCircle = false;
    private int measuredWidth;
    private Drawable drawable;

    public VoiceBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
        paint.setColor(0xFFBDEDEF);
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        drawable = getResources().getDrawable(R.drawable.ic_v_k);
        DensityUtils.dip2px(30.0F);
    }

    public int getRadius() {
        return radius;
    }

    public int getTempRadius() {
        return tempRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // the circle is drawn first so the image stays on top of it
        if (showCircle) {
            canvas.drawCircle(getWidth() / 2, getHeight() / 2, tempRadius, paint);
        }
        super.onDraw(canvas);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = getMeasuredWidth();
        getMeasuredHeight();
        // Half the width less 30 dp: a 300 px wide view on a 2x screen gives 150 - 60 = 90 px. Any
        // value passed to setRadius is replaced at the next measure.
        radius = measuredWidth / 2 - DensityUtils.dip2px(30.0F);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidate();
    }
    public void setTempRadius(int tempRadius) {
        this.tempRadius = tempRadius;
        this.showCircle = true;
        Log.v("tempRadius",""+tempRadius);
        invalidate();
    }
}
