/*
 * Wraps a CompoundButton checked-change listener. The delegate runs first, then the change goes to
 * SensorsDataPrivate.trackViewOnClick with the eventProps values, or with nulls when none were
 * given.
 */
package com.dratetia.support.cltrack.listener;

import android.util.Pair;
import android.widget.CompoundButton;

/**
 * Description: CheckedChange监听器
 */
@SuppressWarnings("FieldCanBeLocal")
class TrackingCheckedChangeListener extends TrackListenerBase implements CompoundButton.OnCheckedChangeListener {

    private CompoundButton.OnCheckedChangeListener delegate;

    TrackingCheckedChangeListener(CompoundButton.OnCheckedChangeListener delegate) {
        this.delegate = delegate;
    }

    TrackingCheckedChangeListener(CompoundButton.OnCheckedChangeListener delegate, Pair<String, String> eventProps) {
        this.eventProps = eventProps;
        this.delegate = delegate;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (delegate != null) {
            delegate.onCheckedChanged(buttonView, isChecked);
        }
        // Tracking comes after the delegate, so it is skipped if the delegate throws; it still
        // runs when the delegate is null.
        SensorsDataPrivate.trackViewOnClick(buttonView, eventProps == null ? null : eventProps.first, eventProps == null ? null : eventProps.second);
    }
}
