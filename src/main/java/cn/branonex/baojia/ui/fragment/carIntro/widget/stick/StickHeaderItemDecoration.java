/*
 * Draws a pinned copy of the nearest header item across the top of a RecyclerView. getItemOffsets
 * binds the adapter and watches it for changes. onDraw takes the first visible position and walks
 * back to the closest item whose view type matches the one read by the Builder. It builds,
 * measures and lays out a private view for that item and records how far to shift it. onDrawOver
 * then paints that view at the top padding, moved up by headerOffset when the next header pushes
 * into it. The cached view, its position and its edges are shared across these callbacks and are
 * cleared whenever the adapter is swapped or reports a change.
 */
package cn.branonex.baojia.ui.fragment.carIntro.widget.stick;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class StickHeaderItemDecoration extends RecyclerView.ItemDecoration {
    private RecyclerView.Adapter adapter;
    private RecyclerView.AdapterDataObserver dataObserver;
    private Rect clipBounds;
    private int firstVisiblePosition;
    /**
     * Vertical shift of the pinned header, set in onDraw and applied in onDrawOver; it is negative
     * while the next header overlaps the pinned one.
     */
    private int headerOffset;
    /**
     * Adapter position of the item currently rendered as headerView; NO_POSITION (-1) means none
     * is built, which makes the next updateHeader rebuild it.
     */
    private int headerPosition = -1;
    private View headerView;
    private int headerViewType;
    /**
     * left, top, right and bottom are the header's laid-out edges: padding plus margin at the
     * top-left corner, plus the measured size at the bottom-right.
     */
    private int bottom;
    private int left;
    private int leftMargin;
    private int paddingLeft;
    private int paddingTop;
    private RecyclerView recyclerView;
    private int right;
    private int rightMargin;
    private int top;
    private int topMargin;

    /**
     * Always records firstVisiblePosition for onDraw, but rebuilds headerView only when the header
     * position found differs from the cached one. Scrolling within one section therefore reuses
     * the same measured view.
     */
    private void updateHeader(RecyclerView recyclerView) {
        if (adapter == null) {
            return;
        }
        firstVisiblePosition = findFirstVisiblePosition(recyclerView.getLayoutManager());
        int headerPosition = findHeaderPosition(firstVisiblePosition);
        // If no header lies at or above the first visible item, this returns and leaves any
        // earlier headerView and headerPosition in place.
        if (headerPosition < 0) {
            return;
        }
        if (this.headerPosition != headerPosition) {
            this.headerPosition = headerPosition;
            int itemViewType = adapter.getItemViewType(this.headerPosition);
            // This code never adds the bound view as a child of the RecyclerView, so it is
            // measured and laid out by hand below.
            RecyclerView.ViewHolder createViewHolder = adapter.createViewHolder(recyclerView, itemViewType);//按正常添加viewholder的流程创建并绑定数据
            adapter.bindViewHolder(createViewHolder, this.headerPosition);
            this.headerView = createViewHolder.itemView;
            ViewGroup.LayoutParams layoutParams = headerView.getLayoutParams();
            // A view without layout params gets match-parent width and wrap-content height, so the
            // height branch below has a value to read.
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                this.headerView.setLayoutParams(layoutParams);
            }
            int heightMode;
            int height;
            //设置headerView的宽高属性
            if (layoutParams.height < 0) {
                // Negative heights are the MATCH_PARENT (-1) and WRAP_CONTENT (-2) constants.
                // MATCH_PARENT takes the RecyclerView height exactly, and every other negative
                // value uses it as an upper bound. A fixed height such as 120px is used exactly.
                if (layoutParams.height == ViewGroup.LayoutParams.MATCH_PARENT) {
                    height = recyclerView.getHeight();
                    heightMode = View.MeasureSpec.EXACTLY;
                } else if (layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                    height = recyclerView.getHeight();
                    heightMode = View.MeasureSpec.AT_MOST;
                } else {
                    height = recyclerView.getHeight();
                    heightMode = View.MeasureSpec.AT_MOST;
                }
            } else {
                height = layoutParams.height;
                heightMode = View.MeasureSpec.EXACTLY;
            }
            //获取recyclerview的padding
            this.paddingLeft = recyclerView.getPaddingLeft();
            this.paddingTop = recyclerView.getPaddingTop();
            int paddingRight = recyclerView.getPaddingRight();
            int paddingBottom = recyclerView.getPaddingBottom();
            //如果headerView设置了margin,则获取margin
            if (layoutParams instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) layoutParams;
                this.leftMargin = marginLayoutParams.leftMargin;
                this.topMargin = marginLayoutParams.topMargin;
                this.rightMargin = marginLayoutParams.rightMargin;
                int bottomMargin = marginLayoutParams.bottomMargin;
            }
            //设置headerView的测量宽高规范
            int minHeight = Math.min(height, (recyclerView.getHeight() - this.paddingTop) - paddingBottom);
            // Width is always EXACTLY the RecyclerView width minus both paddings and both
            // horizontal margins. For example, 1080 wide with 16px padding on each side and no
            // margins gives 1048. The height is capped at the padded inner height.
            int makeMeasureSpec = View.MeasureSpec.makeMeasureSpec((((recyclerView.getWidth() - this.paddingLeft) - paddingRight) - this.leftMargin) - this.rightMargin, View.MeasureSpec.EXACTLY);
            int makeMeasureSpec2 = View.MeasureSpec.makeMeasureSpec(minHeight, heightMode);
            //测量headerView,获取layoutparams设置的宽高属性,再根据规范得出宽高
            //有精确宽高的就使用精确宽高,如果是match_parent就使用recyclerview的宽高,
            //如果是wrap_content,也是使用recyclerview的宽高,但是需要指定宽高规范,
            //自己处理wrap_content
            //上面仅仅是测量值,设置测量规范后,最后才算出真实宽高
            this.headerView.measure(makeMeasureSpec, makeMeasureSpec2);
            //得到表头布局左上角和右下角,坐标
            this.left = this.paddingLeft + this.leftMargin;
            // right and bottom read the measured size, so measure must run before these lines.
            this.right = this.left + this.headerView.getMeasuredWidth();
            this.top = this.paddingTop + this.topMargin;
            this.bottom = this.top + this.headerView.getMeasuredHeight();
            // Layout gives the view real bounds; onDraw reads headerView.getTop() and getHeight(),
            // which stay zero until this runs.
            this.headerView.layout(this.left, this.top, this.right, this.bottom);//设置headerView布局
        }
    }

    /**
     * Leaves outRect unchanged and serves only as a per-item hook that binds the current adapter
     * before any drawing happens.
     */
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        bindAdapter(parent);
    }

    /**
     * Runs before the items are drawn. It refreshes the header, finds the row under the header's
     * bottom edge, works out headerOffset and sets clipBounds, which onDrawOver reuses.
     */
    @Override
    public void onDraw(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        updateHeader(recyclerView);//更新头部
        if (headerView == null) {
            return;
        }
        //第一个可见位置>=表头的位置
        if (firstVisiblePosition < headerPosition) {
            return;
        }
        //得到canvas的裁剪区域
        clipBounds = canvas.getClipBounds();
        // This is the header's bottom edge in RecyclerView coordinates; the row under the canvas's
        // horizontal middle at this y is the row the pinned header overlaps.
        int height = headerView.getTop() + headerView.getHeight();
        //表头底部的view
        View findChildViewUnder = recyclerView.findChildViewUnder(canvas.getWidth() / 2, height);
        int childAdapterPosition = recyclerView.getChildAdapterPosition(findChildViewUnder);
        //表头底部的view的position>第一个可见位置&&表头底部的view是stickyChild
        if (childAdapterPosition > firstVisiblePosition && isStickyChild(recyclerView, findChildViewUnder)) {
            // When that row is another header, the pinned header is pushed up by the overlap. With
            // paddingTop 0, topMargin 0, header height 100 and the next header's top at 60,
            // headerOffset is 60 - 100 = -40.
            this.headerOffset = findChildViewUnder.getTop() - (((this.paddingTop + headerView.getHeight()) + topMargin));
            clipBounds.top = this.paddingTop;//设置paddingTop为底部绘图区域的起始点
        } else {
            // Otherwise the header rests at its normal place with no shift.
            this.headerOffset = 0;
            clipBounds.top = this.paddingTop + headerOffset;//设置paddingTop为底部绘图区域的起始点
        }
        //裁剪画布，之后的绘制只在该区域内进行
        canvas.clipRect(clipBounds);
    }

    /**
     * Runs after the items are drawn, so the header paints over them. It never rebuilds the header
     * and relies on the clipBounds and headerOffset that onDraw set earlier in the same frame.
     */
    @Override
    public void onDrawOver(Canvas canvas, RecyclerView recyclerView, RecyclerView.State state) {
        if (headerView == null) {
            return;
        }
        if (firstVisiblePosition < headerPosition) {
            return;
        }
        //保存之前canvas的状态
        canvas.save();
        //裁剪掉paddingTop以上的区域,超过paddingTop部分的view就会被隐藏掉
        this.clipBounds.top = this.paddingTop + this.topMargin;
        canvas.clipRect(this.clipBounds, Region.Op.INTERSECT);
        //移动到与headerview绘制区域
        canvas.translate(this.paddingLeft + this.leftMargin, this.paddingTop + this.topMargin + this.headerOffset);
        this.headerView.draw(canvas);
        //恢复到之前的状态
        canvas.restore();
    }

    /**
     * A child without an adapter position (NO_POSITION) counts as not sticky.
     */
    private boolean isStickyChild(RecyclerView rv, View child) {
        int position = rv.getChildAdapterPosition(child);
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        int itemType = adapter.getItemViewType(position);
        return isHeaderViewType(itemType);
    }

    /**
     * Walks back from the first visible position to 0 and returns the first item of the header
     * type. For example, with headers at 0 and 5 and first visible item 7, it returns 5. It
     * returns NO_POSITION if none is found, including when the start is -1, as layout managers
     * report for an empty list.
     */
    private int findHeaderPosition(int firstVisiblePosition) {
        for (int pos = firstVisiblePosition; pos >= 0; pos--) {
            int itemType = adapter.getItemViewType(pos);
            if (isHeaderViewType(itemType)) {
                return pos;
            }
        }
        return RecyclerView.NO_POSITION;
    }

    /**
     * GridLayoutManager is a subclass of LinearLayoutManager, so those two branches behave alike.
     * For staggered grids the smallest first-visible position across spans wins: spans reporting 4
     * and 3 give 3. Any other layout manager yields 0.
     */
    private int findFirstVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        int position = 0;
        if (layoutManager instanceof GridLayoutManager) {
            position = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            StaggeredGridLayoutManager staggeredGridLayoutManager = (StaggeredGridLayoutManager) layoutManager;
            int spanCount = staggeredGridLayoutManager.getSpanCount();
            int[] positions = new int[spanCount];
            staggeredGridLayoutManager.findFirstVisibleItemPositions(positions);
            position = Integer.MAX_VALUE;
            for (int i = 0; i < spanCount; i++) {
                position = Math.min(positions[i], position);
            }
        }
        return position;
    }

    /**
     * When the RecyclerView holds a different adapter than the cached one, this drops the cached
     * header, moves the observer from the old adapter to the new one and caches the new adapter.
     * With the same adapter it only records the RecyclerView.
     */
    private void bindAdapter(RecyclerView recyclerView) {
        if (this.recyclerView != recyclerView) {
            this.recyclerView = recyclerView;
        }
        RecyclerView.Adapter tempAdapter = recyclerView.getAdapter();
        if (adapter != tempAdapter) {
            headerView = null;
            headerPosition = RecyclerView.NO_POSITION;

            if (adapter != null && dataObserver != null) {
                adapter.unregisterAdapterDataObserver(dataObserver);
            }
            adapter = tempAdapter;
            // Every kind of data change resets the header, so the next onDraw rebuilds and rebinds
            // it from current data even when its position is unchanged.
            adapter.registerAdapterDataObserver(dataObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    resetHeader();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    super.onItemRangeChanged(positionStart, itemCount);
                    resetHeader();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    super.onItemRangeInserted(positionStart, itemCount);
                    resetHeader();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                    resetHeader();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    resetHeader();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    super.onItemRangeChanged(positionStart, itemCount, payload);
                    resetHeader();
                }
            });
        }
    }

    /**
     * NO_POSITION can never equal a found header position, so updateHeader is forced to rebuild.
     */
    private void resetHeader() {
        headerView = null;
        headerPosition = RecyclerView.NO_POSITION;
    }

    /**
     * Only the header view type is kept; the decoration draws from whatever adapter the
     * RecyclerView holds, not the one given to the Builder.
     */
    private StickHeaderItemDecoration(Builder builder) {
        this.headerViewType = builder.viewType;
    }

    public static class Builder {
        private int viewType;

        /**
         * getViewType is read once here, so later changes to what it returns are not seen by the
         * decoration.
         */
        public Builder(StickyHeaderAdapter adapter) {
            this.viewType = adapter.getViewType();
        }

        public StickHeaderItemDecoration build() {
            return new StickHeaderItemDecoration(this);
        }
    }

    private boolean isHeaderViewType(int itemViewType) {
        return headerViewType == itemViewType;
    }
}
