/*
 * Works like SideBar but drives a StickyListHeadersListView instead of a ListView, and declares
 * its own LetterPositionProvider interface that the list's adapter must implement. It draws 28
 * characters ('$', A to Z and '#') in equal slots. While a finger is down or moving, it maps the
 * touch y to a slot and selects the matching row.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.branonex.dratetia.R;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class StickyListSideBar extends View {
    Paint paint;
    private char[] letters;
    private LetterPositionProvider positionProvider = null;
    private StickyListHeadersListView listView;
    private TextView textView;
    /**
     * Slot height in pixels; it stays 20 until onDraw derives it from the measured height.
     */
    private int itemHeight = 20;

    public StickyListSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    private void initPaint(Context context) {
        letters = new char[]{
                '$',
                'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P',
                'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z', '#'};

        paint = new Paint();
        paint.setColor(0xFFAAAAAA);
        paint.setTextSize(getContext().getResources().getDimension(R.dimen.textAA_1));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division: a 280 px view gives 10 px slots, so the last character, index 27, has
        // its baseline at 280.
        itemHeight = getMeasuredHeight() / letters.length;
        float viewCenterX = getMeasuredWidth() / 2;
        for (int i = 0; i < letters.length; i++) {
            String xp = String.valueOf(letters[i]);
            canvas.drawText(xp, viewCenterX, itemHeight * (i + 1), paint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // Example with 10 px slots: y = 255 gives index 25, 'Y'; a touch below the view clamps to
        // 27, '#', and one above it to 0.
        int toPosition = (int) event.getY() / itemHeight;
        if (toPosition >= letters.length) {
            toPosition = letters.length - 1;
        } else if (toPosition < 0) {
            toPosition = 0;
        }

        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            setBackgroundResource(R.drawable.bg_sidebar);
            // Index 0, '$', selects row 0 and returns before the text view or the provider is
            // used.
            if (toPosition == 0) {
                listView.setSelection(0);
                return true;
            }

            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText("" + letters[toPosition]);
            }

            // A provider that is still null is read again from the adapter; if there is none, the
            // touch is consumed without scrolling.
            if (positionProvider == null) {
                positionProvider = (LetterPositionProvider) listView.getAdapter();
                if (positionProvider == null) {
                    return true;
                }
            }

            int position = positionProvider.getPositionForLetter(letters[toPosition]);
            // No row matches this letter, so the list is left where it is.
            if (position == -1) {
                return true;
            }
            listView.setSelection(position);
        } else {
            // Release, cancel and other actions restore the transparent background and hide the
            // letter view.
            setBackgroundColor(getResources().getColor(R.color.transparent));
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        }
        return true;
    }

    public void setListView(StickyListHeadersListView mListView) {
        listView = mListView;
        // Must run before the first touch, since onTouchEvent uses listView directly; the cast
        // throws ClassCastException if the adapter does not implement this class's interface.
        positionProvider = (LetterPositionProvider) listView.getAdapter();
    }

    public void setTextView(TextView mTextView) {
        this.textView = mTextView;
    }

    public interface LetterPositionProvider {
        public int getPositionForLetter(char section);


    }


    public StickyListSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initPaint(context);
    }
}
