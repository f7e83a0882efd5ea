/*
 * A sticky-header list that registers itself as its own scroll listener and asks a load-more
 * listener for the next page once scrolling stops near the bottom. onScroll records whether the
 * end is in view, and onScrollStateChanged acts on that flag only when the list goes idle, so a
 * fling past the end triggers one call rather than one per frame.
 */
package cn.branonex.dratetia.ui.group.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CustomStickyListView extends StickyListHeadersListView implements AbsListView.OnScrollListener {
    /**
     * Set by onScroll only while a listener is attached, and read when scrolling settles.
     */
    private boolean scrolledToEnd ;
    /**
     * Off by default, so nothing loads until setmEnableDownLoad(true) is called.
     */
    private boolean enableDownLoad;
    private OnLoadingMoreListener loadingMoreListener ;

    // 上拉加载更多
    public interface OnLoadingMoreListener {
        void onLoadMore() ;
    }

    /** The older screens' name for OnLoadingMoreListener. */
    public interface OnLoadMoreListener extends OnLoadingMoreListener {
    }

    /** Puts the footer (a load-more or retry view) under the rows. */
    public void addFootView(android.view.View footView) {
        addFooterView(footView);
    }

    public void setLoadingMoreListener(OnLoadingMoreListener listener) {
        loadingMoreListener = listener ;
    }

    public void setmEnableDownLoad(boolean enableDownLoad) {
        this.enableDownLoad = enableDownLoad;
    }



    public CustomStickyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initListener();
    }

    public CustomStickyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initListener();
    }

    private void initListener() {
        setOnScrollListener(this);
    }

    // Implementation of the AbsListView.OnScrollListener interface
    @Override
    public void onScroll(AbsListView view, int firstVisiable, int visibleCount, int allCount) {
        if (loadingMoreListener != null) {
            // Counts as the end one row early: with 20 items, first visible 12 and 7 visible, 12 +
            // 7 = 19 >= 19 is true. An empty list never counts.
            scrolledToEnd = allCount > 0 && (firstVisiable + visibleCount >= allCount - 1);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if(scrollState == SCROLL_STATE_IDLE) {
            if(loadingMoreListener != null) {
                if (scrolledToEnd == true && enableDownLoad) {
                    loadingMoreListener.onLoadMore();
                }
            }
        }
    }


}
