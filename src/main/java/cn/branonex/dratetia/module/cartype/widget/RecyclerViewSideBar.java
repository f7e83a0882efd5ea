/*
 * Draws a vertical index of '#' and A to Z and scrolls a RecyclerView to the section under the
 * finger. onDraw splits the measured height evenly among the letters and stores that slot height,
 * which onTouchEvent uses to turn a touch's y into a letter. The list's adapter must implement
 * SectionIndexer to turn a letter into a position, and until setListView is called, touches are
 * not consumed.
 */
package cn.branonex.dratetia.module.cartype.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import com.dratetia.support.clutils.utils.DensityUtils;

public class RecyclerViewSideBar extends View{

    /**
     * item高度
     */
    private int itemHeight = 20;
    /**
     * 索引字符
     */
    private char[] sections;
    private RecyclerView recyclerView;

    private TextView hintView;

    private SectionIndexer adapter = null;


    public RecyclerViewSideBar(Context context) {
        super(context);
        initPaint(context);
    }

    public RecyclerViewSideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public RecyclerViewSideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    /**
     * 初始化
     */
    private void initPaint(Context context) {
        sections = new char[]{'#', 'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N',
                'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
        paint = new Paint();
        paint.setColor(0xff3aacfa);
        paint.setTextSize(DensityUtils.dp2px(context, 10));
        paint.setAntiAlias(true);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    Paint paint;

    public void setListView(RecyclerView _recyclerView) {
        this.recyclerView = _recyclerView;
        // A null adapter casts to null and is fetched again on the next touch; a non-null adapter
        // that does not implement SectionIndexer throws ClassCastException here.
        adapter = (SectionIndexer) recyclerView.getAdapter();
    }

    public void setTextView(TextView hintView) {
        this.hintView = hintView;
    }

    public interface SectionIndexer {
        /**
         * Returns the list position for a letter, or -1 when there is none, which leaves the list
         * where it is.
         */
        int positionForSection(char section);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        if (recyclerView != null && sections.length > 0) {
            //判断选择的位置
            final int index = (int) event.getY() / itemHeight;
            int selectIndex;
            if (index >= sections.length) {
                selectIndex = sections.length - 1;
            } else if (index < 0) {
                selectIndex = 0;
            } else {
                selectIndex = index;
            }
            if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
                setBackgroundResource(R.drawable.shape_sidebar_bg);
                if (hintView != null) {
                    hintView.setVisibility(View.VISIBLE);
                    hintView.setText(String.valueOf(sections[selectIndex]));
                }
                if ('#' == sections[selectIndex]) {
                    recyclerView.scrollToPosition(0);
                    return true;
                }

                if (adapter == null) {
                    adapter = (SectionIndexer) recyclerView.getAdapter();
                }

                int position = adapter.positionForSection(sections[selectIndex]);
                if (position == -1) {
                    return true;
                }
                recyclerView.scrollToPosition(position);
            } else {
                // Up, cancel and every other action end the gesture by clearing the highlight and
                // hiding the hint.
                setBackgroundResource(android.R.color.transparent);
                if (hintView != null)
                    hintView.setVisibility(View.INVISIBLE);
            }
            return true;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (sections.length > 0) {
            itemHeight = getMeasuredHeight() / sections.length;
            float xPos = getMeasuredWidth() / 2;
            for (int i = 0; i < sections.length; i++) {
                // Align.CENTER centres each letter on xPos, and its baseline sits at the bottom of
                // its slot.
                canvas.drawText(String.valueOf(sections[i]), xPos, itemHeight * (i + 1), paint);
            }
        }
        super.onDraw(canvas);
    }
}
