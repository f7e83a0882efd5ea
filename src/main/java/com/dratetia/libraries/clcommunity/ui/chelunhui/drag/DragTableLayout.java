/*
 * Lays out the adapter's items as a fixed grid of equal-width cells inside a FrameLayout.
 * populateItems runs when the adapter's observer fires; it rebuilds one view and one DragItem per
 * item and stores each cell's left and top. onMeasure recomputes widths and lefts when the table
 * width changes and sizes the table to its row count, and onLayout then places every child at its
 * stored slot. Spacing and item height are public fields read at those times, so they need values
 * before data arrives.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.drag;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dratetia.libraries.clcommunity.R;

import java.util.ArrayList;
import java.util.List;

public class DragTableLayout<T> extends FrameLayout {

    /**
     * Pixel values, 0 until assigned from outside.
     */
    public int horizontalSpacing;
    public int itemHeight;
    public int verticalSpacing;
    public int paddingBottom;

    private DragAdapter<T> controller;
    private List<DragItem<T>> viewItems = new ArrayList<DragItem<T>>();

    /**
     * Replaced in the constructor by the column attribute, which defaults to 1.
     */
    private int column = 2;
    private int tableWidth;
    private int itemWidth;

    public DragTableLayout(Context context, AttributeSet set) {
        super(context, set);
        TypedArray a = context.obtainStyledAttributes(set, R.styleable.clcom_DragTableLayout);
        column = a.getInteger(R.styleable.clcom_DragTableLayout_column, 1);
        a.recycle();
    }

    public DragAdapter<T> getController() {
        return controller;
    }

    public int getCount() {
        return viewItems.size();
    }

    public List<DragItem<T>> getViewItems() {
        return viewItems;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        for (int i = 0; i < viewItems.size(); i++) {
            View child = viewItems.get(i).getView();
            if (viewItems.get(i).getOverrideY() == -1 && viewItems.get(i).getOverrideX() == -1) {
                // Runs after FrameLayout's own pass and moves each child to its grid slot, keeping
                // the size it was given. When an override pair is set, it is used instead of left
                // and top.
                child.layout(viewItems.get(i).getLeft(), viewItems.get(i).getTop(), viewItems.get(i).getLeft() + child.getWidth(), viewItems.get(i).getTop() + child.getHeight());
            } else {
                child.layout(viewItems.get(i).getOverrideY(), viewItems.get(i).getOverrideX(), viewItems.get(i).getOverrideY() + child.getWidth(), viewItems.get(i).getOverrideX() + child.getHeight());
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        tableWidth = View.MeasureSpec.getSize(widthMeasureSpec);
        // For example, width 1080, 3 columns and spacing 15 give (1080 - 60) / 3 = 340.
        int newItemWidth = (tableWidth - (column + 1) * horizontalSpacing) / column;
        if (newItemWidth != itemWidth) {
            itemWidth = newItemWidth;
            for (int i = 0; i < viewItems.size(); i++) {
                viewItems.get(i).getView().getLayoutParams().width = itemWidth;
                // Index 4 in 3 columns falls in column 1: 2 * 15 + 340 = 370.
                viewItems.get(i).setLeft((i % column + 1) * horizontalSpacing + (i % column) * itemWidth);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Rows are the item count divided by column, rounded up, so 5 items in 3 columns give 2.
        // Height is rows times (itemHeight + verticalSpacing) plus paddingBottom. This reads the
        // controller, so the controller must be set before the first measure.
        int lineCount = controller.getItems().size() / column;
        if (controller.getItems().size() % column != 0) {
            lineCount = controller.getItems().size() / column + 1;
        }
        setMeasuredDimension(tableWidth, lineCount * (itemHeight + verticalSpacing) + paddingBottom);
    }

    public void setController(DragAdapter<T> controller) {
        this.controller = controller;
        // Builds no views itself; the grid appears when the adapter calls onChanged on this
        // observer.
        controller.registerObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                populateItems();
            }
        });
    }

    private void populateItems() {
        // Every data change discards all views and items and recreates them.
        removeAllViews();
        viewItems.clear();
        if (controller == null) {
            throw new IllegalArgumentException("必须设置Controller");
        }
        int lineCount = controller.getItems().size() / column;
        if (controller.getItems().size() % column != 0) {
            lineCount = controller.getItems().size() / column + 1;
        }
        for (int i = 0; i < lineCount; i++) {
            for (int j = 0; j < column; j++) {
                if (i * column + j < controller.getItems().size()) {
                    DragItem<T> item = new DragItem<T>();
                    View view = controller.createView(i * column + j, this, controller.getItems().get(i * column + j), item);

                    // Uses the width from the last measure pass, which is 0 before any pass;
                    // onMeasure resizes the cells when the width differs.
                    view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, itemHeight));
                    item.setView(view);
                    item.setData(controller.getItems().get(i * column + j));

                    // Only data that extends DragItemConfig can be pinned; other items stay
                    // unpinned.
                    if (controller.getItems().get(i * column + j) instanceof DragItemConfig) {
                        item.setPinned(((DragItemConfig) controller.getItems().get(i * column + j)).isFixed());
                        item.onDragStateChanged(((DragItemConfig) controller.getItems().get(i * column + j)).isMovable());
                    }
                    // Row i sits below i + 1 vertical gaps and i item heights. For example, row 1
                    // with spacing 15 and height 200 gives 30 + 200 = 230.
                    item.setTop((i + 1) * verticalSpacing + i * itemHeight);
                    item.setLeft((j + 1) * horizontalSpacing + j * itemWidth);

                    viewItems.add(item);
                    addView(view);
                }
            }
        }
        requestLayout();
    }
}
