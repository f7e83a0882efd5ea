/*
 * A footer view for a ListView or RecyclerView that shows paging states: a spinner with text, a
 * message, or a no-more text, all inside the inflated rootView. Three flags drive it.
 * loadMoreEnabled lets a scroll to the end start a load, clickable lets a tap on rootView start
 * one, and loadingMore blocks a second start while one runs. Each start calls startLoading and
 * then the LoadMoreListener, whose owner later calls a show method to report the result, which
 * clears loadingMore. After removeFooter has taken the footer out, the next show method re-adds
 * the ListView footer or re-shows rootView.
 */
package com.dratetia.libraries.clui.multitype.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.dratetia.libraries.clui.R;

public class YFootView extends LinearLayout {

    private Context context;
    private ListView listView;
    private RecyclerView recyclerView;
    private boolean clickable = false;  //是否可点击
    private boolean footerAttached = false;//footview是否已被移除
    private LoadMoreListener moreListener;
    private TextView moreText;
    private ProgressBar progressBar;
    private TextView noMoreText;
    private ConstraintLayout rootView;
    private boolean loadingMore = false;//是否正在加载更多
    /**
     * Gates the scroll trigger only; taps are gated by clickable.
     */
    private boolean loadMoreEnabled = true;

    public void setListView(ListView listView) {
        this.listView = listView;
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Fires once scrolling stops with the last row visible and at least one row
                // besides headers and footers: one header, this footer and no data give a count of
                // 2, which is not above 1 + 1, so nothing loads.
                if (
                        loadMoreEnabled
                                && !loadingMore
                                && YFootView.this.listView.getLastVisiblePosition() == YFootView.this.listView.getCount() - 1
                                && YFootView.this.listView.getCount() > YFootView.this.listView.getFooterViewsCount() + YFootView.this.listView.getHeaderViewsCount()
                                && scrollState == SCROLL_STATE_IDLE
                        ) {
                    // loadingMore is set before the listener runs, so further scroll stops and
                    // taps are ignored until a show method clears it.
                    startLoading();
                    if (null != moreListener) {
                        moreListener.onLoadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    public void setOnMoreListener(LoadMoreListener listener) {
        moreListener = listener;
    }

    /**
     * Shows the loading look but leaves loadingMore false and loadMoreEnabled unchanged, so a
     * scroll to the end can still start a load.
     */
    public void showLoading() {
        moreText.setText("正在加载更多");
        progressBar.setVisibility(VISIBLE);
        rootView.setVisibility(VISIBLE);
        noMoreText.setVisibility(View.GONE);
        // Re-adds the footer only if removeFooter took it out of the ListView.
        if (footerAttached && listView != null) {
            listView.addFooterView(this);
            footerAttached = false;
        }
        if (!clickable) {
            rootView.setEnabled(false);
        } else {
            rootView.setEnabled(true);
        }

        loadingMore = false;
        if (footerAttached && recyclerView != null) {
            rootView.setVisibility(VISIBLE);
            footerAttached = false;
        }
    }

    public void startLoading() {
        loadingMore = true;
        moreText.setText("正在加载更多");  //默认显示正在加载
        moreText.setVisibility(VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        noMoreText.setVisibility(View.GONE);
        rootView.setVisibility(VISIBLE);

        if (footerAttached && listView != null) {
            listView.addFooterView(this);
            footerAttached = false;
        }

        if (footerAttached && recyclerView != null) {
            // rootView was made visible above; this also makes the outer view visible for the
            // RecyclerView case.
            setVisibility(View.VISIBLE);
            footerAttached = false;
        }
    }

    public void removeFooter() {
        clickable = false;
        loadMoreEnabled = false;
        loadingMore = false;
        // If a ListView is set, its branch sets the flag, so the RecyclerView branch below runs
        // only when no ListView is set.
        if (!footerAttached && listView != null) {
            listView.removeFooterView(this);
            footerAttached = true;
        }
        if (!footerAttached && recyclerView != null) {
            // The view stays inside the RecyclerView; only its content is hidden.
            rootView.setVisibility(View.GONE);
            footerAttached = true;
        }
    }

    public void setListView(RecyclerView listView) {
        recyclerView = listView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (
                        loadMoreEnabled
                                && !loadingMore
                                && rv.getChildLayoutPosition(rv.getChildAt(rv.getChildCount() - 1)) == rv.getAdapter().getItemCount() - 1
                                && newState == RecyclerView.SCROLL_STATE_IDLE
                        ) {
                    startLoading();
                    if (null != moreListener) {
                        moreListener.onLoadMore();
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
            }
        });
    }

    /** The end of the list: the no-more text alone, no taps and no scroll loading. */
    public void showNoMore() {
        moreText.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        noMoreText.setVisibility(VISIBLE);
        rootView.setVisibility(VISIBLE);
        // Taps and scroll loading are both turned off, so only a later show call can restart
        // paging.
        rootView.setEnabled(false);
        clickable = false;
        loadMoreEnabled = false;
        loadingMore = false;
        if (footerAttached && listView != null) {
            listView.addFooterView(this);
            footerAttached = false;
        }
        if (footerAttached && recyclerView != null) {
            // rootView was already made visible above, so only the flag is reset here.
            footerAttached = false;
        }
    }

    /** Ready for the next page: scrolling to the end loads it, and a tap does when clickable. */
    public void showMore(boolean clickable) {
        // Scroll loading stays on even when the text is clickable; showViewMore goes through
        // showMessage and turns it off in that case.
        showMessageState("查看更多", clickable, true);
    }

    public void showError(String msg, boolean clickable) {
        showMessage(msg, clickable);
    }

    public void showRetry(String msg, boolean clickable) {
        showMessage(msg, clickable);
    }

    public void showFooterTip(String msg, boolean clickable) {
        showMessage(msg, clickable);
    }

    public void showText(String msg, boolean clickable) {
        showMessage(msg, clickable);
    }

    public void showFailure(String msg, boolean clickable) {
        showMessage(msg, clickable);
    }

    public void showFailed(String msg, boolean clickable) {
        showMessage(msg, clickable);
    }

    public void showLoadingMore() {
        startLoading();
    }

    public void setHasMore(boolean clickable) {
        showMore(clickable);
    }

    public void resetMoreStatus(boolean clickable) {
        showMore(clickable);
    }

    public void setShowFooter(boolean clickable) {
        showMore(clickable);
    }

    /** Hides the footer's content and stops scroll loading until a show method runs. */
    public void hide() {
        // Only rootView is hidden; a ListView footer stays added, and footerAttached and clickable
        // keep their values.
        rootView.setVisibility(View.GONE);
        loadMoreEnabled = false;
        loadingMore = false;
    }

    public void showViewMore(boolean clickable) {
        showMessage("查看更多", clickable);
    }

    public void showLoadMore(boolean clickable) {
        showMore(clickable);
    }

    /** Whether a tappable message (such as a retry tip) is showing. */
    public boolean isTipShown() {
        return clickable && moreText.getVisibility() == VISIBLE && rootView.getVisibility() == VISIBLE;
    }

    public void showMessage(String msg, boolean clickable) {
        // A clickable message turns scroll loading off, so the next load waits for a tap, while a
        // plain one keeps it on: showMessage(msg, true) gives clickable true and loadMoreEnabled
        // false, and showMessage(msg, false) gives the reverse.
        showMessageState(msg, clickable, !clickable);
    }

    public void showMessageState(String msg, boolean clickable, boolean loadMoreEnabled) {
        moreText.setText(msg);
        moreText.setVisibility(VISIBLE);
        progressBar.setVisibility(View.GONE);
        noMoreText.setVisibility(View.GONE);
        rootView.setVisibility(VISIBLE);

        if (footerAttached && listView != null) {
            listView.addFooterView(this);
            footerAttached = false;
        }

        if (!clickable) {
            rootView.setEnabled(false);
        } else {
            rootView.setEnabled(true);
        }

        this.loadMoreEnabled = loadMoreEnabled;
        this.clickable = clickable;
        // Every show call ends the in-flight state, so the next scroll or tap can start a new
        // load.
        loadingMore = false;
        if (footerAttached && recyclerView != null) {
            rootView.setVisibility(VISIBLE);
            footerAttached = false;
        }
    }

    public YFootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // Inflated without a parent, so the layout root's own layout params are dropped and
        // replaced here with screen width by wrap content.
        rootView = (ConstraintLayout) LayoutInflater.from(context)
                .inflate(R.layout.clui_widget_list_y_foot_view, null);
        rootView.setLayoutParams(new ViewGroup.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(rootView);
        // Hidden until the first show call.
        rootView.setVisibility(GONE);

        moreText = rootView.findViewById(R.id.clui_moreTextView);
        progressBar = rootView.findViewById(R.id.clui_moreProgress);
        noMoreText = rootView.findViewById(R.id.clui_noMoreText);

        rootView.setOnClickListener(v -> {
            if (clickable && !loadingMore) {
                startLoading();
                if (null != moreListener)
                    moreListener.onLoadMore();
            }
        });
    }

    public YFootView(Context context, int backDrawable, ListView listView) {
        // Builds the view through the background constructor, then hooks the ListView's scroll
        // listener.
        this(context, backDrawable);
        setListView(listView);
    }

    public YFootView(Context context, int backDrawable, RecyclerView listView) {
        this(context, backDrawable);
        setListView(listView);
    }

    public YFootView(Context context, int backDrawable) {
        super(context);
        this.context = context;

        rootView = (ConstraintLayout) LayoutInflater.from(context)
                .inflate(R.layout.clui_widget_list_y_foot_view, null);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                context.getResources().getDisplayMetrics().widthPixels,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        rootView.setLayoutParams(layoutParams);

        addView(rootView);
        rootView.setVisibility(GONE);

        moreText = rootView.findViewById(R.id.clui_moreTextView);
        progressBar = rootView.findViewById(R.id.clui_moreProgress);
        noMoreText = rootView.findViewById(R.id.clui_noMoreText);
        // The background goes on the inner clui_bg view, not on rootView itself.
        rootView.findViewById(R.id.clui_bg).setBackgroundResource(backDrawable);

        // Taps are ignored unless the last show call made the footer clickable and no load is running.
        rootView.setOnClickListener(v -> {
            if (clickable && !loadingMore) {
                startLoading();
                if (null != moreListener)
                    moreListener.onLoadMore();
            }
        });

    }

    /**
     * True after removeFooter, until a show call re-adds or re-shows the footer.
     */
    public boolean isFooterAttached() {
        return footerAttached;
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    /** The form other screens implement: onMore is their onLoadMore. */
    public interface OnMoreListener extends LoadMoreListener {
        void onMore();

        /**
         * Lets implementers write only onMore, since this view calls onLoadMore.
         */
        @Override
        default void onLoadMore() {
            onMore();
        }
    }

}
