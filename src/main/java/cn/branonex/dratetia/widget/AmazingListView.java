/*
 * On each scroll, handleScroll takes the first visible position, binds the pinned view to that
 * row's section and sets pinnedHeaderVisible and pinnedHeaderTop. dispatchDraw then paints the
 * pinned view over the rows using those two fields. setPinnedHeaderView does not add the view as a
 * child, so onMeasure and layoutPinnedHeader size and place it themselves. The adapter's
 * getSectionViewType decides what happens: 0 hides the header, and 2 lets the first row push it
 * up.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A list whose sections keep their header pinned at the top: the pinned view shows the section of the
 * first visible row, and the last row of a section pushes it up as the next section arrives. The
 * adapter is a SectionedAdapter, which hears the list's scrolling and hands it on to handleScroll.
 */
public class AmazingListView extends ListView {

    private View pinnedHeaderView;
    private boolean pinnedHeaderVisible;
    /**
     * 0 normally, negative while the first row pushes the header up.
     */
    private int pinnedHeaderTop;
    private SectionedAdapter sectionedAdapter;

    public AmazingListView(Context context) {
        super(context);
    }

    public AmazingListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AmazingListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Turns off the fading edge and asks for a new layout, so onMeasure and onLayout size the new
     * view.
     */
    public void setPinnedHeaderView(View view) {
        pinnedHeaderView = view;
        if (view != null) {
            setFadingEdgeLength(0);
        }
        requestLayout();
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // With any other adapter this becomes null and handleScroll does nothing. With a
        // SectionedAdapter, the adapter replaces the list's scroll listener.
        sectionedAdapter = adapter instanceof SectionedAdapter ? (SectionedAdapter) adapter : null;
        if (sectionedAdapter != null) {
            setOnScrollListener(sectionedAdapter);
        }
    }

    /**
     * Shows the header of the section that the first visible row belongs to.
     */
    public void handleScroll(int firstVisibleItem) {
        if (pinnedHeaderView == null || sectionedAdapter == null) {
            return;
        }
        // The list's header views come before the adapter's rows, so their count is subtracted.
        // For example, first visible 3 with one header view gives adapter position 2.
        int position = firstVisibleItem - getHeaderViewsCount();
        int type = sectionedAdapter.getSectionViewType(position);
        // Type 0 hides the pinned header and skips binding.
        if (type == 0) {
            pinnedHeaderVisible = false;
            invalidate();
            return;
        }
        int section = sectionedAdapter.getSectionForPosition(position);
        sectionedAdapter.bindSection(pinnedHeaderView, position, section);
        layoutPinnedHeader();
        // For type 2, when the first child's bottom is above the header's height, the header moves
        // up by the difference. For example, bottom 30 and height 50 give a top of -20.
        pinnedHeaderTop = 0;
        if (type == 2) {
            View firstChild = getChildAt(0);
            int height = pinnedHeaderView.getHeight();
            if (firstChild != null && firstChild.getBottom() < height) {
                pinnedHeaderTop = firstChild.getBottom() - height;
            }
        }
        pinnedHeaderVisible = true;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The list measures itself first, then the pinned view is measured with the same specs,
        // because it is not a child that super would measure.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedHeaderView != null) {
            measureChild(pinnedHeaderView, widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        layoutPinnedHeader();
    }

    private void layoutPinnedHeader() {
        if (pinnedHeaderView != null) {
            // A header that has not been measured yet, for instance when handleScroll runs before
            // onMeasure, is sized to the list's width with a free height.
            if (pinnedHeaderView.getMeasuredWidth() == 0 && getWidth() > 0) {
                pinnedHeaderView.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            }
            pinnedHeaderView.layout(0, 0, pinnedHeaderView.getMeasuredWidth(), pinnedHeaderView.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Drawing after the rows puts the header on top of them. Save and restoreToCount keep the
        // translation from reaching later drawing.
        super.dispatchDraw(canvas);
        if (pinnedHeaderVisible && pinnedHeaderView != null) {
            int saved = canvas.save();
            canvas.translate(0, pinnedHeaderTop);
            drawChild(canvas, pinnedHeaderView, getDrawingTime());
            canvas.restoreToCount(saved);
        }
    }
}
