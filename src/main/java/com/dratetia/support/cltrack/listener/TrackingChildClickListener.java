/*
 * Wraps an ExpandableListView child-click listener and reports the click through
 * SensorsDataPrivate.trackAdapterViewOnClick before the delegate runs.
 */
package com.dratetia.support.cltrack.listener;

import android.util.Pair;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * Description: 子Item监听器
 */
@SuppressWarnings("FieldCanBeLocal")
class TrackingChildClickListener extends TrackListenerBase implements ExpandableListView.OnChildClickListener {

    private ExpandableListView.OnChildClickListener delegate;

    TrackingChildClickListener(ExpandableListView.OnChildClickListener delegate) {
        this.delegate = delegate;
    }

    TrackingChildClickListener(ExpandableListView.OnChildClickListener delegate, Pair<String, String> eventProps) {
        this.eventProps = eventProps;
        this.delegate = delegate;
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The parent list, not the clicked child view, goes to tracking; because this runs first,
        // the click is recorded even if the delegate throws.
        SensorsDataPrivate.trackAdapterViewOnClick(parent, eventProps == null ? null : eventProps.first, eventProps == null ? null : eventProps.second);
        // With no delegate this returns false, which leaves the click unconsumed.
        return delegate != null && delegate.onChildClick(parent, v, groupPosition, childPosition, id);
    }
}
