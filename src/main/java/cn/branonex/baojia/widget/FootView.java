package cn.branonex.baojia.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The footer of the quote module's paged lists: a spinner while the next page loads, a message
 * (which reloads when it may be tapped), or nothing once the list has no more pages. Attached
 * to its list, it asks for the next page when the list is scrolled to its end.
 */
public class FootView extends LinearLayout {

    /** Hears the ask for the next page; the newer lists name it onLoadMore. */
    public interface OnMoreListener {
        default void onMore() {
            onLoadMore();
        }

        default void onLoadMore() {
        }
    }

    private static final int STATE_HIDDEN = 0;
    private static final int STATE_MORE = 1;
    private static final int STATE_LOADING = 2;
    private static final int STATE_MESSAGE = 3;
    private static final int STATE_END = 4;

    private final ProgressBar progressBar;
    private final TextView messageView;
    private OnMoreListener onMoreListener;
    private int state = STATE_HIDDEN;
    private boolean messageClickable;
    private boolean refreshing;

    public FootView(Context context) {
        this(context, 0);
    }

    public FootView(Context context, int backgroundRes) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        setPadding(padding, padding, padding, padding);
        if (backgroundRes != 0) {
            setBackgroundResource(backgroundRes);
        }
        progressBar = new ProgressBar(context);
        int side = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        addView(progressBar, new LayoutParams(side, side));
        messageView = new TextView(context);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = padding / 2;
        addView(messageView, textParams);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (state == STATE_MESSAGE && messageClickable) {
                    loadMore();
                }
            }
        });
        hide();
    }

    public void setOnMoreListener(OnMoreListener listener) {
        this.onMoreListener = listener;
    }

    /** Asks for the next page when the list comes to its end while more pages are expected. */
    public void setListView(ListView listView) {
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                        && state == STATE_MORE && !refreshing) {
                    loadMore();
                }
            }
        });
    }

    /** The same for a RecyclerView list: its last row coming into view asks for the next page. */
    public void setListView(androidx.recyclerview.widget.RecyclerView listView) {
        listView.addOnScrollListener(new androidx.recyclerview.widget.RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(androidx.recyclerview.widget.RecyclerView view, int dx, int dy) {
                if (!view.canScrollVertically(1) && state == STATE_MORE && !refreshing) {
                    loadMore();
                }
            }
        });
    }

    private void loadMore() {
        setLoading(true);
        if (onMoreListener != null) {
            onMoreListener.onMore();
        }
    }

    /** More pages are expected; with loadNow the next one is asked for at once. */
    public void showMore(boolean loadNow) {
        show(STATE_MORE);
        if (loadNow) {
            loadMore();
        }
    }

    public void showMore() {
        showMore(false);
    }

    /** True while a page loads (spinner), false when the next one may be asked for. */
    public void setLoading(boolean loading) {
        show(loading ? STATE_LOADING : STATE_MORE);
    }

    public void setHasMore(boolean hasMore) {
        if (hasMore) {
            show(STATE_MORE);
        } else {
            showNoMore();
        }
    }

    /** While the list is refreshed from its start, reaching its end asks for no page. */
    public void setIsRefresh(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public void showMessage(String message, boolean clickable) {
        messageClickable = clickable;
        messageView.setText(message);
        show(STATE_MESSAGE);
    }

    public void showRetry(String message, boolean clickable) {
        showMessage(message, clickable);
    }

    public void showError(String message, boolean clickable) {
        showMessage(message, clickable);
    }

    public void showNoMore() {
        show(STATE_END);
    }

    public void setNoMore() {
        showNoMore();
    }

    public void setEnd() {
        showNoMore();
    }

    public void hide() {
        show(STATE_HIDDEN);
    }

    public boolean isLoading() {
        return state == STATE_LOADING;
    }

    private void show(int newState) {
        state = newState;
        switch (newState) {
            case STATE_MORE:
            case STATE_LOADING:
                setVisibility(VISIBLE);
                progressBar.setVisibility(VISIBLE);
                messageView.setVisibility(GONE);
                break;
            case STATE_MESSAGE:
                setVisibility(VISIBLE);
                progressBar.setVisibility(GONE);
                messageView.setVisibility(TextUtils.isEmpty(messageView.getText()) ? GONE : VISIBLE);
                break;
            default:
                progressBar.setVisibility(GONE);
                messageView.setVisibility(GONE);
                setVisibility(GONE);
                break;
        }
    }
}
