/*
 * Draws a vertical strip of letters centred in the view and turns finger positions into letter
 * picks. onDraw and onTouchEvent share one layout rule, top() plus itemHeight per letter, and one
 * piece of state, choose. Touch updates choose and calls the listener, and the next draw
 * highlights that index.
 */
package com.dratetia.libraries.clui.sidebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The letters of a side bar, one under another, each itemHeight tall and centred as a group. A
 * finger on the bar picks the letter under it (drawn in the chosen colour and size on a round
 * mark) and tells the listener; lifting it hides the tip.
 */
public class QuickSideBarListView extends View {

    private final List<Character> letters = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor = Color.parseColor("#666666");
    private int textColorChoose = Color.parseColor("#333333");
    private float textSize;
    private float textSizeChoose;
    private float itemHeight;
    private float radius;
    private int backgroundChoose = Color.parseColor("#ffd500");
    /**
     * The index of the highlighted letter. It is -1 when no letter is highlighted, as after
     * setLetters or after the finger lifts.
     */
    private int choose = -1;
    private QuickSideBarTouchListener listener;

    public QuickSideBarListView(Context context) {
        this(context, null);
    }

    public QuickSideBarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Defaults scale with screen density: 12dp text, 15dp per letter and a 7.5dp mark, which
        // is half an item, so the round mark spans the item's height.
        float density = context.getResources().getDisplayMetrics().density;
        textSize = textSizeChoose = 12 * density;
        itemHeight = 15 * density;
        radius = 7.5f * density;
    }

    public void setLetters(List<Character> letters) {
        this.letters.clear();
        if (letters != null) {
            this.letters.addAll(letters);
        }
        choose = -1;
        invalidate();
    }

    /**
     * This setter and the ones below only store the value; it shows at the next draw.
     */
    public void setMTextColor(int color) {
        textColor = color;
    }

    public void setMTextColorChoose(int color) {
        textColorChoose = color;
    }

    public void setMTextSize(float size) {
        textSize = size;
    }

    public void setMTextSizeChoose(float size) {
        textSizeChoose = size;
    }

    public void setMItemHeight(float height) {
        itemHeight = height;
    }

    public void setRadius(float radius) {
        this.radius = radius;
    }

    public void setBackgroundChoose(int color) {
        backgroundChoose = color;
    }

    public void setOnQuickSideBarTouchListener(QuickSideBarTouchListener listener) {
        this.listener = listener;
    }

    private float top() {
        // This centres the group vertically. With a height of 300px, 10 letters and an itemHeight
        // of 15px, the first letter's top is at (300 - 150) / 2 = 75.
        return (getHeight() - itemHeight * letters.size()) / 2f;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float top = top();
        float cx = getWidth() / 2f;
        for (int i = 0; i < letters.size(); i++) {
            float cy = top + itemHeight * i + itemHeight / 2;
            if (i == choose) {
                paint.setColor(backgroundChoose);
                canvas.drawCircle(cx, cy, radius, paint);
            }
            paint.setColor(i == choose ? textColorChoose : textColor);
            paint.setTextSize(i == choose ? textSizeChoose : textSize);
            paint.setTextAlign(Paint.Align.CENTER);
            // Subtracting the mean of ascent (negative) and descent centres the glyphs on cy. For
            // example, with ascent -11 and descent 3, the baseline is cy + 4.
            canvas.drawText(String.valueOf(letters.get(i)), cx, cy - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (letters.isEmpty()) {
            return super.onTouchEvent(event);
        }
        // With top 75 and itemHeight 15, y = 100 gives (25 / 15) = 1.66, so index 1. The cast
        // truncates toward zero, so a touch less than one item above the group also gives 0.
        int index = (int) ((event.getY() - top()) / itemHeight);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index >= 0 && index < letters.size()) {
                    // The listener hears a letter only when the finger reaches a new one, but the
                    // tip is asked to show on every in-range down or move.
                    if (index != choose && listener != null) {
                        listener.onLetterTouched(letters.get(index), index, event.getY());
                    }
                    choose = index;
                    if (listener != null) {
                        listener.setTipVisible(true);
                    }
                    invalidate();
                }
                // Returning true even outside the letters keeps the gesture, so later moves and
                // the final up still arrive here.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                choose = -1;
                if (listener != null) {
                    listener.setTipVisible(false);
                }
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
