/*
 * A RecyclerView that estimates its own vertical scroll offset from cached item heights and works
 * with a shared ScrollController to keep several scrollable children lined up under one header.
 * Each scroll event goes through an internal listener. It first passes the event to an optional
 * outer listener, then recomputes the offset in updateScroll, then reports any non-zero dy, tagged
 * with this view's position, to the controller. When the header moves, syncWithHeader and
 * moveAnchor shift a saved anchor item by the header's delta through LinearLayoutManager. The
 * offset bookkeeping and the anchor survive state save and restore through SavedState.
 */
package com.dratetia.libraries.clui.ParallaxHeaderViewPager.widget;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.scroll.ScrollController;
import com.dratetia.libraries.clui.scroll.ScrollResult;

public class ObservableRecyclerView extends RecyclerView implements com.dratetia.libraries.clui.scroll.ScrollableChild {

    private int position;
    private int firstPosition;
    /**
     * A value of -1 means no first item has been measured yet; updateScroll raises any negative
     * value to 0 before using it.
     */
    private int firstItemHeight = -1;
    private int totalScrollY;
    private int scrollY;
    private int currentScrollY;

    private int anchorPosition = 0;
    private int anchorOffset = 0;

    private float lastHeaderY;

    /**
     * Maps adapter position to the last height seen, so items that scrolled fully out of view
     * between two callbacks can still be summed.
     */
    private SparseIntArray itemHeights;

