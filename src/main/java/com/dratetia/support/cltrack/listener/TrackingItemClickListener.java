/*
 * Wraps an AdapterView item-click listener. The delegate runs first, then the click is tracked
 * through SensorsDataPrivate.trackAdapterViewOnClick.
 */
package com.dratetia.support.cltrack.listener;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

/**
 * Description: Item监听器
 */
@SuppressWarnings("FieldCanBeLocal")
class TrackingItemClickListener extends TrackListenerBase implements AdapterView.OnItemClickListener {

    private AdapterView.OnItemClickListener delegate;

    TrackingItemClickListener(AdapterView.OnItemClickListener delegate) {
        this.delegate = delegate;
    }

    TrackingItemClickListener(AdapterView.OnItemClickListener delegate, Pair<String, String> eventProps) {
        this.eventProps = eventProps;
        this.delegate = delegate;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (delegate != null) {
            delegate.onItemClick(parent, view, position, id);
        }
        // Only the parent AdapterView and the eventProps values are passed on; the item view,
        // position and id are not.
        SensorsDataPrivate.trackAdapterViewOnClick(parent,eventProps == null ? null : eventProps.first, eventProps == null ? null : eventProps.second);
    }
}
