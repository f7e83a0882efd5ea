package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The part all of ViewPagerIndicator's indicators share (the library isn't served as a jar): the
 * link to the pager, the page-change listener that is told after the indicator, and redrawing on
 * page changes. Subclasses build their views in notifyDataSetChanged and mark the page in
 * onSelected.
 */
public abstract class PageIndicator extends LinearLayout implements PagerLink.Callback {

    PagerLink link;
    private androidx.viewpager.widget.ViewPager.OnPageChangeListener listener;
    private android.support.v4.view.ViewPager.OnPageChangeListener supportListener;
    int selected;

    public PageIndicator(Context context) {
        this(context, null);
    }

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(android.view.Gravity.CENTER);
    }

    public void setViewPager(androidx.viewpager.widget.ViewPager pager) {
        link = PagerLink.of(pager, this);
        notifyDataSetChanged();
    }

    public void setViewPager(android.support.v4.view.ViewPager pager) {
        link = PagerLink.of(pager, this);
        notifyDataSetChanged();
    }

    public void setViewPager(androidx.viewpager.widget.ViewPager pager, int initialPosition) {
        setViewPager(pager);
        setCurrentItem(initialPosition);
    }

    public void setOnPageChangeListener(androidx.viewpager.widget.ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    public void setOnPageChangeListener(android.support.v4.view.ViewPager.OnPageChangeListener listener) {
        this.supportListener = listener;
    }

    public void setCurrentItem(int item) {
        if (link == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        link.setCurrentItem(item);
        onSelected(item);
    }

    public abstract void notifyDataSetChanged();

    /** Marks the page at the pager's position as the current one. */
    abstract void onSelected(int pagerPosition);

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (listener != null) {
            listener.onPageScrolled(position, offset, offsetPixels);
        }
        if (supportListener != null) {
            supportListener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        onSelected(position);
        if (listener != null) {
            listener.onPageSelected(position);
        }
        if (supportListener != null) {
            supportListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (listener != null) {
            listener.onPageScrollStateChanged(state);
        }
        if (supportListener != null) {
            supportListener.onPageScrollStateChanged(state);
        }
    }
}