    private OnScrollListener outerScrollListener;
    /**
     * Installed once in init through super.setOnScrollListener. The public setOnScrollListener
     * only stores the outer listener, so callers cannot replace this one.
     */
    private OnScrollListener scrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView,
                                         int newState) {
            if (outerScrollListener != null)
                outerScrollListener.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            if (outerScrollListener != null)
                outerScrollListener.onScrolled(recyclerView, dx, dy);

            // The offset is recomputed before the controller is told about the scroll.
            updateScroll();
            // Calls with a dy of 0 are not forwarded to the controller.
            if (dy != 0 && scrollController != null) {
                scrollController.onScrolled(dy, position);
            }
        }
    };
    private float headerHeight = 0;
    private ScrollController scrollController;

    public ObservableRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ObservableRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        itemHeights = new SparseIntArray();
        // Calls super so the overridden setOnScrollListener does not just store this listener as
        // the outer one.
        super.setOnScrollListener(scrollListener);
    }

    /**
     * The offset is totalScrollY, the summed height of items above the first visible one, minus
     * that child's top. Example: the first visible item moves from 0 (height 100) to 3, and items
     * 1 and 2 are cached at 80 and 60. Then interval is 140 and totalScrollY grows by 100 + 140 =
     * 240; with the new first child's top at -20, the offset is 260.
     */
    private void updateScroll() {
        try {
            if (scrollController == null || getChildCount() <= 0) return;
            final int first = getChildLayoutPosition(getChildAt(0));
            int end = getChildLayoutPosition(getChildAt(getChildCount() - 1));
            for (int i = first; i <= end; i++) {
                final int key = i;
                final int loc = i - first;
                // Refreshes the cache for every visible child, so later sums use current heights.
                if (itemHeights.indexOfKey(key) < 0 || getChildAt(loc).getHeight() != itemHeights.get(key)) {
                    itemHeights.put(key, getChildAt(loc).getHeight());
                }
            }
            final View firstChild = getChildAt(0);
            if (firstChild == null) return;
            if (firstPosition < first) {
                // listview向上滑动
                int interval = 0;// 计算中间间隔数
                if ((first - firstPosition) != 1) {
                    // (first-1)表示滑动后第一个可视item的索引,firstPosition第一个不可见的item索引,次方法计算两者之间所有item的高度,不包括这两个item的高度
                    for (int i = first - 1; i > firstPosition; i--) {
                        if (itemHeights.indexOfKey(i) >= 0) {
                            interval += itemHeights.get(i);
                        } else {
                            // If an item's height was never cached, the current first child's
                            // height is used as an estimate.
                            interval += firstChild.getHeight();
                        }
                    }
                }
                // firstItemHeight still holds the height of the old first item, which has now
                // scrolled above the viewport.
                totalScrollY += firstItemHeight;
                totalScrollY += interval;// 加上中间间隔的item的总高度

                firstItemHeight = firstChild.getHeight();

            } else if (first < firstPosition) {
                // listview向下滑动
                int interval = 0;// 计算中间间隔数
                if ((firstPosition - first) != 1) {
                    // (first+1)表示滑动后第一个不可见item的索引,firstPosition上一个第一个可视item索引,计算两者之见items总高度,不包含这两个item
                    for (int i = firstPosition - 1; i > first; i--) {
                        if (itemHeights.indexOfKey(i) >= 0) {
                            interval += itemHeights.get(i);
                        } else {
                            interval += firstChild.getHeight();
                        }
                    }
                }
                // Scrolling back, the new first child and every item between it and the old first
                // item are no longer above the viewport, so their heights come off the total.
                totalScrollY -= firstChild.getHeight();
                totalScrollY -= interval;// 减去中间间隔的item的总高度
                firstItemHeight = firstChild.getHeight();

            } else if (first == 0) {
                // 在顶部
                firstItemHeight = firstChild.getHeight();
                // At position 0 nothing lies above the first child, so any built-up drift in the
                // total is dropped.
                totalScrollY = 0;
            }
            if (firstItemHeight < 0)
                firstItemHeight = 0;

            int scrollNewY = totalScrollY - firstChild.getTop();
            currentScrollY = scrollNewY;
            firstPosition = first;
            // A first child whose top is below 0 at the top of the list would give a negative
            // offset; it is clamped to 0.
            if (scrollNewY < 0)
                scrollNewY = 0;
            scrollY = currentScrollY = scrollNewY;
        } catch (Throwable e) {
            // On any failure the stack trace is printed, and fields already changed in this pass
            // keep their new values.
            e.printStackTrace();
        }
    }

    /**
     * Returns the clamped value from the last updateScroll; nothing is measured here.
     */
    public int getCurrentScrollY() {
        return currentScrollY;
    }

    /**
     * Parcel layout: the super state, seven ints, one float, then the itemHeights size followed by
     * key/value pairs. Reader and writer must keep the same order.
     */
    static class SavedState implements Parcelable {

        /**
         * EMPTY_STATE stands for an absent super state: the parcel constructor turns null into it,
         * and the Parcelable constructor turns it back into null.
         */
        public static final SavedState EMPTY_STATE = new SavedState() {
        };
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel parcel) {
                return new SavedState(parcel);
            }

            @Override
            public SavedState[] newArray(int i) {
                return new SavedState[i];
            }
        };

        Parcelable superState;

        int firstPosition;
        int firstItemHeight = -1;
        int totalScrollY;
        int scrollY;
        int currentScrollY;

        int anchorPosition = 0;
        int anchorOffset = 0;

        float lastHeaderY;

        SparseIntArray itemHeights;

        private SavedState() {
            superState = null;
        }

        private SavedState(Parcelable superState) {
            this.superState = (superState == EMPTY_STATE ? null : superState);
        }

        private SavedState(Parcel parcel) {
            Parcelable superState = parcel.readParcelable(RecyclerView.class.getClassLoader());
            this.superState = superState != null ? superState : EMPTY_STATE;
            firstPosition = parcel.readInt();
            firstItemHeight = parcel.readInt();
            totalScrollY = parcel.readInt();
            scrollY = parcel.readInt();
            currentScrollY = parcel.readInt();
            anchorPosition = parcel.readInt();
            anchorOffset = parcel.readInt();
            lastHeaderY = parcel.readFloat();
            this.itemHeights = new SparseIntArray();
            // The count is written even when it is 0, so an empty or null map reads back as an
            // empty SparseIntArray.
            int size = parcel.readInt();//获取itemHeights的大小
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    int key = parcel.readInt();//第一次调用的就是index
                    int value = parcel.readInt();//这一次是height
                    itemHeights.put(key, value);
                }
            }
        }

        public Parcelable getSuperState() {
            return superState;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeParcelable(superState, flags);
            parcel.writeInt(firstPosition);
            parcel.writeInt(firstItemHeight);
            parcel.writeInt(totalScrollY);
            parcel.writeInt(scrollY);
            parcel.writeInt(currentScrollY);
            parcel.writeInt(anchorPosition);
            parcel.writeInt(anchorOffset);
            parcel.writeFloat(lastHeaderY);

            // A null map is written as size 0.
            int size = itemHeights == null ? 0 : itemHeights.size();//判空
            parcel.writeInt(size);//保存itemHeights的大小
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    parcel.writeInt(itemHeights.keyAt(i));//取出索引数组的索引
                    parcel.writeInt(itemHeights.valueAt(i));//取出对应索引的值
                }
            }
        }

        @Override
        public int describeContents() {
            return 0;
        }
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // The cast assumes the state came from this class's onSaveInstanceState.
        SavedState ss = (SavedState) state;
        firstPosition = ss.firstPosition;
        firstItemHeight = ss.firstItemHeight;
        totalScrollY = ss.totalScrollY;
        scrollY = ss.scrollY;
        currentScrollY = ss.currentScrollY;

        anchorOffset = ss.anchorOffset;
        anchorPosition = ss.anchorPosition;

        lastHeaderY = ss.lastHeaderY;

        // The restored array object itself becomes the live height cache.
        itemHeights = ss.itemHeights;
        // Passes the super state unwrapped, which is what RecyclerView expects.
        super.onRestoreInstanceState(ss.getSuperState());
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        ss.firstPosition = firstPosition;
        ss.firstItemHeight = firstItemHeight;
        ss.totalScrollY = totalScrollY;
        ss.scrollY = scrollY;
        ss.currentScrollY = currentScrollY;

        ss.anchorOffset = anchorOffset;
        ss.anchorPosition = anchorPosition;

        ss.lastHeaderY = lastHeaderY;

        // The live array reference is stored in the state, not a copy.
        ss.itemHeights = itemHeights;
        return ss;
    }

    public void setHeaderHeight(float height) {
        headerHeight = height;
    }

    @Override
    public void setLastHeaderY(float f) {
        lastHeaderY = f;
        // Recording the first child now makes the deltas in later moveAnchor calls relative to
        // this header position.
        saveAnchor();
    }

    @Override
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        outerScrollListener = onScrollListener;
    }

    public void setPosition(int i) {
        position = i;
    }

    /**
     * 设置滚动委托类
     */
    public void setScrollController(ScrollController scrollController) {
        this.scrollController = scrollController;
        // Registers under the current position, so setPosition has to be called first.
        scrollController.addScrollableChild(position, this);
        // A header height of 0 means none was set, so the controller's value is used instead.
        if (headerHeight == 0) {
            headerHeight = scrollController.getHeaderHeight();
        }
    }

    /**
     * 移动描点
     *
     * @param lastHeaderY 顶部的高度
     */
    public void moveAnchor(float lastHeaderY) {
        // Example: the header was at -50 and is now at -80, so the offset is -30; an anchorOffset
        // of 20 becomes -10, and the anchor item is placed 10 px above the top. The int += float
        // narrows, truncating fractional pixels.
        float offset = lastHeaderY - this.lastHeaderY;
        this.lastHeaderY = lastHeaderY;
        // scroll
        anchorOffset += offset;
        scrollToOffset(anchorPosition, anchorOffset);
    }

    public void scrollToOffset(int position, int offset) {
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || !(layoutManager instanceof LinearLayoutManager)) {
            // Anchoring depends on scrollToPositionWithOffset, so any other layout manager, or
            // none, raises an exception.
            throw new RuntimeException("使用LinearLayoutManager");
        }
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) layoutManager;
        linearLayoutManager.scrollToPositionWithOffset(position, offset);
    }

    @Override
    public void syncWithHeader() {
        if(getVisibility()!=VISIBLE){
            // Hidden pages are skipped and catch up on their next sync.
            return;
        }
        float lastHeaderY = scrollController.getHeaderY();
        moveAnchor(lastHeaderY);
    }

    public void saveAnchor() {
        View view = getChildAt(0);
        anchorPosition = getChildLayoutPosition(view);
        if (view != null) {
            // The anchor offset is only updated when there is a child.
            anchorOffset = view.getTop();
        }
    }

    @Override
    public ScrollResult requestScroll(float distance, float offset) {
        if(!isShown()){
            return null;
        }
        // This is the default, used when the top of the list is still below the header line.
        float scrollY = getCurrentScrollY();
        int firstVisibleItem = getChildLayoutPosition(getChildAt(0));
        if (firstVisibleItem > 1) {
            if (distance > 0) {
                scrollY = distance - offset;
            } else {
                return null;
            }
        }

        // Item 1 is first visible and its top is above headerHeight + offset, so the content
        // counts as under the header.
        if (firstVisibleItem == 1 && getChildAt(0).getTop() < headerHeight + offset) {
            if (distance > 0) {
                scrollY = distance - offset;
            } else {
                return null;
            }
        }
        // Item 0 is still visible, but the next child has risen above the header line.
        if (firstVisibleItem == 0 && getChildAt(1) != null && getChildAt(1).getTop() < headerHeight + offset) {
            if (distance <= 0) {
                return null;
            }
            scrollY = distance - offset;
        }
        ScrollResult result = new ScrollResult();
        result.scrollY = scrollY;
        return result;
    }

}
