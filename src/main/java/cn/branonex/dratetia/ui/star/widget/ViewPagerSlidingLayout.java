/*
 * Decides, as a gesture passes through, whether the parent may intercept touches from an inner
 * ViewPager. Down records x and blocks the parent. A move releases the block only when the pager
 * is on its first page moving right, on its last page moving left, or at either end with no
 * horizontal change. Up or cancel releases the block, and the layout never takes the gesture
 * itself.
 */
package cn.branonex.dratetia.ui.star.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ViewPagerSlidingLayout extends RelativeLayout{
    /**
     * X of the latest ACTION_DOWN, compared with each move's x to get the swipe direction.
     */
    private float downX;
    private ViewPager viewPager;
    public ViewPagerSlidingLayout(Context context, AttributeSet attrs){
        super(context,attrs);

    }
    public void setChildViewpager(ViewPager viewPager){
        this.viewPager=viewPager;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Until setChildViewpager is called, the layout intercepts like a plain RelativeLayout.
        if (viewPager==null){
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()){
            case MotionEvent.ACTION_DOWN:
                downX=ev.getX();
               this.getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                if(downX==ev.getX()){
                    // With 3 pages getCount()-1 is 2, so an unmoved finger on page 0 or page 2
                    // gives control back to the parent.
                    if(viewPager.getCurrentItem()==0||viewPager.getCurrentItem()==viewPager.getAdapter().getCount()-1){
                        this.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }else if(downX>ev.getX()){
                    if(viewPager.getCurrentItem()==viewPager.getAdapter().getCount()-1){
                        this.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }else if(downX<ev.getX()){
                    if( viewPager.getCurrentItem()==0){
                        this.getParent().requestDisallowInterceptTouchEvent(false);
                    }
                }else{
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                this.getParent().requestDisallowInterceptTouchEvent(false);
                break;
        }
        // Always false: this layout only toggles the parent's permission and lets the pager
        // receive the events.
        return false;
    }
}
