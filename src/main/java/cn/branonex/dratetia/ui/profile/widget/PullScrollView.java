/*
 * A scroll view with a stretchy header. At the top, a downward drag grows the content's first
 * child by a third of the drag. An optional background view moves down by a fifth, capped at the
 * title bar height. On release or cancel the header animates back to its resting height. Content,
 * header and resting height are captured on the first pre-draw, which must come before any touch.
 */
package cn.branonex.dratetia.ui.profile.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import cn.branonex.dratetia.R;
import cn.branonex.dratetia.utils.objectanim.AnimObjectForPullTopView;

public class PullScrollView extends ScrollListenerScrollView implements ViewTreeObserver.OnPreDrawListener {

    private boolean pulling;

    private boolean initialized;

    /**
     * Resting header height; the first pre-draw overwrites any value set earlier through
     * setFirstchildHeight.
     */
    private int firstChildHeight;

    private int touchStartY;
    private int touchCurrentY;

    private ViewGroup contentView;
    private View pullView;

    private ViewGroup.LayoutParams pullLayoutParams;
    private int pullHeight;
    private int bgTopMargin;

    private View bgImageView;
    private LinearLayout.LayoutParams bgLayoutParams;

    private int maxBgTopMargin;

    public PullScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getViewTreeObserver().addOnPreDrawListener(this);
        maxBgTopMargin = getResources().getDimensionPixelSize(R.dimen.common_title_bar_height);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            // The down position is also recorded here because, when a child consumes the down,
            // onTouchEvent may not receive it.
            touchStartY = (int) ev.getY();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    public boolean onPreDraw() {
        // The listener stays until the pre-draw after initialization, which removes it.
        if (initialized) {
            getViewTreeObserver().removeOnPreDrawListener(this);
            return true;
        }
        contentView = (ViewGroup) getChildAt(0);
        pullView = contentView.getChildAt(0);

        firstChildHeight = pullView.getHeight();

        pullLayoutParams = pullView.getLayoutParams();
        initialized = true;
        return true;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                touchStartY = (int) ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                touchCurrentY = (int) ev.getY();

                if (getScrollY() <= 0) {
                    // A finger below the start while at the top begins a pull and moves the start
                    // to the current y, so the stretch grows from zero.
                    if (touchStartY < touchCurrentY && !pulling) {
                        touchStartY = touchCurrentY;
                        pulling = true;
                    }
                }

                if (pulling) {

                    // 拉动幅度
                    pullHeight = firstChildHeight + (touchCurrentY - touchStartY) / 3;
                    // Example: a rest height of 600 and a drag of 90 give 630; integer division
                    // truncates, and upward movement is clamped to the rest height.
                    if(pullHeight<firstChildHeight){
                        pullHeight = firstChildHeight;
                    }

                    // 拉动背景
                    // pull我们自己的view（顶部图片）
                    pullLayoutParams.height = pullHeight;
                    // PullFrameLayout receives the params so it can pass the height change on to
                    // its pull views.
                    if (pullView instanceof PullFrameLayout) {
                        PullFrameLayout framePullView = (PullFrameLayout) pullView;
                        framePullView.applyPullHeight(pullLayoutParams);
                    } else {
                        pullView.setLayoutParams(pullLayoutParams);
                    }
                    // 背景图随拉动下移，不超过 maxBgTopMargin

                    if (bgImageView != null && bgLayoutParams != null) {
                        // A drag of 90 moves the background down by 18.
                        bgTopMargin = (touchCurrentY - touchStartY) / 5;
                        if (bgTopMargin > maxBgTopMargin) {
                            bgTopMargin = maxBgTopMargin;
                        }
                        bgLayoutParams.topMargin = bgTopMargin;
                        bgImageView.setLayoutParams(bgLayoutParams);
                    }

                    // A finger above the start ends the pull and hands the event to the scroll
                    // view; otherwise the event is consumed so the view doesn't scroll while
                    // stretching.
                    if (touchCurrentY < touchStartY) {
                        pulling = false;
                        return super.onTouchEvent(ev);
                    }

                    return true;
                }

                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {

                pulling = false;
                // Only a stretched header is animated back, from its current height to the rest
                // height.
                if ( pullView.getLayoutParams().height > firstChildHeight) {
                    new AnimObjectForPullTopView(pullView.getLayoutParams().height, firstChildHeight,
                            pullView).start();
                }
                break;
            }
        }

        return super.onTouchEvent(ev);
    }

    public void setBgImgView(View view) {
        bgImageView = view;
        // The view must sit in a LinearLayout, since its params are cast to that type.
        bgLayoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
    }

    public void setFirstchildHeight(int firstChildHeight) {
        this.firstChildHeight = firstChildHeight;
    }
}
