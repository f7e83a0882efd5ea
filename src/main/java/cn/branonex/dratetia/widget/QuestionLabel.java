/*
 * Lays out its children left to right as wrapping labels in at most two rows, with the last child
 * serving as a "more" view. onMeasure takes that last child as moreView and adds up row widths and
 * heights until the second wrap. It sizes the group to that content plus padding unless a spec is
 * EXACTLY. onLayout rebuilds the parallel row lists, reserves room for moreView on the second row
 * and places each row according to the gravity attribute. Both passes cast child params to
 * MarginLayoutParams, which the generateLayoutParams overrides supply.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.dratetia.R;

import java.util.ArrayList;
import java.util.List;

public class QuestionLabel extends ViewGroup {
    private View moreView;
    /**
     * Row limit used by onLayout; onMeasure stops at its own literal 2 instead.
     */
    private int maxLines = 2;


    public QuestionLabel(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionLabel(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.questionLabel);
        // Index 1 of the questionLabel styleable. The default -1 starts rows at the left padding,
        // 0 centers each row and 1 aligns it right.
        gravity = attributes.getInt(1, -1);
        attributes.recycle();

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The lists are rebuilt on every layout pass; currentRow may still be the list last added
        // to rows, so clearing it here reuses that list.
        rows.clear();
        rowHeights.clear();
        rowWidths.clear();
        currentRow.clear();

        // how many rows are there?
        final int width = getWidth();
        final int count = getChildCount();
        int rowWidth = 0;//已经使用的长度
        int rowHeight = 0;
        int lines = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);

            if (child.getVisibility() == GONE) continue;

            final MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();
            final int childWidth = child.getMeasuredWidth();
            final int childHeight = child.getMeasuredHeight();

            if (rowWidth + childWidth + lp.leftMargin + lp.rightMargin >
                    width - getPaddingLeft() - getPaddingRight()) {
                lines++;
                // At the row limit the loop ends, and this child and all later ones are placed in
                // no row. If moreView was reserved on this row, it is moved to the end so it
                // follows the labels that fit.
                if (lines >= maxLines) {

                    if (currentRow.contains(moreView)) {
                        currentRow.remove(moreView);
                        currentRow.add(moreView);
                    }
                    break;
                }
                // Closes the finished row; the three lists stay parallel, with index i describing
                // the same row in each.
                rowHeights.add(rowHeight);
                rows.add(currentRow);
                rowWidths.add(rowWidth);

                rowHeight = lp.topMargin + childHeight + lp.bottomMargin;
                currentRow = new ArrayList<View>();
                rowWidth = 0;
            }

            rowWidth += lp.leftMargin + childWidth + lp.rightMargin;
            rowHeight = Math.max(rowHeight, lp.topMargin + childHeight
                    + lp.bottomMargin);


            // On the last allowed row, moreView is inserted once, ahead of the first child placed
            // there. Its width and height are counted, so later children wrap while leaving room
            // for it.
            if (lines == maxLines - 1 && !currentRow.contains(moreView)) {
                currentRow.add(moreView);
                MarginLayoutParams morelp = (MarginLayoutParams) moreView
                        .getLayoutParams();
                final int moreWidth = moreView.getMeasuredWidth();
                final int moreHeight = moreView.getMeasuredHeight();
                rowHeight = Math.max(rowHeight, moreHeight);
                rowWidth += morelp.leftMargin + moreWidth + morelp.rightMargin;
            }

            currentRow.add(child);


            // Reaching the last child on that row means everything fitted. Since moreView is
            // itself the last child, it was just added a second time. List.remove drops the first
            // occurrence, so moreView ends up once, at the row's end.
            if (lines == maxLines - 1 && i == count - 1) {
                currentRow.remove(moreView);
            }

        }
        // Adds the row still open, including the one left when the loop broke at the row limit.
        rowHeights.add(rowHeight);
        rowWidths.add(rowWidth);
        rows.add(currentRow);

        // now lay out each row
        int horizontalPos = getPaddingLeft();
        int verticalPos = getPaddingTop();

        final int rowCount = rows.size();
        for (int i = 0; i < rowCount; i++) {
            currentRow = rows.get(i);
            rowHeight = rowHeights.get(i);
            rowWidth = rowWidths.get(i);

            //for 居中
            if (gravity != -1) {
                switch (gravity) {
                    case 0://横向居中
                        // Example: width 300, row width 200 and left padding 10 give a start of
                        // (300 - 200) / 2 + 10 = 60.
                        horizontalPos = (width - rowWidth) / 2 + getPaddingLeft();
                        break;
                    case 1://向右
                        horizontalPos = width - rowWidth - getPaddingRight();
                        break;
                }
            } else {
                horizontalPos = getPaddingLeft();
            }

            final int rowChildrenCount = currentRow.size();
            for (int j = 0; j < rowChildrenCount; j++) {
                final View child = currentRow.get(j);
                if (child.getVisibility() == GONE) continue;

                final MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();

                final int childLeft = horizontalPos + lp.leftMargin;
                final int childTop = verticalPos + lp.topMargin;
                child.layout(childLeft, childTop, childLeft
                        + child.getMeasuredWidth(), childTop
                        + child.getMeasuredHeight());
                horizontalPos += lp.leftMargin + child.getMeasuredWidth()
                        + lp.rightMargin;
            }
            // Rows stack by their tallest child, margins included.
            verticalPos += rowHeight;
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);

        int maxWidth = 0;
        int maxHeight = 0;

        int childCount = getChildCount();

        if (childCount > 0) {
            // Re-read on every measure, and measured first so onLayout can read moreView's size.
            moreView = getChildAt(childCount - 1);
            measureChild(moreView, widthMeasureSpec, heightMeasureSpec);
        }

        int rowWidth = 0;
        int rowHeight = 0;

        int lines = 0;
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                // A GONE last child still closes the open row so its size is counted.
                if (i == childCount - 1) {
                    maxWidth = Math.max(rowWidth, maxWidth);
                    maxHeight += rowHeight;
                }
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            int childWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin;
            int childHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin;

            // measureChild does not subtract margins, so they are added to the child's size for
            // this wrap test.
            if (rowWidth + childWidth > widthSize - getPaddingLeft() - getPaddingRight()) {
                lines++;
                maxWidth = Math.max(maxWidth, rowWidth);
                maxHeight += rowHeight;

                rowWidth = childWidth;
                rowHeight = childHeight;
                // At the second wrap the row just closed is the second one, so the height covers
                // two rows; the child that overflowed starts a row that is never counted.
                if (lines >= 2) {
                    break;
                }
            } else {
                rowWidth += childWidth;
                rowHeight = Math.max(rowHeight, childHeight);
            }
            // the last row
            if (i == childCount - 1) {
                maxWidth = Math.max(rowWidth, maxWidth);
                maxHeight += rowHeight;
            }
        }

        // EXACTLY keeps the parent's size; AT_MOST and UNSPECIFIED use the content size plus
        // padding.
        setMeasuredDimension(
                (widthMode == MeasureSpec.EXACTLY) ? widthSize : maxWidth + getPaddingLeft()
                        + getPaddingRight(),
                (heightMode == MeasureSpec.EXACTLY) ? heightSize : maxHeight + getPaddingTop()
                        + getPaddingBottom());

    }


    /**
     * Default, attribute-based and converted params are all MarginLayoutParams, because onMeasure
     * and onLayout cast to that type.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }


    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    protected List<List<View>> rows = new ArrayList<List<View>>();

    // The height for each row
    protected List<Integer> rowHeights = new ArrayList<Integer>();
    protected List<Integer> rowWidths = new ArrayList<Integer>();

    // the views for the row currently being processed
    private List<View> currentRow = new ArrayList<View>();

    private int gravity;
}
