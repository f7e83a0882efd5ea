package com.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * ViewPagerIndicator's TabPageIndicator (the library isn't served as a jar): one tab per page with
 * the adapter's page title; a tap on a tab turns to its page.
 */
public class TabPageIndicator extends PageIndicator {

    public TabPageIndicator(Context context) {
        super(context);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void notifyDataSetChanged() {
        removeAllViews();
        if (link == null) {
            return;
        }
        int count = link.getCount();
        for (int i = 0; i < count; i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            CharSequence title = link.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setOnClickListener(v -> setCurrentItem(page));
            addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        onSelected(link.getCurrentItem());
    }

    @Override
    void onSelected(int pagerPosition) {
        selected = pagerPosition;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == pagerPosition);
        }
    }
}
