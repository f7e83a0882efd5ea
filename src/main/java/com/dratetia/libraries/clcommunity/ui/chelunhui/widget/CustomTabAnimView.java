/*
 * Keeps a row of tabs inside a horizontal scroll view, marks one as selected and scrolls so the
 * chosen tab is visible, along with part or all of its neighbour in the direction of travel.
 * setCurrentIndex drives everything: it validates the index, clears and sets selected state on the
 * tabs, hides that tab's badge, then asks computeScrollOffset how far tabs stick out of the
 * viewport. Each tab is expected to be a ViewGroup whose first child is the label and second child
 * the badge. The nested ClFrameLayout is such a tab, and it scales and fades its label when
 * selected.
 */
package com.dratetia.libraries.clcommunity.ui.chelunhui.widget;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CustomTabAnimView extends FrameLayout {
    private HorizontalScrollView scrollView;
    private LinearLayout tabContainer;
    private String[] tabTitles;

    private OnTabCheckListener checkListener;
    /**
     * Index last passed to setCurrentIndex; it starts at 0, so a call with 0 before any other
     * change returns early and leaves selection untouched.
     */
    private int currentIndex;

    /**
     * 记录下HorizontalView自身宽度
     */
    private int viewportWidth;

    protected CustomTabAnimView() {
        super(null);
    }

    public CustomTabAnimView(Context context) {
        super(context);
    }

    public CustomTabAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Scroll amount is the overflow of the target tab plus the overflow of the next tab when
     * moving right, capped at that neighbour's width. Example: a target at x 300 with width 120
     * and a 360 viewport gives 60; a next tab overflowing by 180 with width 120 adds 120, so the
     * view scrolls right by 180.
     */
    public synchronized void setCurrentIndex(int index) {

        if (tabTitles == null) {
            throw new NullPointerException("传入的选择项为空");
        }
        if (index < 0 || index >= tabTitles.length) {
            throw new IndexOutOfBoundsException("数组越界");
        }
        if (index == currentIndex) {
            return;
        }
        updateSelection(index);
        // Selecting a tab always hides its badge.
        setBadgeVisible(index, false);

        int destination = computeScrollOffset(index);

        if (index > currentIndex) {
            int offsetToNext = computeScrollOffset(index + 1);
            View tabView = tabContainer.getChildAt(index + 1);
            if (offsetToNext > 0) {
                if (tabView != null) {
                    if (offsetToNext >= tabView.getWidth()) {
                        destination += tabView.getWidth();
                    } else {
                        destination += offsetToNext;
                    }
                }
            }
        } else {
            // Moving left mirrors the case above: offsets here are zero or negative, and the
            // previous tab's share is capped at minus its width. At index 0 the previous child is
            // null, so only the target offset is used.
            int offsetToNext = computeScrollOffset(index - 1);
            View tabView = tabContainer.getChildAt(index - 1);
            if (tabView != null) {
                if (offsetToNext < 0) {
                    if (offsetToNext <= -tabView.getWidth()) {
                        destination -= tabView.getWidth();
                    } else {
                        destination += offsetToNext;
                    }
                }
            }
        }

        // Updated only after the direction comparison above, which needs the old value.
        currentIndex = index;

        scrollView.smoothScrollBy(destination, 0);

    }


    /**
     * Uses the tab's left edge in window coordinates. When that x is zero or less, it is returned
     * as a leftward scroll. When it is positive, the result is how far the right edge passes
     * viewportWidth. It is 0 when the tab fits or the index has no child.
     */
    private int computeScrollOffset(int index) {
        View tabView = tabContainer.getChildAt(index);
        int destination = 0;
        if (tabView != null) {
            int[] location = new int[2];
            tabView.getLocationInWindow(location);
            // Cached once, the first time the scroll view has a nonzero width; while it stays 0,
            // any tab with positive x counts as overflowing by x plus its width.
            if (viewportWidth == 0 && scrollView.getWidth() > 0) {
                viewportWidth = scrollView.getWidth();
            }
            if (location[0] <= 0) {
                destination = location[0];
            } else {
                int remain = location[0] + tabView.getWidth() - viewportWidth;
                if (remain > 0) {
                    destination = remain;
                }
            }
        }
        return destination;
    }

    /**
     * A missing tab or badge is ignored.
     */
    public void setBadgeVisible(int index, boolean visible) {
        View view = getBadgeView(index);
        if (view == null) {
            return;
        }
        if (visible) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    public void setCheckListener(OnTabCheckListener listener) {
        this.checkListener = listener;
    }

    /**
     * 设置选择项
     *
     * @param index 要选择第几个
     */
    private void updateSelection(int index) {
        // Clears every tab first so at most one ends up selected; indexes beyond the children
        // present yield null and are skipped.
        for (int i = 0; i < tabTitles.length; i++) {

            View view = getTabView(i);
            if (view != null) {
                view.setSelected(false);
            }
        }
        View selectedView = getTabView(index);
        if (selectedView != null) {
            selectedView.setSelected(true);
        }
    }

    /**
     * 获取一个子view
     *
     * @param index position of child
     * @return view of index
     */
    private View getTabView(int index) {
        return getTabAt(index);
    }


    /**
     * A tab that is not a ViewGroup makes this cast throw ClassCastException.
     */
    private View getBadgeView(int index) {
        ViewGroup view = (ViewGroup) getTabAt(index);
        if (view == null) {
            return null;
        }
        return view.getChildAt(1);
    }

    /**
     * 获取目标Tab View
     *
     * @param index
     * @return tab view, may be null if index illegal
     */
    public View getTabAt(int index) {
        // Checked against the actual children, not tabTitles, so out-of-range indexes give null
        // rather than an exception.
        if (index < 0 || index >= tabContainer.getChildCount()) {
            return null;
        }
        return tabContainer.getChildAt(index);
    }

    /**
     * 监听改变
     */
    public interface OnTabCheckListener {
    }


    /**
     * Selecting enlarges the whole view to 110% and brightens the label from translucent to opaque
     * white; deselecting reverses both, each over 1000 ms.
     */
    static class ClFrameLayout extends FrameLayout {

        AnimatorSet selectAnimator;
        AnimatorSet deselectAnimator;

        public ClFrameLayout(Context context, AttributeSet attrs) {
            this(context, attrs, -1);
        }

        public ClFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            initAnimators();
        }

        private void initAnimators() {
            ObjectAnimator scaleX01 = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f)
            );
            ObjectAnimator scaleX10 = ObjectAnimator.ofPropertyValuesHolder(this,
                    PropertyValuesHolder.ofFloat("scaleX", 1.1f, 1f),
                    PropertyValuesHolder.ofFloat("scaleY", 1.1f, 1f)
            );
            // The animator writes "labelColor" through setLabelColor, and ArgbEvaluator blends per
            // channel, since interpolating packed ints directly gives wrong in-between colours.
            ObjectAnimator textColor01 = ObjectAnimator.ofInt(this, "labelColor", Color.parseColor("#99ffffff"), Color.parseColor("#ffffffff"));
            textColor01.setEvaluator(new ArgbEvaluator());
            ObjectAnimator textColor10 = ObjectAnimator.ofInt(this, "labelColor", Color.parseColor("#ffffffff"), Color.parseColor("#99ffffff"));
            textColor10.setEvaluator(new ArgbEvaluator());
            selectAnimator = new AnimatorSet();
            selectAnimator.playTogether(scaleX01, textColor01);
            selectAnimator.setDuration(1000);
            deselectAnimator = new AnimatorSet();
            deselectAnimator.playTogether(scaleX10,textColor10);
            deselectAnimator.setDuration(1000);

        }

        /**
         * isSelected still reports the old state here because super.setSelected runs last, so
         * animations start only on a real change; the label colour is set at once either way.
         */
        @Override
        public void setSelected(boolean selected) {
            setLabelColor(Color.parseColor(selected?"#ffffffff":"#99ffffff"));
            if (selected) {
                if (selectAnimator != null && !isSelected()) {
                    selectAnimator.start();
                }
            } else {
                if (deselectAnimator != null && isSelected()) {
                    deselectAnimator.start();
                }
            }
            super.setSelected(selected);
        }

        /**
         * Child 0 must be a TextView, or the cast throws ClassCastException.
         */
        public void setLabelColor(int color){
            ((TextView) getChildAt(0)).setTextColor(color);
        }
    }
}
