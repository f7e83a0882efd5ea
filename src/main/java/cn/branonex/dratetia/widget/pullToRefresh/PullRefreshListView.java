/*
 * List view that adds load-more triggering, scroll and touch notifications, and a link to a
 * scrolling background view on top of the pull-to-refresh base. It registers itself as its own
 * scroll listener. onScroll records whether the last items are visible and forwards positions, and
 * onScrollStateChanged fires the load-more callback once scrolling stops. When both a content head
 * view and a background view are set, pull progress and scrolling drive the background, and
 * getItemTop reports offsets for it.
 */
package cn.branonex.dratetia.widget.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

import cn.branonex.dratetia.ui.forum.widget.CustomScrollBgView;
import cn.branonex.dratetia.ui.forum.widget.FootView;

public class PullRefreshListView extends DratetiaBasePullToRefreshListView implements AbsListView.OnScrollListener {

    private FootView footView;
    private boolean atBottom;
    /**
     * Together with refreshing, this gates load-more; callers toggle both through their setters.
     */
    private boolean enableDownLoad = true;

    private TouchCallBackListener touchCallBackListener;

    public void setOnScrollOnTop(ScrollOnTopListener scrollOnTopListener) {
        this.scrollOnTopListener = scrollOnTopListener;
    }

    private ScrollOnTopListener scrollOnTopListener;
    public CustomScrollListener customScrollListener;
    private LoadingMoreListener loadingMoreListener;
    private boolean refreshing;
    private View contentHeadView;
    private CustomScrollBgView bgView;

    public PullRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The base class's initHeaderListener is private, so this method does not replace it. The
        // base version runs inside super, and this one then attaches the scroll listener.
        initHeaderListener();
    }

    public PullRefreshListView(Context context, AttributeSet attrs) {
        // Delegates with the platform's default list style attribute.
        this(context, attrs, android.R.attr.listViewStyle);
        initHeaderListener();
    }

    @Override
    protected void onPullProgress(boolean drag, int dragTop) {
        // Pull progress reaches the background only when both the background and the content head
        // view are set.
        if (contentHeadView != null && bgView != null) {
            bgView.setPullDownTop(dragTop);
            Log.v("setPullDownTop", "" + dragTop);
        }
    }

    @Override
    public void addFooterView(View v) {
        // Only the first FootView is kept and added. Because footView is never cleared, any later
        // FootView is ignored, while other footer views pass straight through.
        if (v instanceof FootView) {
            if (footView == null) {
                this.footView = (FootView) v;
                super.addFooterView(v);
            }
        } else {
            super.addFooterView(v);
        }

    }

    public View getRefreshHeadView(){
        return refreshHeaderView;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (touchCallBackListener != null) {
                touchCallBackListener.onTouch();
            }
        }
        // Only notifies on finger down; interception itself is left to the base class.
        return super.onInterceptTouchEvent(ev);
    }

    private void initHeaderListener() {
        setOnScrollListener(this);
    }

    public void setmEnableDownLoad(boolean enableDownLoad) {
        this.enableDownLoad = enableDownLoad;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollOnTopListener != null) {
            scrollOnTopListener.onScrollTop(firstVisibleItem);
        }
        if (loadingMoreListener != null) {
            // True when the last visible position reaches the second-to-last item or beyond: first
            // 10, 9 visible and 20 total gives 19 >= 19. It is updated only while a load-more
            // listener is set, and is false for an empty list.
            atBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - 1;
        }
        if (contentHeadView != null && bgView != null) {
            bgView.refreshLayout();
        }
        if (customScrollListener != null) {
            customScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            // Load-more fires only when scrolling goes idle near the bottom, with loading enabled
            // and the list not marked refreshing. A fling past the end therefore triggers it when
            // the fling stops, not during it.
            if (loadingMoreListener != null && atBottom && enableDownLoad && !refreshing) {
                loadingMoreListener.onLoadMore();
            }
        }
        if (customScrollListener != null) {
            customScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void setBgView(CustomScrollBgView bgView) {
        this.bgView = bgView;
        if (bgView != null) {
            // Gives the background view a reference to this list.
            bgView.setPullRefreshListView(this);
        }
    }

    public void setTouchCallBackListener(TouchCallBackListener touchCallBackListener){
        this.touchCallBackListener = touchCallBackListener;
    }

    public void setContentHeadView(View v) {
        contentHeadView = v;
    }

    public int getItemTop(final int position) {
        int top = 0;
        // Returns 0 unless both the content head view and the background view are set. Position 0
        // uses the first child's top, and position 1 adds the list header's height to the content
        // head view's top. Any other position returns Integer.MIN_VALUE + 1.
        if (contentHeadView != null && bgView != null) {
            if (position == 0) {
                if (getChildAt(position) != null) {
                    top = getChildAt(position).getTop();
                }
            } else if (position == 1) {
                top = getListHeaderView().getHeight() + contentHeadView.getTop();
            } else {
                top = Integer.MIN_VALUE + 1;
            }
        }
        return top;
    }

    public void setLoadingMoreListener(LoadingMoreListener loadingMoreListener) {
        this.loadingMoreListener = loadingMoreListener;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void setCustomScrollListener(CustomScrollListener customScrollListener) {
        this.customScrollListener = customScrollListener;
    }

    public interface ScrollOnTopListener {
        void onScrollTop(int topPosition);
    }

    public interface TouchCallBackListener {
        void onTouch();
    }

    public interface LoadingMoreListener {
        void onLoadMore();
    }

    /** The older screens' name for LoadingMoreListener. */
    public interface OnLoadMoreListener extends LoadingMoreListener {
    }

    public interface CustomScrollListener {
        void onScrollStateChanged(AbsListView view, int scrollState);

        void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
    }
}
