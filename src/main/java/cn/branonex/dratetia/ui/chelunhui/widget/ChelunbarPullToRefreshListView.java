/*
 * Extends a pull-to-refresh list with a load-more footer. The footer is inflated once in initView,
 * then attached or detached as needed, and footViewHidden records whether it is currently attached
 * so it is never added twice. A load starts in one of two ways: a tap on the footer when hasMore
 * is set, or the list coming to rest with its last row visible when scrollLoadEnabled is set. Both
 * paths go through initHeaderListener, which marks loading and shows the progress state, and then
 * call the OnMoreListener. Callers end a load with showFootText, showMoreText or resetFoot, which
 * clear loading so the next trigger can fire.
 */
package cn.branonex.dratetia.ui.chelunhui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.widget.pullToRefresh.DratetiaBasePullToRefreshListView;

import com.dratetia.support.clutils.utils.DensityUtils;

public class ChelunbarPullToRefreshListView extends DratetiaBasePullToRefreshListView {

    public interface OnMoreListener {
        void onLoadMore();
    }

    /** 底部布局 */
    private LinearLayout footView;
    /** 底部布局容器 */
    private LinearLayout footContainer;
    /** 底部布局TextView */
    private TextView footTextView;
    /** 底部布局加载中指示 */
    private ProgressBar footProgressBar;

    /** 是否按全部内容高度测量 */
    private boolean alwaysShowFoot;

    /** 是否显示加载视图 */
    private boolean showFootView;
    /** 是否在加载中 */
    private boolean loading = false;
    /** 是否可点击底部加载下一页 */
    private boolean hasMore = false;
    /** 是否允许滚动到底部时自动加载 */
    private boolean scrollLoadEnabled = true;
    /** 加载更多监听器 */
    private OnMoreListener moreListener;

    private boolean footViewHidden = true;

    public ChelunbarPullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ChelunbarPullToRefreshListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    public LinearLayout getFootView() {
        return footView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With alwaysShowFoot set, the height spec becomes a huge AT_MOST bound, so the list
        // measures all rows at full height instead of scrolling. The right shift keeps the value
        // inside the 30 bits a MeasureSpec has for its size.
        if (alwaysShowFoot) {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setFootViewBackground(int resId) {
        footContainer.setBackgroundResource(resId);
        // Adds a fixed 15dp of padding at the top and bottom along with the background.
        footContainer.setPadding(0, DensityUtils.dp2px(15.0F), 0, DensityUtils.dp2px(15.0F));
    }

    public void setFootViewHide(boolean hide){
        // Only updates the flag and does not attach or detach the footer, so the next add or
        // remove call acts on this new value.
        footViewHidden = hide;
    }

    public void setFootViewMargin(int left){
        // Assumes the container's parent is a LinearLayout; the same value becomes both the left
        // and right margin.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) footContainer.getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.rightMargin = left;
        footContainer.setLayoutParams(layoutParams);
    }

    public void setOnMoreListener(OnMoreListener moreListener) {
        this.moreListener = moreListener;
    }

    private void initView(final Context context, AttributeSet attrs) {
        loadingView.setVisibility(GONE);
        // Reads attributes 1 and 2 of the PullListView styleable by index rather than by name.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PullListView);
        alwaysShowFoot = typedArray.getBoolean(2, false);
        showFootView = typedArray.getBoolean(1, false);
        typedArray.recycle();

        // loadingView comes from the base class and is shown only when the showFootView attribute
        // is true.
        if (showFootView) {
            loadingView.setVisibility(View.VISIBLE);
        } else {
            loadingView.setVisibility(View.GONE);
        }
        // 初始化底部布局
        footView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.cheluui_pulllistview_foot, null);
        footContainer = (LinearLayout) footView.findViewById(R.id.lc_pulllistview_foot_container);
        footTextView = (TextView) footView.findViewById(R.id.lc_pulllistview_foot_text);
        footProgressBar = (ProgressBar) footView.findViewById(R.id.lc_pulllistview_foot_progress);
        // The footer starts disabled; showFootText enables it only when more pages exist.
        footView.setEnabled(false);
        footView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap loads only when a next page was announced and no load is running, so
                // repeated taps do not stack requests.
                if (hasMore && !loading) {
                    initHeaderListener();
                    if (moreListener != null) {
                        moreListener.onLoadMore();
                    }
                }
            }
        });
        setOnScrollListener(new OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view,
                                             int scrollState) {

                // Fires once scrolling has settled to IDLE with the last row visible, and getCount
                // includes any footer rows. The loading flag blocks a second request until
                // showFootText or resetFoot clears it.
                if (scrollLoadEnabled && !loading
                        && getLastVisiblePosition() == getCount() - 1
                        && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    initHeaderListener();
                    if (moreListener != null) {
                        moreListener.onLoadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }
        });
    }

    /**
     * Enters the loading state: it sets loading, shows the loading text and spinner, and attaches
     * the footer if it is detached.
     */
    public void initHeaderListener() {
        loading = true;
        footTextView.setText("加载中...");
        footProgressBar.setVisibility(View.VISIBLE);
        if (footViewHidden) {
            this.addFooterView(footView);
            footViewHidden = false;
        }
    }

    /**
     * Ends paging by clearing hasMore, scrollLoadEnabled and loading, so neither a tap nor a
     * scroll can start a load, and detaches the footer if it is attached.
     */
    public void resetFoot() {
        hasMore = false;
        scrollLoadEnabled = false;
        loading = false;
        if (!footViewHidden) {
            removeFooterView(footView);
            footViewHidden = true;
        }
    }

    public void showFootText(String text, boolean hasMore) {
        footTextView.setText(text);
        footProgressBar.setVisibility(View.GONE);
        if (footViewHidden) {
            this.addFooterView(footView);
            footViewHidden = false;
        }
        // Tap loading and scroll loading are set as opposites here. With hasMore false the footer
        // is disabled and scroll loading is on; with hasMore true the footer is tappable and
        // scroll loading is off.
        if (!hasMore) {
            footView.setEnabled(false);
            scrollLoadEnabled = true;
        } else {
            footView.setEnabled(true);
            scrollLoadEnabled = false;
        }
        this.hasMore = hasMore;
        loading = false;
    }

    public void showMoreText(boolean hasMore) {
        showFootText("点击查看更多", hasMore);
    }
}
