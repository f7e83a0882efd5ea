package cn.branonex.dratetia.widget.pullToRefresh.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * A list that refreshes when it is pulled down past its header's content: the first header row grows
 * with the pull (at half the finger's travel), a release past the content's full height starts the
 * update task and keeps the header open until onRefreshComplete, a shorter one closes it again.
 */
public class RefreshableListView extends ListView {

    public interface OnHeaderViewChangedListener {
        void onHeaderStateChanged(View headerView, boolean pullDown, int dragTop);

        void onHeaderPulled(View headerView, int dragHeight, int maxHeight, boolean isFullView, boolean isRefreshing);

        void onRefreshStarted(View headerView);

        void onRefreshFinished(View headerView, boolean hasFullView);
    }

    /**
     * What a pull asks for: the screen loads its first page again.
     */
    public interface OnUpdateTask {
        void onUpdate();

        /** A pull that ends without a refresh. */
        default void onCancel() {
        }
    }

    /**
     * The forms the topic and member lists give: onRefresh (or onUpdate) on a pull, onRefreshFinished
     * (or onUpdateFinish) once it closes; a list answers under one of the names.
     */
    public interface OnUpdateTaskListener {
        default void onRefresh() {
        }

        default void onRefreshFinished() {
        }

        default void onUpdate() {
        }

        default void onUpdateFinish() {
            onUpdateFinished();
        }

        /** onUpdateFinish under the names the car card screens give it. */
        default void onUpdateFinished() {
            onUpdateComplete();
        }

        default void onUpdateComplete() {
        }
    }

    protected RefreshableListHeaderView refreshHeaderView;
    private OnHeaderViewChangedListener headerListener;
    private OnUpdateTask updateTask;
    private OnUpdateTaskListener updateListener;
    private boolean headPullEnabled = true;
    private boolean refreshing;
    private boolean pulling;
    private float lastY;

    public RefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader();
    }

    public RefreshableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader();
    }

    private void initHeader() {
        refreshHeaderView = new RefreshableListHeaderView(getContext(), this);
        addHeaderView(refreshHeaderView, null, false);
    }

    /**
     * The view shown in the pulled header.
     */
    public void setContentView(View view) {
        refreshHeaderView.setChildView(view);
    }

    public RefreshableListHeaderView getListHeaderView() {
        return refreshHeaderView;
    }

    public void setOnHeaderViewChangedListener(OnHeaderViewChangedListener listener) {
        headerListener = listener;
    }

    public void setOnUpdateTask(OnUpdateTask task) {
        updateTask = task;
    }

    public void setOnUpdateTask(final OnUpdateTaskListener listener) {
        updateListener = listener;
        updateTask = () -> {
            listener.onRefresh();
            listener.onUpdate();
        };
    }

    public void setHeadPullEnabled(boolean enabled) {
        headPullEnabled = enabled;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    /**
     * Opens the header and runs the update task, as a pull released past the content does.
     */
    public void startRefresh() {
        if (refreshing) {
            return;
        }
        refreshing = true;
        int full = refreshHeaderView.getContentHeight();
        refreshHeaderView.setHeaderHeight(full);
        onPositionChanged(false, full);
        if (headerListener != null) {
            headerListener.onRefreshStarted(refreshHeaderView.getChildView());
        }
        if (updateTask != null) {
            updateTask.onUpdate();
        }
    }

    /**
     * The update finished: the header closes.
     */
    public void onRefreshComplete() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        boolean fullView = refreshHeaderView.getHeaderHeight() >= refreshHeaderView.getContentHeight();
        if (headerListener != null) {
            headerListener.onRefreshFinished(refreshHeaderView.getChildView(), fullView);
        }
        refreshHeaderView.setHeaderHeight(0);
        onPositionChanged(false, 0);
        if (updateListener != null) {
            updateListener.onRefreshFinished();
            updateListener.onUpdateFinish();
        }
    }

    /**
     * Called whenever the header's open height changes; isTouching while a finger pulls it.
     */
    protected void onPositionChanged(boolean isTouching, int top) {
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                int height = refreshHeaderView.getHeaderHeight();
                if (headPullEnabled && !refreshing && refreshHeaderView.getChildView() != null
                        && atTop() && (dy > 0 || height > 0)) {
                    if (!pulling && headerListener != null) {
                        headerListener.onHeaderStateChanged(refreshHeaderView.getChildView(), dy > 0, height);
                    }
                    pulling = true;
                    int newHeight = Math.max(0, height + (int) (dy / 2));
                    refreshHeaderView.setHeaderHeight(newHeight);
                    int full = refreshHeaderView.getContentHeight();
                    if (headerListener != null) {
                        headerListener.onHeaderPulled(refreshHeaderView.getChildView(), newHeight, full,
                                newHeight >= full, false);
                    }
                    onPositionChanged(true, newHeight);
                    setSelection(0);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    int full = refreshHeaderView.getContentHeight();
                    if (full > 0 && refreshHeaderView.getHeaderHeight() >= full) {
                        startRefresh();
                    } else {
                        refreshHeaderView.setHeaderHeight(0);
                        onPositionChanged(false, 0);
                        if (updateTask != null) {
                            updateTask.onCancel();
                        }
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
