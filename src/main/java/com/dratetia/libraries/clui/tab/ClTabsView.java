/*
 * A horizontally scrollable tab strip. setTabs inflates one item view per title into a
 * LinearLayout inside a ColumnHorizontalScrollView. selectTab checks the chosen tab, scrolls it
 * and one neighbour into view, and animates a bottom indicator line under it. Colours, text sizes,
 * paddings, line visibility, text animation and fixed or scrolling mode come from XML attributes
 * read in the constructor. The indicator's base width is measured once, from the initially
 * selected tab, by a global layout listener; later moves scale and translate the line relative to
 * that width.
 */
package com.dratetia.libraries.clui.tab;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.dratetia.libraries.clui.R;
import com.dratetia.support.clutils.utils.DensityUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ClTabsView extends RelativeLayout {

    private int selectColor;
    private int defaultColor;
    private int defaultTextSize; //px 文字默认状态下字号大小
    private int selectTextSize; //px 文字选中状态下字号大小
    private int bottomLineColor; //底部线颜色
    private int paddingLeft;
    private int paddingRight;
    private int paddingTop;
    private int paddingBottom;
    private boolean textAnimation;
    private LinearLayout rightButton;

    private ColumnHorizontalScrollView scrollView;
    private LinearLayout container;
    private View bottomLine;
    private List<String> titles;
    private boolean showLine = false;
    private Context context;

    private OnItemSelectListener itemSelectListener;
    /**
     * Base width of the indicator line, measured from the initial tab. It starts at 1, not 0, so
     * the division in animateIndicator cannot divide by zero before measurement.
     */
    private int indicatorWidth = 1;
    /**
     * Filled lazily by getTabScrollOffset once the scroll view reports a non-zero width; it stays
     * 0 until then.
     */
    private int scrollViewWidth;

    // The current selected tab position
    private int currentPosition = -1;

    /**
     * True when the gravity_mode attribute is 0; the container is then stretched to the parent
     * width, so tab weights share that width.
     */
    private boolean fixedMode;

    /**
     * Kept so that setTabs can detach a still-pending listener from the previous set of tabs
     * before rebuilding.
     */
    private ViewTreeObserver.OnGlobalLayoutListener indicatorLayoutListener;
    private ViewTreeObserver indicatorLayoutObserver;

    public interface OnItemSelectListener {
        void onItemSelected(int position, String tabName);
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Goes through selectTab, so the item listener fires even when the position is already
     * selected.
     */
    public void setCurrentPosition(int currentPosition) {
        selectTab(currentPosition);
    }

    public void setOnItemSelectListener(OnItemSelectListener l) {
        this.itemSelectListener = l;
    }

    public void setScrollListener(ColumnHorizontalScrollView.ScrollViewListener l) {
        scrollView.setScrollViewListener(l);
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        if (showLine) {
            bottomLine.setVisibility(VISIBLE);
        } else {
            bottomLine.setVisibility(GONE);
        }
    }

    /**
     * Sets the data behind this tabs.
     * <p>
     *
     * @param titles   the objects to represent the data.
     * @param position the initial selected position of the data.
     */
    public void setTabs(List<String> titles, int position) {
        // A null or empty list is ignored, and the current tabs stay in place.
        if (titles != null && titles.size() > 0) {
            // An out-of-range position falls back to the first tab; for example, three titles with
            // position 5 select tab 0.
            if (position >= titles.size()) {
                position = 0;
            }
            this.titles.clear();
            this.titles.addAll(titles);
            removeIndicatorLayoutListener();
            container.removeAllViews();
            // Resetting to -1 makes the selectTab call below treat the initial position as a
            // change, and stops it from unchecking a child index that belonged to the old list.
            this.currentPosition = -1;
            for (int i = 0; i < this.titles.size(); i++) {
                String title = this.titles.get(i);

                // Inflated against this view so the root's layout params are resolved, but not
                // attached; it is added to container below with its own params.
                View view = LayoutInflater.from(this.context).inflate(R.layout.clui_tab_item, this, false);
                ClTabsTextView textView = view.findViewById(R.id.clui_tab_title);
                textView.applyStyle(selectColor, defaultColor, defaultTextSize, selectTextSize, paddingLeft, paddingRight, paddingTop, paddingBottom, textAnimation);
                textView.setText(title);

                final int index = i;
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        selectTab(index);
                    }
                });
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Weight 1 shares any spare container width equally among tabs, which takes effect
                // when fixedMode stretches the container to the parent width.
                textParams.weight = 1;
                container.addView(view, textParams);

                // Only the initially selected tab gets the layout listener, so indicatorWidth
                // becomes that tab's width.
                if (i == position) {
                    final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();

                    indicatorLayoutObserver = viewTreeObserver;
                    indicatorLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // While the line is hidden, the listener returns without removing
                            // itself; it keeps running on each layout pass and measures the
                            // indicator once showLine becomes true.
                            if (!showLine) {
                                return;
                            }
                            // Before a view is attached, getViewTreeObserver returns a temporary
                            // observer that is merged into the window's observer on attach. The
                            // listener is therefore removed from both the captured observer and
                            // the current one, so it runs only once.
                            if (viewTreeObserver != view.getViewTreeObserver()) {
                                if (viewTreeObserver.isAlive()) {
                                    // removeGlobalOnLayoutListener is the older name of the same
                                    // call, used on API 15 and below.
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                                    } else {
                                        viewTreeObserver.removeGlobalOnLayoutListener(this);
                                    }
                                }
                                if (view.getViewTreeObserver().isAlive()) {
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                                    } else {
                                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                    }
                                }
                            } else {
                                if (viewTreeObserver.isAlive()) {
                                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                                        viewTreeObserver.removeOnGlobalLayoutListener(this);
                                    } else {
                                        viewTreeObserver.removeGlobalOnLayoutListener(this);
                                    }
                                }
                            }

                            // The line is sized to this tab's width and 2dp high. animateIndicator
                            // then gets a target width equal to indicatorWidth: the scale is 1,
                            // the correction is 0, and translationX ends at view.getLeft().
                            indicatorWidth = view.getWidth();
                            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) bottomLine.getLayoutParams();
                            lp.width = indicatorWidth;
                            lp.height = DensityUtils.dip2px(2);
                            bottomLine.setLayoutParams(lp);
                            animateIndicator(indicatorWidth, view.getLeft());
                        }
                    };
                    viewTreeObserver.addOnGlobalLayoutListener(indicatorLayoutListener);
                }
            }

            // This runs before layout, so the tab widths are still 0: animateIndicator returns
            // early, and the global layout listener places the line afterwards.
            selectTab(position);
        }

    }

    /**
     * Detaches the pending indicator listener from both the stored observer and this view's
     * current one, covering the case where the stored observer was merged into the window's
     * observer.
     */
    private void removeIndicatorLayoutListener() {
        if (indicatorLayoutListener == null) {
            return;
        }
        for (ViewTreeObserver observer : new ViewTreeObserver[]{indicatorLayoutObserver, getViewTreeObserver()}) {
            if (observer != null && observer.isAlive()) {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    observer.removeOnGlobalLayoutListener(indicatorLayoutListener);
                } else {
                    observer.removeGlobalOnLayoutListener(indicatorLayoutListener);
                }
            }
        }
        indicatorLayoutListener = null;
        indicatorLayoutObserver = null;
    }

    public void setupWithViewPager(ViewPager viewPager) {
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new TabLayoutOnPageChangeListener(this));
        }
    }

    public static class TabLayoutOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Held weakly, so a ViewPager that outlives the strip does not keep the view alive; page
         * events are dropped once it has been collected.
         */
        private final WeakReference<ClTabsView> tabsRef;
        private int scrollState;

        public TabLayoutOnPageChangeListener(ClTabsView tabLayout) {
            tabsRef = new WeakReference<>(tabLayout);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            ClTabsView tabs = tabsRef.get();
            if (tabs != null) {
                // The guard skips selectTab for the tab that is already current, which would
                // otherwise fire the item listener again on every page change.
                if (tabs.getCurrentPosition() != position) {
                    tabs.selectTab(position);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
        }
    }

    public ClTabsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClTabsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // titles must exist before readAttributes, because setTabs and selectTab read it.
        titles = new ArrayList<>();
        readAttributes(context, attrs);
    }

    /**
     * @param position the target position
     * @return offset  <p> distance by which the tab lies outside the visible area, 0 if it is visible
     */
    private int getTabScrollOffset(int position) {
        View targetView = container.getChildAt(position);
        if (targetView != null) {
            int[] location = new int[2];
            targetView.getLocationInWindow(location);
            // These are layout offsets relative to each parent, so scrolling the scroll view does
            // not change this sum; only the tab's window location reflects the scroll.
            int currentViewStart = getLeft() + scrollView.getLeft() + container.getLeft();

            if (scrollViewWidth == 0 && scrollView.getWidth() > 0) {
                scrollViewWidth = scrollView.getWidth();
            }

            location[0] -= currentViewStart;

            // A tab whose left edge is exactly at the start returns 0, meaning no scroll is needed
            // on that side.
            if (location[0] <= 0) {
                return location[0];
            }
            int screenWidth = location[0] + targetView.getWidth() - scrollViewWidth;
            if (screenWidth > 0) {
                return screenWidth;
            }
        }
        return 0;
    }

    /**
     * Reads the styled attributes, falling back to built-in colours and to dp-based sizes such as
     * 16dp and 14dp text and 10dp by 5dp padding. It then inflates clui_tab_main into this view
     * and looks up its children, so those ids must exist in that layout.
     */
    private void readAttributes(Context context, AttributeSet attrs) {
        this.context = context;
        // Read attributes from XML file.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ClTabsView);
        selectColor = ta.getColor(R.styleable.ClTabsView_item_select_color, 0xFF2EA6F2);
        defaultColor = ta.getColor(R.styleable.ClTabsView_item_default_color, 0xFF717171);
        bottomLineColor = ta.getColor(R.styleable.ClTabsView_bottom_line_color, 0xFF2EA6F2);

        selectTextSize = ta.getDimensionPixelSize(R.styleable.ClTabsView_text_select_size, DensityUtils.dip2px(16));
        defaultTextSize = ta.getDimensionPixelSize(R.styleable.ClTabsView_text_default_size, DensityUtils.dip2px(14));
        paddingLeft = ta.getDimensionPixelSize(R.styleable.ClTabsView_text_padding_left, DensityUtils.dip2px(10));
        paddingTop = ta.getDimensionPixelSize(R.styleable.ClTabsView_text_padding_top, DensityUtils.dip2px(5));
        paddingRight = ta.getDimensionPixelSize(R.styleable.ClTabsView_text_padding_right, DensityUtils.dip2px(10));
        paddingBottom = ta.getDimensionPixelSize(R.styleable.ClTabsView_text_padding_bottom, DensityUtils.dip2px(5));

        showLine = ta.getBoolean(R.styleable.ClTabsView_show_line, false);
        textAnimation = ta.getBoolean(R.styleable.ClTabsView_text_animation, true);

        // gravity_mode 0 selects fixed mode; any other value, including the default of 1, gives a
        // scrolling strip.
        fixedMode = ta.getInt(R.styleable.ClTabsView_gravity_mode, 1) == 0;

        // The TypedArray is returned to the pool here, so every attribute must be read before this
        // line.
        ta.recycle();
        //加入主容器
        LayoutInflater.from(context).inflate(R.layout.clui_tab_main, this, true);

        //底部线
        bottomLine = findViewById(R.id.clui_tab_view_bottom_line);
        bottomLine.setBackgroundColor(bottomLineColor);
        if (showLine) {
            bottomLine.setVisibility(VISIBLE);
        } else {
            bottomLine.setVisibility(GONE);
        }

        container = findViewById(R.id.clui_tab_view_container);
        // Fixed mode replaces the container's params with a MATCH_PARENT width, so the tab weights
        // from setTabs split the full width.
        if (fixedMode) {
            container.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        rightButton = findViewById(R.id.clui_tab_view_right_button);
        scrollView = findViewById(R.id.clui_tab_view_tabs);
    }

    /**
     * For any in-range position, the item listener fires before the same-position check, so
     * tapping the current tab still reports it. Only a real change unchecks the old tab, checks
     * the new one, scrolls, moves the indicator and hides the new tab's badge.
     */
    private void selectTab(int position) {
        if (position > titles.size() - 1) return;
        if (itemSelectListener != null) {
            itemSelectListener.onItemSelected(position, titles.get(position));
        }
        if (currentPosition == position) return;
        // Compared with the previous position; from the initial -1, every valid position counts as
        // forward.
        boolean scrollForward = position > currentPosition;
        if (currentPosition != -1) {
            ClTabsTextView tabsTextView = container.getChildAt(currentPosition).findViewById(R.id.clui_tab_title);
            if (tabsTextView != null) {
                tabsTextView.setChecked(false);
            }
        }
        // If the container has fewer children than titles, an index past the last child falls back
        // to 0.
        position = (position > container.getChildCount() - 1) ? 0 : position;
        currentPosition = position;
        View view = container.getChildAt(position);
        ClTabsTextView clTabsTextView = view.findViewById(R.id.clui_tab_title);
        if (clTabsTextView != null) {
            clTabsTextView.setChecked(true);
        } else {
            return;
        }
        scrollToTab(position, scrollForward);
        // Uses the tab's current width and left edge; before layout the width is 0, and
        // animateIndicator then does nothing.
        animateIndicator(container.getChildAt(position).getWidth(), container.getChildAt(position).getLeft());

        view.findViewById(R.id.clui_tab_badge).setVisibility(GONE);
    }

    /**
     * Scrolls by the selected tab's offset, plus enough to reveal the neighbour in the direction
     * of travel, capped at the neighbour's width. Example going forward: selected offset 40, next
     * tab 120 wide with offset 160, gives 40 + 120 = 160; a next-tab offset of 30 gives 70.
     */
    private void scrollToTab(int position, boolean scrollForward) {
        //选中的tab超出可见区域的偏移量
        int scrollX = getTabScrollOffset(position);

        int currentOffset; // 相邻tab超出可见区域的偏移量
        View currentView; // 相邻tab
        if (scrollForward) {
            currentOffset = getTabScrollOffset(position + 1);
            currentView = container.getChildAt(position + 1);
            if (currentOffset > 0 && currentView != null) {
                if (currentOffset >= currentView.getWidth()) {
                    scrollX += currentView.getWidth();
                } else {
                    scrollX += currentOffset;
                }
            }
        } else {
            currentOffset = getTabScrollOffset(position - 1);
            currentView = container.getChildAt(position - 1);
            // Mirror of the forward case with negative offsets. Example: previous tab 120 wide
            // with offset -200 subtracts 120; offset -30 adds -30.
            if (currentView != null && currentOffset < 0) {
                if (currentOffset <= -currentView.getWidth()) {
                    scrollX -= currentView.getWidth();
                } else {
                    scrollX += currentOffset;
                }
            }
        }
        scrollView.smoothScrollBy(scrollX, 0);
    }

    /**
     * The first argument is the target width. The line keeps its laid-out width, indicatorWidth,
     * and is scaled about its centre, which is the default pivot. translationX therefore adds half
     * of the width change to keep the left edge on the tab. Example: base 100, target 150 gives
     * scale 1.5 and a correction of 100 × 0.5 / 2 = 25. The line's centre then sits at left + 75,
     * so its left edge is at left.
     */
    private void animateIndicator(int indicatorPosition, int indicatorLeft) {
        if (!showLine) {
            return;
        }
        if (indicatorPosition == 0) { //宽度为0时不处理
            return;
        }
        float scaleValue = indicatorPosition / (float) indicatorWidth;
        float diffScale = scaleValue - 1;
        float reLocation = (bottomLine.getWidth() * diffScale);
        // The cast truncates and the division is integer division; for example, 51.6 becomes 51,
        // then 25.
        reLocation = (int) reLocation / 2;
        AnimatorSet set = new AnimatorSet();
        ObjectAnimator indicatorScale = ObjectAnimator.ofFloat(bottomLine, "scaleX", new float[]{bottomLine.getScaleX(), scaleValue});
        ObjectAnimator indicatorFade = ObjectAnimator.ofFloat(bottomLine, "translationX", new float[]{bottomLine.getTranslationX(), indicatorLeft + reLocation});
        // Both animators start from the line's current scale and translation, so a quick reselect
        // continues from wherever the last animation stopped.
        set.setDuration(300);
        set.playTogether(indicatorScale, indicatorFade);
        set.start();
    }
}
