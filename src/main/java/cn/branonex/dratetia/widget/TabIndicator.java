/*
 * Vertical layout with a row of tabs above a footer that holds an image indicator, which slides
 * and scales under the selected tab. Tabs are built with newTab, given a view through setTitle,
 * and added with addTab; the first tab added starts selected. A tab click calls the listener and
 * then setCurrentTab, which animates the indicator from the offset and scale where its last
 * animation ended. indicatorWidth is taken once, from the first tab's width at the first global
 * layout, and the scale factors are relative to it.
 */
package cn.branonex.dratetia.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.branonex.dratetia.R;

public class TabIndicator extends LinearLayout{

    private LinearLayout tabsContainer;
    private ImageView indicatorImage;
    private LinearLayout footerLayout;

    /**
     * Index of the selected tab.
     */
    private int currentTab = 0;
    /**
     * Width used for each tab's layout params: 0 means an equal weighted share, -2 means
     * WRAP_CONTENT, and a positive value is pixels.
     */
    private int tabWidth = 0;
    /**
     * Left offset and x-scale at which the last indicator animation ended; the next animation
     * starts from them.
     */
    private int indicatorOffset = 0;
    private int indicatorWidth = 0;
    private float indicatorScale = 1f;

    public OnTabChangedListener tabChangedListener ;

    public TabIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        setBackgroundColor(Color.WHITE);

        tabsContainer = new LinearLayout(context);
        footerLayout = new LinearLayout(context);
        // Zero height with weight 1 gives the tab row all the height the footer leaves.
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 0);
        lp.weight = 1;
        addView(tabsContainer, lp);
        lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        addView(footerLayout, lp);

        indicatorImage = new ImageView(context);
        indicatorImage.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        indicatorImage.setImageResource(R.drawable.cab_bar);
        // Weight 1 against a footer weightSum equal to the tab count gives the indicator one tab's
        // share of the width, until the layout callback fixes its width.
        lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.weight = 1;
        footerLayout.addView(indicatorImage, lp);

        footerLayout.setBackgroundResource(R.drawable.line_gray_horizontal);

        // The listener removes itself on its first call, so the indicator is sized only once; the
        // newer removal method is used from API 16.
        tabsContainer.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT > 15) {
                    tabsContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    tabsContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                // At least one tab must be added before the first layout pass, since child 0 is
                // read here.
                indicatorWidth = tabsContainer.getChildAt(0).getWidth();
                LayoutParams lp = new LayoutParams(indicatorWidth, LayoutParams.WRAP_CONTENT);
                indicatorImage.setLayoutParams(lp);
            }
        });
    }

    public void setFooterLayoutBackground(int res) {
        footerLayout.setBackgroundResource(res);
    }

    /**
     * Must be called before any addTab. It accepts -2, 0 or a positive width and rejects -1
     * (MATCH_PARENT) and anything below -2.
     */
    public void setTabWidth(int width) {
        if (tabsContainer.getChildCount() > 0) {
            throw new IllegalStateException("应当在addTab之前设置该方法");
        }
        if (width < -2 || width == -1) {
            throw new IllegalArgumentException("width必须为-2、0或者大于0的值");
        }
        tabWidth = width;
    }

    public void addTab(final TabItem item) {
        // An item whose view was never set through setTitle or setText is silently skipped.
        if (item.view != null) {
            LayoutParams lp = new LayoutParams(tabWidth, LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.CENTER_VERTICAL;
            if (tabWidth == 0) {
                lp.weight = 1;
            }
            tabsContainer.addView(item.view, lp);
            // With 4 tabs, weightSum is 4, so the indicator's weight of 1 covers a quarter of the
            // footer.
            footerLayout.setWeightSum(tabsContainer.getChildCount());
            // The first tab added is marked selected to match currentTab's starting value of 0.
            if (tabsContainer.getChildCount() == 1) {
                item.view.setSelected(true);
                if (item.view instanceof TextView) {
                    ((TextView)item.view).setTextColor(getResources().getColor(R.color.light_blue));
                }
            }
            item.view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener fires before the indicator moves, even when the tab tapped is
                    // already selected.
                    if (tabChangedListener != null) {
                        tabChangedListener.onTabSelected(item.index);
                    }
                    setCurrentTab(item.index);
                }
            });
        }
    }

    public TabItem newTab() {
        // The index equals the number of tabs already added, so it matches the tab's position only
        // if each item is added before the next newTab.
        return new TabItem(tabsContainer.getChildCount());
    }

    public void setCurrentTab(int index) {
        // Selecting the current tab again does nothing.
        if (currentTab != index) {
            View oldView = tabsContainer.getChildAt(currentTab);
            oldView.setSelected(false);
            if (oldView instanceof TextView) {
                ((TextView)oldView).setTextColor(getResources().getColor(R.color.gray_light));
            }
            View newView = tabsContainer.getChildAt(index);
            newView.setSelected(true);
            if (newView instanceof TextView) {
                ((TextView)newView).setTextColor(getResources().getColor(R.color.light_blue));
            }
            // Example: with a 200 px tab and indicatorWidth 100, scale is 2.
            float scale = (float) newView.getWidth() / (float) indicatorWidth ;
            int offset = newView.getLeft();

            Animation animation = new AnimationSet(true);
            // With this constructor the pivot is in pixels, so 0.5 px puts it at the image's left
            // edge and the indicator grows rightward from there.
            ScaleAnimation scaleAni = new ScaleAnimation(indicatorScale, scale, 1f, 1f, 0.5f, 0.5f);

            // The x values are pixel deltas from the indicator's laid-out position; fillAfter
            // keeps the final transform, while the layout position itself never changes.
            TranslateAnimation translatAni = new TranslateAnimation(indicatorOffset, offset, 0, 0);
            ((AnimationSet) animation).addAnimation(scaleAni);
            ((AnimationSet) animation).addAnimation(translatAni);
            animation.setDuration(200);
            animation.setFillAfter(true);
            indicatorImage.startAnimation(animation);

            indicatorOffset = offset;
            indicatorScale = scale;
            currentTab = index;
        }
    }

    public void setTabChangedListener(OnTabChangedListener tabChangedListener) {
        this.tabChangedListener = tabChangedListener;
    }

    /**
     * Holds a tab's index and view; its constructor is private, so newTab is the only way to
     * create one.
     */
    public class TabItem {

        private int index;

        private View view ;

        private TabItem(int index) {
            this.index = index;
        }


        /**
         * Builds a centred TextView with 5 dp horizontal and 10 dp vertical padding, replacing any
         * view set before.
         */
        public TabItem setTitle(String title) {
            Context context = getContext();
            TextView tv = new TextView(context);
            tv.setText(title);
            tv.setGravity(Gravity.CENTER);
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, metrics);
            int verticalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, metrics);
            tv.setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);
            view = tv;
            return this;
        }

        public TabItem setText(String text) {
            return setTitle(text);
        }

    }

    public interface OnTabChangedListener {
        public void onTabSelected(int index);
    }

}
