/*
 * Draws one icon at the point given to setPosition, full size at the horizontal center and smaller
 * toward the edges. onSizeChanged sets the center and range from the width; setPosition works out
 * the icon width and requests a redraw, and onDraw scales the height to match.
 */
package cn.branonex.dratetia.ui.chelunhui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.utils.objectanim.PathPoint;

public class CreatingJiayouAnimView extends View {

    private Drawable icon;
    private int posX;
    private int posY;
    private int centerX;
    private int range;
    private int iconWidth;
    private int iconHeight;

    public CreatingJiayouAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        icon = getResources().getDrawable(R.drawable.img_jiayou);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        centerX = w / 2;
        range = w / 2;
    }

    private void setPosition(PathPoint pathPoint) {
        posX = (int) pathPoint.mX;
        posY = (int) pathPoint.mY;
        // The width falls linearly from 35px at centerX as the distance grows. Example: a view 400
        // wide gives centerX and range of 200, so posX 300 yields 35*(1-100/200) = 17.5, truncated
        // to 17.
        int width = (int) (35 * (1 - ((float) Math.abs(posX - centerX)) / ((float) range)));
        // Sets a lower limit on the size: posX 350 in the example above gives 8, which is raised
        // to 15.
        iconWidth = width < 15 ? 15 : width;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(posX, posY);
        // The height keeps the drawable's aspect ratio, and the bounds start at the translated
        // origin, so posX and posY mark the icon's top-left corner.
        iconHeight = iconWidth * icon.getIntrinsicHeight() / icon.getIntrinsicWidth();
        icon.setBounds(0, 0, iconWidth, iconHeight);
        icon.draw(canvas);
        canvas.restore();
    }
}
