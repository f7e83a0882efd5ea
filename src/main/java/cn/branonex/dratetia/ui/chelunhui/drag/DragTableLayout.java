/*
 * FrameLayout that places an adapter's items in a grid of absolutely positioned cells. configure
 * sets the width, spacing and cell size in pixels. setController registers an observer so each
 * data change rebuilds all children through populate. populate records a ViewAttr per cell with
 * its home left and top. onLayout puts each cell at home unless both moveLeft and moveTop are set
 * to something other than -1, which lets a cell be drawn elsewhere. configure and setController
 * must come before the first measure, because onMeasure reads the controller and the configured
 * sizes.
 */
package cn.branonex.dratetia.ui.chelunhui.drag;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.branonex.dratetia.R;

import com.dratetia.support.clutils.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class DragTableLayout<T> extends FrameLayout {
    private int columnWidth;
    private DragTableAdapter<T> controller;
    private int columns = 2;
    private int layoutWidth;
    /**
     * One entry per child in item order, rebuilt by populate; getViewItems returns this live list.
     */
    private List<ViewAttr<T>> viewItems = new ArrayList();
    public int bottomOffset;
    public int horizontalSpacing;
    public int verticalSpacing;
    public int cellHeight;

    public DragTableLayout(Context context,  AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DragTableLayout);
        // Reads the first DragTableLayout styleable attribute, defaulting to 1, which replaces the
        // field's initial 2.
        this.columns = array.getInteger(0, 1);
        array.recycle();
    }

    public DragTableAdapter<T> getController() {
        return this.controller;
    }

    public int getCount() {
        return this.viewItems.size();
    }

    public List<ViewAttr<T>> getViewItems() {
        return this.viewItems;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

        for(int i = 0; i < this.viewItems.size(); ++i) {
            View view = this.viewItems.get(i).getView();
            // A value of -1 in both moveLeft and moveTop marks a cell that has not been moved.
            if(((ViewAttr)this.viewItems.get(i)).getMoveLeft() == -1 && ((ViewAttr)this.viewItems.get(i)).getMoveTop() == -1) {
                view.layout(
                        this.viewItems.get(i).getLeft(),
                        this.viewItems.get(i).getTop(),
                        this.viewItems.get(i).getLeft() + view.getWidth(),
                        this.viewItems.get(i).getTop() + view.getHeight());
            } else {
                view.layout(
                        this.viewItems.get(i).getMoveLeft(),
                        this.viewItems.get(i).getMoveTop(),
                        this.viewItems.get(i).getMoveLeft() + view.getWidth(),
                        this.viewItems.get(i).getMoveTop() + view.getHeight());
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Ceiling division: 5 items in 2 columns gives 2, then 3 rows.
        int row = this.controller.getItems().size() / this.columns;
        if(this.controller.getItems().size() % this.columns != 0) {
            row = this.controller.getItems().size() / this.columns + 1;
        }

        // Width comes from configure, ignoring the measure spec. Height adds one vertical spacing
        // per row plus bottomOffset; for example, 3 rows of 100 with spacing 10 and offset 20
        // gives 350.
        this.setMeasuredDimension(this.layoutWidth, row * (this.cellHeight + this.verticalSpacing) + this.bottomOffset);
    }

    public void setController(
            DragTableAdapter<T> dragtableadapter) {
        this.controller = dragtableadapter;
        dragtableadapter.registerObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                DragTableLayout.this.populate();
            }
        });
    }

    /**
     * w is in pixels; the spacing, offset and column height are in dp and converted here.
     */
    public void configure(int w, int columnHeight, int s, int bottomOffset, int verticalSpacing) {
        this.layoutWidth = w;
        this.horizontalSpacing = DensityUtils.dp2px(s);
        this.verticalSpacing = DensityUtils.dp2px(verticalSpacing);
        // Leaves columns+1 gaps: w 1000, 4 columns and spacing 20 give (1000-100)/4 = 225.
        this.columnWidth = (w - (this.columns + 1) * this.horizontalSpacing) / this.columns;
        // -1 makes the cells square
        if(columnHeight == -1) {
            this.cellHeight = this.columnWidth;
        } else {
            this.cellHeight = DensityUtils.dp2px(columnHeight);
        }

        this.bottomOffset = DensityUtils.dp2px(bottomOffset);
    }

    private void populate() {

        // Children and records are cleared even when the check below then throws.
        this.removeAllViews();
        this.viewItems.clear();
        if (controller == null) {
            throw new IllegalArgumentException("必须设置Controller");
        } else {
            int rows = this.controller.getItems().size() / this.columns;
            if (this.controller.getItems().size() % this.columns != 0) {
                rows = this.controller.getItems().size() / this.columns + 1;
            }

            for (int row = 0; row < rows; ++row) {
                // The inner bound stops the last row at the item count, so a partial row gets
                // fewer cells.
                for (int col = 0; col < this.columns && this.columns * row + col < this.controller.getItems().size(); ++col) {
                    ViewAttr<T> attr = new ViewAttr<>();
                    // The flat index is columns*row+col; the adapter receives the empty ViewAttr
                    // and may fill it.
                    View tile = this.controller.getView(this.columns * row + col, this, this.controller.getItems().get(this.columns * row + col), attr);
                    tile.setLayoutParams(new ViewGroup.LayoutParams(this.columnWidth, this.cellHeight));
                    attr.setView(tile);
                    attr.setModel(this.controller.getItems().get(this.columns * row + col));
                    // Items implementing DragItemFlags also carry the ignored and
                    // head-image-corner flags.
                    if (this.controller.getItems().get(this.columns * row + col) instanceof DragItemFlags) {
                        attr.setIgnored(((DragItemFlags) this.controller.getItems().get(this.columns * row + col)).isIgnored());
                        attr.setHeadImgCorner(((DragItemFlags) this.controller.getItems().get(this.columns * row + col)).isBisNeed());
                    }

                    // The top leaves one spacing above every row: row 1 with spacing 10 and cell
                    // height 100 sits at 120.
                    attr.setTop((row + 1) * this.verticalSpacing + this.cellHeight * row);
                    attr.setLeft(this.horizontalSpacing * (col + 1) + this.columnWidth * col);
                    this.viewItems.add(attr);
                    this.addView(tile);
                }
            }

            this.requestLayout();
        }
    }
}
