/*
 * Wraps a TabLayout tab-selection listener and tracks each selected tab's view, with the option to
 * skip the first selection; reselect and unselect are only forwarded.
 */
package com.dratetia.support.cltrack.listener;

import android.util.Pair;

import com.dratetia.libraries.clui.tab.TabLayout;

/**
 * The constructors are package-private, so instances are made only within the listener package; a
 * delegate or eventProps left out stays null.
 */
public class TrackingTabListener extends TrackListenerBase implements TabLayout.OnTabSelectedListener {
    private TabLayout.OnTabSelectedListener delegate;
    // 为 true 时跳过下一次选中事件的上报
    private boolean skipNext;

    TrackingTabListener(boolean skipNext) {
        this.skipNext = skipNext;
    }

    TrackingTabListener(boolean skipNext, TabLayout.OnTabSelectedListener delegate) {
        this.skipNext = skipNext;
        this.delegate = delegate;
    }

    TrackingTabListener(boolean skipNext, Pair<String, String> eventProps) {
        this.skipNext = skipNext;
        this.eventProps = eventProps;
    }

    TrackingTabListener(boolean skipNext, TabLayout.OnTabSelectedListener delegate, Pair<String, String> eventProps) {
        this.skipNext = skipNext;
        this.delegate = delegate;
        this.eventProps = eventProps;
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
        if (delegate != null) {
            delegate.onTabReselected(tab);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // With skipNext true, the first selection clears the flag without tracking: selecting tab
        // A and then tab B tracks only B, and every later selection is tracked.
        if (skipNext) {
            skipNext = false;
        } else {
            SensorsDataPrivate.trackViewOnClick(tab.view, eventProps == null ? null : eventProps.first, eventProps == null ? null : eventProps.second);
        }

        // The delegate runs after tracking and on every selection, including the skipped one.
        if (delegate != null) {
            delegate.onTabSelected(tab);
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (delegate != null) {
            delegate.onTabUnselected(tab);
        }
    }
}
