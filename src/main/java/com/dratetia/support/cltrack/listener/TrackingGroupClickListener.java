package com.dratetia.support.cltrack.listener;

import android.util.Pair;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * Description: 父Item监听器
 */
@SuppressWarnings("FieldCanBeLocal")
class TrackingGroupClickListener extends TrackListenerBase implements ExpandableListView.OnGroupClickListener {

    private ExpandableListView.OnGroupClickListener delegate;

    TrackingGroupClickListener(ExpandableListView.OnGroupClickListener delegate) {
        this.delegate = delegate;
    }

    TrackingGroupClickListener(ExpandableListView.OnGroupClickListener delegate, Pair<String, String> eventProps) {
        this.eventProps = eventProps;
        this.delegate = delegate;
    }

    /**
     * The delegate's return value is returned, so the list performs its default expand or
     * collapse only when the delegate does not consume the click.
     */
    @Override
    public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        boolean result = false;
        if (delegate != null) {
            result = delegate.onGroupClick(parent, v, groupPosition, id);
        }
        SensorsDataPrivate.trackAdapterViewOnClick(parent, eventProps == null ? null : eventProps.first, eventProps == null ? null : eventProps.second);
        return result;
    }
}
