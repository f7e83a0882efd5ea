/*
 * Builds a list footer from an inflated layout with a loading part, an error part and a more part,
 * and switches between them so only one shows at a time, or hides the whole footer. Each show
 * method first makes the root visible, so any of them undoes hide(). Most public methods are
 * aliases that forward to showLoading, showError, showNoMore or hide, and the extra fields point
 * at the same views, so callers using different names drive the same states. The footer starts in
 * the loading state.
 */
package cn.branonex.dratetia.ui.forum.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;

public class FootView extends LinearLayout {
    public View rootView;
    public View loadingView;
    public View errorView;
    public TextView messageView;
    public TextView retryTextView;
    public View moreView;
    public TextView hintTextView;
    /** The older lists' name for the more view. */
    public View actionView;
    /** The older lists' names for the error view (a click retries) and the more view. */
    public View retryView, loadMoreView;

    public FootView(Context context) {
        super(context);
        initViews(context);
    }

    public FootView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        // Full width and wrapped height; -1 and -2 are the MATCH_PARENT and WRAP_CONTENT
        // constants.
        LinearLayout.LayoutParams containerLayout = new LinearLayout.LayoutParams(-1, -2);

        // Inflated with no parent, so the layout's own root params are dropped; addView below
        // gives it containerLayout, which setMargins later casts to LinearLayout.LayoutParams.
        this.rootView = LayoutInflater.from(context).inflate(R.layout.widget_foot, null);
        this.loadingView = this.rootView.findViewById(R.id.layout_foot_loading_view);
        this.moreView = this.rootView.findViewById(R.id.layout_get_more);
        this.errorView = this.rootView.findViewById(R.id.layout_foot_error_view);
        this.messageView = (TextView) this.rootView.findViewById(R.id.tv_foot_loading_msg);
        this.retryTextView = (TextView) this.rootView.findViewById(R.id.tv_foot_retry);
        this.hintTextView = (TextView) this.rootView.findViewById(R.id.foot_hint_text_view);
        // These aliases are the same view objects, so changing visibility through one changes it
        // for the other.
        this.actionView = this.moreView;
        this.retryView = this.errorView;
        this.loadMoreView = this.moreView;

        addView(rootView, containerLayout);
        this.messageView.setText("点击添加更多数据");
        this.loadingView.setVisibility(View.VISIBLE);
        this.moreView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
    }

    public void showError() {
        this.rootView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        this.moreView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        this.rootView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.VISIBLE);
        this.moreView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
    }

    public void showNoMore() {
        this.rootView.setVisibility(View.VISIBLE);
        this.moreView.setVisibility(View.VISIBLE);
        this.loadingView.setVisibility(View.GONE);
        this.errorView.setVisibility(View.GONE);
        // This text stays after leaving the state; only reset and showMore put back the starting
        // text.
        this.messageView.setText("没有更多数据了");
    }

    public void hide() {
    	this.rootView.setVisibility(View.GONE);
    }

    /** The list's callers' names: loading the next page, a failed page, no footer. */
    public void showLoadMore() {
        showLoading();
    }

    /** The older lists' names: a full page came (the more view, tapped for the next), the last one came. */
    public void showMore() {
        showNoMore();
        // The text that showNoMore sets is replaced straight after, so the more view shows the
        // starting text.
        this.messageView.setText("点击添加更多数据");
    }

    /** Back to the state the footer starts in: loading, its more text as at first. */
    public void reset() {
        showLoading();
        this.messageView.setText("点击添加更多数据");
    }

    public void showEnd() {
        showNoMore();
    }

    public void showLoadingMore() {
        showLoading();
    }

    public void showLoadFailed() {
        showError();
    }

    public void showNoMoreData() {
        showNoMore();
    }

    public void hideLoadMore() {
        hide();
    }

    public void showRetry() {
        showError();
    }

    public void hideFooter() {
        hide();
    }

    public void setVerticalPadding(int top, int bottom) {
        // Keeps the current left and right padding.
        rootView.setPadding(rootView.getPaddingLeft(), top, rootView.getPaddingRight(), bottom);
    }

    public void setBackGround(int resId) {
        this.rootView.setBackgroundResource(resId);
    }
    public void setMargins(int left, int right){
        // The cast holds because initViews added rootView with LinearLayout params.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) rootView.getLayoutParams();
        params.leftMargin = left;
        params.rightMargin = right;
        rootView.setLayoutParams(params);
    }
    public View getMoreView() {
        return this.moreView;
    }
}
