package cn.branonex.dratetia.widget.pullToRefresh.base;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * The list row that a pull opens: it is as tall as the pull has come, and shows its one child (the
 * header's content, at the content's own height) from the top or, by default, from the bottom.
 */
public class RefreshableListHeaderView extends LinearLayout {

    protected ListView listView;
    private View childView;
    private int headerHeight;
    private int gravity = Gravity.BOTTOM;

    public RefreshableListHeaderView(Context context, RefreshableListView listView) {
        super(context);
        this.listView = listView;
        setOrientation(VERTICAL);
    }

    public void setChildView(View view) {
        removeAllViews();
        childView = view;
        if (view != null) {
            addView(view);
        }
        requestLayout();
    }

    public View getChildView() {
        return childView;
    }

    public int getHeaderHeight() {
        return headerHeight;
    }

    public void setHeaderHeight(int height) {
        headerHeight = Math.max(0, height);
        requestLayout();
    }

    /**
     * The content's full height, which a pull has to reach to refresh.
     */
    public int getContentHeight() {
        if (childView == null) {
            return 0;
        }
        if (childView.getMeasuredHeight() == 0) {
            childView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        return childView.getMeasuredHeight();
    }

    @Override
    public void setGravity(int gravity) {
        this.gravity = gravity;
        super.setGravity(gravity);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (childView != null) {
            childView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        }
        setMeasuredDimension(width, headerHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (childView == null) {
            return;
        }
        int childHeight = childView.getMeasuredHeight();
        int top = (gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.TOP ? 0 : headerHeight - childHeight;
        childView.layout(0, top, childView.getMeasuredWidth(), top + childHeight);
    }
}
