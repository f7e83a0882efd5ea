/*
 * A vertical index strip that draws one character per equal-height row and scrolls a
 * PinnedSectionListView to the section under the finger. The characters default to $, A to Z and
 * #, and setSideData can replace them. Row height is recomputed on each draw and reused by touch
 * handling to turn a y position into a row. setListView must be called before any touch. While
 * touched, the strip shows a background and an optional overlay of the current character; other
 * touch actions clear both.
 */
package cn.branonex.baojia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.branonex.baojia.R;

import com.hb.views.PinnedSectionListView;

import java.util.List;

public class StickyListSideBar extends View {
    Paint paint;

    public interface SectionPositionProvider {
        int getPositionForSection2(char section);
    }

    private PinnedSectionListView listView;
    private TextView overlayText;
    private char[] sideChars;
    private SectionPositionProvider adapter = null;
    /**
     * Pixel height of one character row; touch mapping divides by it, so it only matches the view
     * after a draw has set it.
     */
    private int itemHeight = 20;

    public StickyListSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public StickyListSideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        sideChars = new char[]{
                '$',
                'A',
                'B',
                'C',
                'D',
                'E',
                'F',
                'G',
                'H',
                'I',
                'J',
                'K',
                'L',
                'M',
                'N',
                'O',
                'P',
                'Q',
                'R',
                'S',
                'T',
                'U',
                'V',
                'W',
                'X',
                'Y',
                'Z',
                '#'
        };
        paint = new Paint();
        paint.setColor(0xff555555);
        paint.setTextSize(getContext().getResources().getDimension(R.dimen.bj_g_text_size_small2));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // Example: 560 px high with 28 characters gives 20 px rows, and character i is drawn with
        // its baseline at the bottom of row i.
        itemHeight = getMeasuredHeight() / sideChars.length;
        // Horizontal centre; with the paint's CENTER alignment each character is centred on it.
        int mW = getMeasuredWidth() / 2;
        for (int i = 0; i < sideChars.length; i++) {
            String chars = String.valueOf(sideChars[i]);
            canvas.drawText(chars, mW, itemHeight * (i + 1), paint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);

        int position = (int)(event.getY()) / itemHeight;

        // The clamping maps drags past either end to the first or last character.
        if (position >= sideChars.length) {
            position = sideChars.length - 1;
        } else if (position < 0) {
            position = 0;
        }

        switch ((event.getAction())) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundResource(R.drawable.bj_shape_sidebar);

                // Row 0 always scrolls to the top without a provider lookup or overlay update,
                // whatever character it holds.
                if (position == 0) { // scroll to top
                    listView.setSelection(0);
                    return true;
                }
                if (overlayText != null) {
                    overlayText.setVisibility(View.VISIBLE);
                    overlayText.setText("" + sideChars[position]);
                }
                // Without a provider, the list's adapter is used, so it must implement
                // SectionPositionProvider.
                if (adapter == null) {
                    adapter = (SectionPositionProvider)listView.getAdapter();
                }
                int index = adapter.getPositionForSection2(sideChars[position]);
                // A result of -1 means the character has no section, so the list stays where it
                // is.
                if (index == -1) {
                    return true;
                }
                listView.setSelection(index);
                break;
            // Up, cancel and any other action remove the touch feedback.
            default:
                setBackgroundColor(Color.TRANSPARENT);
                if (overlayText != null) {
                    overlayText.setVisibility(View.INVISIBLE);
                }
                break;
        }
        // Every event is consumed, so the strip keeps receiving the move and up events of the
        // gesture.
        return true;
    }

    public void setSideData(List<String> sideData) {
        sideChars = new char[sideData.size()];
        for (int i = 0; i < sideData.size(); i++) {
            // Only the first character of each string is used, so each string must be non-empty.
            sideChars[i] = sideData.get(i).charAt(0);
        }
        invalidate();
    }

    public void setTextView(TextView textView) {
        this.overlayText = textView;
    }

    public void setListView(PinnedSectionListView _list, SectionPositionProvider adapter) {
        this.listView = _list;
        this.adapter = adapter;
    }
}
