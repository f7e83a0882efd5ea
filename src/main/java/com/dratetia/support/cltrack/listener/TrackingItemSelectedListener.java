/*
 * Wraps an AdapterView item-selection listener. Both callbacks are forwarded to the delegate, but
 * only selections are tracked.
 */
package com.dratetia.support.cltrack.listener;

import android.util.Pair;
import android.view.View;
import android.widget.AdapterView;

/**
 * Description: ItemSelected监听器
 */
@SuppressWarnings("FieldCanBeLocal")
class TrackingItemSelectedListener extends TrackListenerBase implements AdapterView.OnItemSelectedListener {

    private AdapterView.OnItemSelectedListener delegate;

    TrackingItemSelectedListener(AdapterView.OnItemSelectedListener delegate) {
        this.delegate = delegate;
    }

    TrackingItemSelectedListener(AdapterView.OnItemSelectedListener delegate, Pair<String, String> eventProps) {
        this.eventProps = eventProps;
        this.delegate = delegate;
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (delegate != null) {
            delegate.onItemSelected(parent, view, position, id);
        }
        // Each selection goes through the same trackAdapterViewOnClick path as item clicks, after
        // the delegate and with only the parent view and the eventProps values.
        SensorsDataPrivate.trackAdapterViewOnClick(parent, eventProps == null ? null : eventProps.first, eventProps == null ? null : eventProps.second);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if (delegate != null) {
            delegate.onNothingSelected(parent);
        }
    }
}
