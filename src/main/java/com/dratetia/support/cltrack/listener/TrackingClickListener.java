/*
 * Wraps a View click listener. The delegate handles the click first, then the clicked view is
 * tracked with the eventProps values, or with nulls when none were given.
 */
package com.dratetia.support.cltrack.listener;

import android.util.Pair;
import android.view.View;

/**
 * Description: 点击监听器
 */
@SuppressWarnings("FieldCanBeLocal")
class TrackingClickListener extends TrackListenerBase implements View.OnClickListener {

    private View.OnClickListener delegate;

    TrackingClickListener(View.OnClickListener delegate) {
        this.delegate = delegate;
    }

    TrackingClickListener(View.OnClickListener delegate, Pair<String, String> eventProps) {
        this.eventProps = eventProps;
        this.delegate = delegate;
    }

    @Override
    public void onClick(View v) {
        if (delegate != null) {
            delegate.onClick(v);
        }
        // Runs even when the delegate is null, so a view wrapped with no listener still records
        // each click.
        SensorsDataPrivate.trackViewOnClick(v, eventProps == null ? null : eventProps.first, eventProps == null ? null : eventProps.second);

    }
}
