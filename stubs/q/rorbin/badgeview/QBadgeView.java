/*
 * Draws a count or text badge on a corner of a target view: bindTarget puts the target and this
 * view into a new FrameLayout at the target's place, with its id and layout params. Each setter
 * stores its value and calls invalidate, and onDraw sizes a pill from the font metrics and padding
 * and places it by gravity.
 */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

/**
 * Stands for the badgeview library's QBadgeView (the library isn't served): bound to a target, it
 * puts the target and itself in one frame and draws a rounded badge with the count (over 99 shows
 * "99+"; 0 hides it) or text on the chosen corner.
 */
public class QBadgeView extends View implements Badge {

    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int number;
    private String text;
    private float padding;
    private int gravity = Gravity.END | Gravity.TOP;
    private View target;

    public QBadgeView(Context context) {
        super(context);
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(sp(11));
        padding = dp(5);
    }

    @Override
    public Badge bindTarget(View target) {
        if (target == null) {
            throw new IllegalStateException("target view can not be null");
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        this.target = target;
        ViewParent parent = target.getParent();
        if (parent instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) parent;
            int index = group.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            group.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            frame.setId(target.getId());
            group.addView(frame, index, params);
            frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        return this;
    }

    public View getTargetView() {
        return target;
    }

    @Override
    public Badge setBadgeNumber(int number) {
        this.number = number;
        this.text = null;
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return number;
    }

    @Override
    public Badge setBadgeText(String text) {
        this.text = text;
        invalidate();
        return this;
    }

    /** What the badge shows: the text, else the count (empty when 0). */
    @Override
    public String getBadgeText() {
        if (text != null) {
            return text;
        }
        // A negative count shows nothing in this stub, unlike the badgeview library, where a
        // negative count draws a dot without text.
        if (number <= 0) {
            return "";
        }
        return number > 99 ? "99+" : String.valueOf(number);
    }

    @Override
    public Badge setBadgeTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeTextSize(float size, boolean isSpValue) {
        textPaint.setTextSize(isSpValue ? sp(size) : size);
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgePadding(float padding, boolean isDpValue) {
        this.padding = isDpValue ? dp(padding) : padding;
        invalidate();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge a(float padding, boolean isDpValue) {
        return setBadgePadding(padding, isDpValue);
    }

    @Override
    public Badge b(int gravity) {
        return setBadgeGravity(gravity);
    }

    @Override
    public Badge b(float size, boolean isSpValue) {
        return setBadgeTextSize(size, isSpValue);
    }

    @Override
    public Badge c(int number) {
        return setBadgeNumber(number);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String shown = getBadgeText();
        if (text == null && shown.isEmpty()) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float textHeight = fm.descent - fm.ascent;
        float height = textHeight + padding;
        float width = Math.max(height, textPaint.measureText(shown) + padding * 2);
        float left = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.START
                || (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.LEFT ? 0 : getWidth() - width;
        float top = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM ? getHeight() - height : 0;
        rect.set(left, top, left + width, top + height);
        canvas.drawRoundRect(rect, height / 2, height / 2, backgroundPaint);
        canvas.drawText(shown, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
    }
}
