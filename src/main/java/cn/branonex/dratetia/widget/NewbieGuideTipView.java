/*
 * Tip overlay that follows an anchor view as a list or scroll view moves. It translates itself
 * vertically by how far the anchor has moved on screen since setLocView took a snapshot of the
 * anchor's position. setLocView should be called once the anchor is on screen, because that
 * snapshot is the zero point for all later translations. setListView or setScrollView then
 * installs the listeners and sets guideActive. With a list, the tip is hidden while the list
 * scrolls or is pulled down, and shown again at rest when the anchor's row is visible. With a
 * scroll view, it is only translated and its visibility is left alone.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;

import cn.branonex.dratetia.ui.profile.widget.ScrollListenerScrollView;
import cn.branonex.dratetia.widget.pullToRefresh.PullRefreshListView;

import com.dratetia.support.clutils.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 新用户指引
 */

public class NewbieGuideTipView extends FrameLayout {
    private ListView listView;
    private ScrollListenerScrollView scrollView;

    private Handler handler = new Handler();
    private List<ImageView> imageViews = new ArrayList<>();

    private int orientation = LinearLayout.VERTICAL;

    private View locView;
    /**
     * Adapter position of the anchor's row, checked against the list's first and last visible
     * positions before the tip is shown.
     */
    private int locViewPosition;
    private boolean showWhenVisible = true;
    private boolean[] usedFlags;
    /**
     * Screen x and y of the anchor when setLocView ran, the baseline for translationY.
     */
    private int[] locViewLocation = new int[2];
    private int[] screenLocation = new int[2];

    /**
     * Every scroll and position callback returns at once unless this is true; attaching a list or
     * scroll view sets it.
     */
    private boolean guideActive;

    public NewbieGuideTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NewbieGuideTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public void setLocViewPosition(int locViewPosition){
        this.locViewPosition = locViewPosition;
    }

    /**
     * getLocationOnScreen writes [x, y] into the baseline array; with a null anchor the old
     * baseline stays.
     */
    public void setLocView(View locView) {
        this.locView = locView;
        if (locView != null)
            locView.getLocationOnScreen(locViewLocation);
    }


    /**
     * The list is held through its ListView type, but only this subclass offers the position
     * listener registered below.
     */
    public void setListView(final OverScrollPullRefreshListView listView) {
        this.listView = listView;
        guideActive = true;
        listView.setOverScrollMode(OVER_SCROLL_NEVER);

        listView.setCustomScrollListener(new PullRefreshListView.CustomScrollListener() {
            @Override
            public void onScroll(AbsListView absListView, int i, int i2, int i1) {
            }

            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

                if (!guideActive)
                    return;
                // Repositioning happens only once scrolling stops; any other state hides the tip
                // in the else branch.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    if (locView != null && showWhenVisible && locViewPosition >= NewbieGuideTipView.this.listView.getFirstVisiblePosition()
                            && locViewPosition <= NewbieGuideTipView.this.listView.getLastVisiblePosition()) {
                        int[] location = new int[2];
                        locView.getLocationOnScreen(location);
                        // Moves the tip only while the anchor's top lies below the top edge of the
                        // screen; otherwise the tip keeps its last position and visibility.
                        if (location[1] > 0) {
                            LogUtils.log(location[1]+"-"+locViewLocation[1]);
                            // Example: baseline y 500, anchor now at 320 and list scrollY 0 give
                            // translationY -180, so the tip rises 180 px along with its anchor.
                            setTranslationY((location[1] - locViewLocation[1]) - NewbieGuideTipView.this.listView.getScrollY());
                            NewbieGuideTipView.this.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    // 在滚动
                    if (getVisibility() != View.INVISIBLE)
                      NewbieGuideTipView.this.setVisibility(View.INVISIBLE);
                }
            }

        });

        // Receives every position change from the pull-to-refresh list, including while it is
        // being dragged.
        listView.addPositionListener(new OverScrollPullRefreshListView.OnPositionChangeListener() {
            @Override
            public void onPositionChanged(boolean isTouch, int top) {
                if (!guideActive)
                    return;

                if (locView != null) {
                    if (top > 0){
                        // 下面被拉伸
                        setVisibility(View.INVISIBLE);
                    } else if (!isTouch && showWhenVisible && locViewPosition >= NewbieGuideTipView.this.listView.getFirstVisiblePosition()
                            && locViewPosition <= NewbieGuideTipView.this.listView.getLastVisiblePosition()) {
                        int[] location = new int[2];
                        locView.getLocationOnScreen(location);
                        if (location[1] > 0) {
                            setTranslationY((location[1] - locViewLocation[1]) - NewbieGuideTipView.this.listView.getScrollY());
                            NewbieGuideTipView.this.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    public void setScrollView(final ScrollListenerScrollView scrollView) {
        this.scrollView = scrollView;
        guideActive = true;
        // Each scroll step re-reads the anchor's position. Unlike the list path, there is no
        // visibility change and no check that the anchor's y is positive.
        this.scrollView.setOnScrollViewListener(new ScrollListenerScrollView.OnScrollViewListener() {
            @Override
            public void onScrollViewChanged(ScrollView scrollView, int l, int t, int oldl, int oldt) {

                if (!guideActive)
                    return;
                if (locView != null) {
                    int[] location = new int[2];
                    locView.getLocationOnScreen(location);
                    LogUtils.log("onScrollChanged" + location[1] + "-" + locViewLocation[1]);
                    // No scrollY term here, only the anchor's on-screen movement since the
                    // baseline.
                    setTranslationY(location[1] - locViewLocation[1]);
                }
            }
        });
    }


    private int getNextIndex() {
        int nextIndex = new Random().nextInt(imageViews.size());
        if (!usedFlags[nextIndex]) {
            usedFlags[nextIndex] = true;
            return nextIndex;
        } else {
            return getNextIndex();
        }
    }
}
