/*
 * Horizontal layout that moves its own content with a Scroller, using a delete width given in dp
 * and converted to pixels when the view is built.
 */
package cn.branonex.dratetia.ui.forum.widget.forumMain;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.dratetia.support.clutils.utils.DensityUtils;

public class SlideDeleteView extends LinearLayout {

    public interface OnSlideListener {
    }

    private Scroller scroller;
    private int deleteWidth = 80;


    public SlideDeleteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.initView(context);
    }

    private void initView(Context context) {
        scroller = new Scroller(context);
        deleteWidth = DensityUtils.dip2px(deleteWidth);
    }


    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the scroller has finished, which ends the loop of
        // postInvalidate calls that bring the view back here.
        if(scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
    }

    public void setOnSlideListener(OnSlideListener onSlideListener) {}


}
