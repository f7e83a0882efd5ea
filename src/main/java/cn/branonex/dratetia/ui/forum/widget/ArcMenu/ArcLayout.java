/*
 * Lays out its children either all stacked on one start point (collapsed) or spread across the
 * screen in a row centred on half the display height (expanded). The constructor takes the item
 * size from a drawable's intrinsic size and the spacing from the screen width. onMeasure forces
 * every child to that size, and onLayout asks computeItemRect for each child's bounds according to
 * the isOpen flag. setStartPosition supplies the collapsed point and should be called before a
 * collapsed layout, otherwise items sit at (0, 0).
 */
package cn.branonex.dratetia.ui.forum.widget.ArcMenu;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import cn.branonex.dratetia.R;

public class ArcLayout extends ViewGroup {

    private int[] startPosition = new int[2];
    private int arcRadius = 100;
    private int itemSpacing = 100;//左右间距
    private int itemWidth;
    private int itemHeight;
    private int screenWidth;
    private int screenHeight;
    private boolean autoClose = true;
    public OnCloseListener closeListener;
    private boolean isOpen;

    public ArcLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        Drawable drawable = getResources().getDrawable(R.drawable.forum_communicate_handle_big_icon);
        itemWidth = drawable.getIntrinsicWidth();
        itemHeight = drawable.getIntrinsicHeight();
        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        screenHeight = getContext().getResources().getDisplayMetrics().heightPixels;
        scheduleLayoutAnimation();
        // Spacing fits three items and four equal gaps across the screen: a 1080 px screen with
        // 240 px items gives (1080 - 720) / 4 = 90.
        itemSpacing = (screenWidth - itemWidth * 3) / 4;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        final int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);

            int childHeight = childView.getMeasuredHeight();

            // The row is centred on the display height, not on this layout's own height.
            Rect rect = computeItemRect(isOpen, i, itemSpacing, screenHeight, childHeight);
            childView.layout(rect.left, rect.top, rect.right, rect.bottom);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            final View childView = getChildAt(i);
            // Every child gets exactly itemWidth by itemHeight + arcRadius, whatever its own
            // layout params, which matches the height of the expanded rect.
            childView.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(itemHeight + arcRadius, MeasureSpec.EXACTLY));

        }
    }

    // Expanded items sit in a row at half the given height; collapsed ones at the start position
    public Rect computeItemRect(boolean isExpanded, int index,
                                int spacing, int height, int childHeight) {
        int x;
        int top;
        int bottom;
        if (isExpanded) {
            top = height / 2 - itemHeight / 2;
            // Each item is preceded by index + 1 gaps: index 1 with 240 px items and 90 px spacing
            // starts at 240 + 180 = 420.
            x = itemWidth * index + (index + 1) * spacing;
            bottom = itemHeight + top + arcRadius;
        } else {
            x = startPosition[0];
            top = startPosition[1];
            bottom = itemHeight + top;
        }
        return new Rect(x, top, itemWidth + x,
                bottom);
    }

    /**
     * 设置点击事件的坐标 用于设置动画点的位置
     */
    public void setStartPosition(int[] position) {
        // Keeps the caller's array and rewrites its entries in place to the item's top-left
        // corner, so the caller sees its array changed: a tap at (500, 800) with 240 px items
        // becomes (380, 680).
        this.startPosition = position;
        this.startPosition[0] = position[0] - itemWidth / 2;
        this.startPosition[1] = position[1] - itemHeight / 2;
    }

    public interface OnCloseListener {

    }

    public void setOnCloseListener(OnCloseListener listener) {
        closeListener = listener;
    }
}
