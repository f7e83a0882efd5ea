/*
 * Wraps a RadioGroup checked-change listener. The delegate runs first, then the group is tracked
 * with the eventProps values.
 */
package com.dratetia.support.cltrack.listener;

import android.util.Pair;
import android.widget.RadioGroup;

/**
 * Description: RadioGroup监听器
 */
@SuppressWarnings("FieldCanBeLocal")
class TrackingRadioGroupListener extends TrackListenerBase implements RadioGroup.OnCheckedChangeListener {

    private RadioGroup.OnCheckedChangeListener delegate;

    TrackingRadioGroupListener(RadioGroup.OnCheckedChangeListener delegate) {
        this.delegate = delegate;
    }

    TrackingRadioGroupListener(RadioGroup.OnCheckedChangeListener delegate, Pair<String, String> eventProps) {
        this.eventProps = eventProps;
        this.delegate = delegate;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (delegate != null) {
            delegate.onCheckedChanged(group, checkedId);
        }
        // The group view is tracked, not the checked button, and checkedId is not passed on, so
        // every change records the same view.
        SensorsDataPrivate.trackViewOnClick(group, eventProps == null ? null : eventProps.first, eventProps == null ? null : eventProps.second);
    }
}
