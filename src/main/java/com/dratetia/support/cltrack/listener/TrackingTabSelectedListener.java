/*
 * Tracks each CLTabLayout tab selection through SensorsDataPrivate.trackViewOnClick on the tab's
 * view. It wraps no delegate, and reselection and unselection are not tracked.
 */
package com.dratetia.support.cltrack.listener;

import android.util.Pair;

import com.dratetia.libraries.clui.tab.CLTabLayout;

/**
 * 标签页点击Item
 */
public class TrackingTabSelectedListener extends TrackListenerBase implements CLTabLayout.OnTabSelectedListener {
    @Override
    public void onTabReselected(CLTabLayout.Tab tab) {

    }

    TrackingTabSelectedListener(Pair<String, String> eventProps) {
        this.eventProps = eventProps;
    }

    TrackingTabSelectedListener() {
    }

    @Override
    public void onTabSelected(CLTabLayout.Tab tab) {
        // Uses the eventProps values, or nulls when the instance was built with the no-argument
        // constructor.
        SensorsDataPrivate.trackViewOnClick(tab.view, eventProps == null ? null : eventProps.first, eventProps == null ? null : eventProps.second);
    }

    @Override
    public void onTabUnselected(CLTabLayout.Tab tab) {

    }
}
