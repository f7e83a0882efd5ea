/*
 * A ScrollView that reports every scroll position change to one optional listener after the
 * framework has handled it; a new listener replaces the old one, and null stops the reports.
 */
package cn.branonex.dratetia.ui.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class ScrollListenerScrollView extends ScrollView {

    private OnScrollViewListener scrollListener = null;

    public ScrollListenerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollListenerScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if(scrollListener!=null){
            scrollListener.onScrollViewChanged(this, l, t, oldl, oldt);
        }
    }

    public void setOnScrollViewListener(OnScrollViewListener listener){
        this.scrollListener = listener;
    }

    public interface OnScrollViewListener {

        /**
         * Receives the new and the previous horizontal and vertical scroll positions, in that
         * order.
         */
        public void onScrollViewChanged(ScrollView scrollView, int l, int t, int oldl, int oldt);
    }
}
