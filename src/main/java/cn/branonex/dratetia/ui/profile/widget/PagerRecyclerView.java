/*
 * A RecyclerView that snaps to whole items after the user lets go of a drag. A scroll listener
 * watches state changes. Once a drag ends in idle, it rounds the scroll offset to the nearest item
 * boundary and smooth-scrolls the remainder. It treats every item as having the first visible
 * child's size plus margins. It acts only with a LinearLayoutManager, horizontal or vertical.
 */
package cn.branonex.dratetia.ui.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PagerRecyclerView extends RecyclerView {

    public PagerRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupPageSnap();
    }

    public PagerRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupPageSnap();
    }

    private void setupPageSnap() {
        this.addOnScrollListener(new OnScrollListener() {

            // Set on a drag and consumed on the next idle, so the idle that ends the snap's own
            // smooth scroll, which involves no drag, does not snap again.
            boolean isDragging = false;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {

            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // With no children there is no item to measure.
                if (recyclerView.getChildCount() == 0) {
                    return;
                }
                LayoutManager layoutManager = getLayoutManager();
                if (layoutManager instanceof LinearLayoutManager) {

                    int orientation = ((LinearLayoutManager) layoutManager).getOrientation();

                    if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        isDragging = true;
                    }

                    if (newState == RecyclerView.SCROLL_STATE_IDLE && isDragging) {
                        isDragging = false;

                        // Child 0 serves only as a size sample; its position is not used.
                        View child = recyclerView.getChildAt(0);

                        if (orientation == LinearLayoutManager.HORIZONTAL) {
                            int childWidth = child.getWidth();
                            int leftOffset = ((RecyclerView.LayoutParams) child.getLayoutParams()).leftMargin;
                            int rightOffset = ((RecyclerView.LayoutParams) child.getLayoutParams()).rightMargin;
                            int scroll = recyclerView.computeHorizontalScrollOffset();

                            int itemWidth = leftOffset + childWidth + rightOffset;

                            // Example: margins of 10 and 10, width 300 and scroll 500 give
                            // itemWidth 320, min 1 and remainder 180. Since 180 exceeds 10 + 150 =
                            // 160, min becomes 2, goHere 640, and the list scrolls forward by 140.
                            // A remainder of 160 or less scrolls back to 320.
                            int goHere = 0;
                            int min = scroll / itemWidth;
                            int goHereRatio = scroll % itemWidth;
                            int halfPx = childWidth / 2;
                            if (goHereRatio > leftOffset + halfPx) {
                                min++;
                            }

                            goHere = min * itemWidth;
                            int diff = goHere - scroll;

                            recyclerView.smoothScrollBy(diff, 0);
                        } else if (orientation == LinearLayoutManager.VERTICAL) {
                            int childHeight = child.getHeight();
                            int topOffset = ((RecyclerView.LayoutParams) child.getLayoutParams()).topMargin;
                            int bottomOffset = ((RecyclerView.LayoutParams) child.getLayoutParams()).bottomMargin;
                            int scroll = recyclerView.computeVerticalScrollOffset();

                            int itemHeight = topOffset + childHeight + bottomOffset;

                            // Same rounding as the horizontal case, applied to heights, top and
                            // bottom margins and the vertical offset.
                            int goHere = 0;
                            int min = scroll / itemHeight;
                            int goHereRatio = scroll % itemHeight;
                            int halfPx = childHeight / 2;
                            if (goHereRatio > topOffset + halfPx) {
                                min++;
                            }

                            goHere = min * itemHeight;
                            int diff = goHere - scroll;

                            recyclerView.smoothScrollBy(0, diff);
                        }
                    }
                }
            }
        });
    }
}
