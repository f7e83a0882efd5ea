/*
 * Gives the pull-to-refresh list its header. Both constructors inflate the header layout and set
 * up an endlessly repeating, linear rotation animator on its arrow image. They then pass the
 * header to the base class, align the list header to the top, and register a listener for header
 * changes.
 */
package cn.branonex.dratetia.widget.pullToRefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.widget.pullToRefresh.base.BasePullToRefreshListView;

import com.nineoldandroids.animation.ObjectAnimator;

public class BaseOtherPullToRefreshListView extends BasePullToRefreshListView {

    private View headerView;
    /**
     * Left unstarted here. Its repeat count of -1 keeps it running until it is cancelled.
     */
    ObjectAnimator arrowAnimator;

    public BaseOtherPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeader(context);
    }

    public BaseOtherPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initHeader(context);
    }

    private void initHeader(Context context) {
        // Inflated without a parent, so the layout params of the root view are not applied.
        headerView = LayoutInflater.from(context).inflate(R.layout.widget_list_pull_refresh_headview, null);
        ImageView arrowView = (ImageView) headerView.findViewById(R.id.xlistview_header_arrow);
        arrowAnimator = ObjectAnimator.ofFloat(arrowView, "rotation", 1)
                .setDuration(1000);
        arrowAnimator.setInterpolator(new LinearInterpolator());
        arrowAnimator.setRepeatCount(-1);
        configureHeader();
    }

    private void configureHeader() {
        // This runs only after initHeader has inflated headerView, which is null before then.
        setContentView(headerView);
        getListHeaderView().setGravity(Gravity.TOP);
        setOnHeaderViewChangedListener(new HeaderViewChangedListener(this));
    }

    @Override
    protected void onHeaderOffsetChanged(int offset) {
        // Header offset changes need no extra handling here.
    }
}
