/*
 * Draws a vertical index strip and scrolls a RecyclerView as the user touches it. A touch's Y
 * coordinate is divided by the row height to pick an entry, the entry is echoed in an optional
 * TextView, and the list scrolls to the position that the adapter, acting as LetterIndexer,
 * reports for that letter. Touches are ignored until setListView has been called. itemHeight is
 * recomputed from the measured height on each onDraw.
 */
package cn.branonex.dratetia.widget.logic;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cn.branonex.dratetia.R;

import com.dratetia.support.clutils.utils.DensityUtils;

/**
 * RecyclerView 侧边栏
 */
public class RecyclerViewSideBar extends View {
    /**
     * '友'、'#' 及 26 个字母
     */
    private char[] letters;
    private LetterIndexer indexer = null;
    private TextView textView;
    private RecyclerView listView;
    Paint paint;
    /**
     * Starts at 20 px and is replaced on each draw by the measured height divided by 28. For
     * example, a height of 560 gives 20 px per entry.
     */
    private int itemHeight = 20;

    public RecyclerViewSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public RecyclerViewSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    private void initPaint(Context context) {
        letters = new char[]{
                '友', '#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'
        };
        paint = new Paint();
        paint.setColor(0xff3aacfa);
        paint.setTextSize(DensityUtils.dipToPx(10.0F));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Integer division: any leftover pixels below the last entry are not assigned to an entry.
        itemHeight = getMeasuredHeight() / letters.length;

        float posLeaf = getMeasuredWidth() / 2;
        for (int i = 0; i < letters.length; i++) {
            // Each entry's baseline sits at the bottom of its slot. With itemHeight 20, entry 0 is
            // drawn at y=20 and 'A' (index 2) at y=60.
            canvas.drawText(String.valueOf(letters[i]), posLeaf, itemHeight * (i + 1), paint);
        }
        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (listView == null) {
            return false;
        }
        // With itemHeight 20, a touch at y=45 gives index 2, which is 'A'. Touches above or below
        // the strip are clamped to the first or last entry.
        int index = (int) event.getY() / itemHeight;
        if (index >= letters.length) {
            index = letters.length - 1;
        } else if (index < 0) {
            index = 0;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN
                || event.getAction() == MotionEvent.ACTION_MOVE) {
            // The strip gets a background and the letter preview is shown only while the finger is
            // down or moving.
            setBackgroundResource(R.drawable.shape_sidebar_bg);
            if (textView != null) {
                textView.setVisibility(View.VISIBLE);
                textView.setText(String.valueOf(letters[index]));
            }
            // The first entry scrolls straight to the top and does not consult the indexer.
            if ('友' == letters[index]) {
                listView.scrollToPosition(0);
                return true;
            }
            // 获得position
            if (indexer == null) {
                // The adapter is looked up again here because it may not have been set when
                // setListView ran. It must implement LetterIndexer.
                indexer = (LetterIndexer) listView.getAdapter();
                if (indexer == null) {
                    return true;
                }
            }
            int position = indexer.getPosition(letters[index]);
            // -1 means the letter has no matching position, so the list stays where it is.
            if (position == -1) {
                return true;
            }
            // 直接定位到该类的位置
            listView.scrollToPosition(position);
        } else {
            // Every other action, such as UP or CANCEL, clears the background and hides the
            // preview.
            setBackgroundResource(android.R.color.transparent);
            if (textView != null) {
                textView.setVisibility(View.INVISIBLE);
            }
        }
        return true;
    }

    public void setListView(RecyclerView _listView) {
        listView = _listView;
        indexer = (LetterIndexer) _listView.getAdapter();
    }

    public void setTextView(TextView mTextDialog) {
        this.textView = mTextDialog;
    }

    /**
     * Implemented by the RecyclerView adapter. It returns the adapter position to scroll to for a
     * letter, or -1 if there is none.
     */
    public interface LetterIndexer {
        int getPosition(char letter);
    }

}
