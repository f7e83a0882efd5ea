package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * ViewPagerIndicator's IconPageIndicator (the library isn't served as a jar): one icon per page from
 * the adapter's IconPagerAdapter.getIconResId, the current one selected; setInterval sets the space
 * between icons in pixels.
 */
public class IconPageIndicator extends PageIndicator {

    private float interval;

    public IconPageIndicator(Context context) {
        super(context);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInterval(float interval) {
        this.interval = interval;
        notifyIfBound();
    }

    void notifyIfBound() {
        if (link != null) {
            notifyDataSetChanged();
        }
    }

    /** The number of icons and the icon of each. */
    int iconCount() {
        Object adapter = link.getAdapter();
        // An adapter that is not an IconPagerAdapter gives blank icons, one per page, where the
        // library casts the adapter and throws.
        return adapter instanceof IconPagerAdapter ? ((IconPagerAdapter) adapter).getCount() : link.getCount();
    }

    int iconRes(int index) {
        Object adapter = link.getAdapter();
        return adapter instanceof IconPagerAdapter ? ((IconPagerAdapter) adapter).getIconResId(index) : 0;
    }

    int iconIndex(int pagerPosition) {
        return pagerPosition;
    }

    @Override
    public void notifyDataSetChanged() {
        removeAllViews();
        if (link == null) {
            return;
        }
        int count = iconCount();
        for (int i = 0; i < count; i++) {
            ImageView view = new ImageView(getContext());
            int res = iconRes(i);
            if (res != 0) {
                view.setImageResource(res);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                params.leftMargin = (int) interval;
            }
            addView(view, params);
        }
        onSelected(link.getCurrentItem());
    }

    @Override
    void onSelected(int pagerPosition) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        selected = iconIndex(pagerPosition);
        for (int i = 0; i < count; i++) {
            // Selection only flags views; the library also scrolls the chosen icon into sight.
            getChildAt(i).setSelected(i == selected);
        }
    }
}
