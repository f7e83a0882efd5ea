/*
 * Wraps a SeekBar change listener. All three callbacks are forwarded to the delegate, and tracking
 * happens only when a touch drag ends.
 */
package com.dratetia.support.cltrack.listener;

import android.util.Pair;
import android.widget.SeekBar;

class TrackingSeekBarListener extends TrackListenerBase implements SeekBar.OnSeekBarChangeListener {

    private SeekBar.OnSeekBarChangeListener delegate;

    TrackingSeekBarListener(SeekBar.OnSeekBarChangeListener delegate) {
        this.delegate = delegate;
    }

    TrackingSeekBarListener(SeekBar.OnSeekBarChangeListener delegate, Pair<String, String> eventProps) {
        this.delegate = delegate;
        this.eventProps = eventProps;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (delegate != null) {
            delegate.onProgressChanged(seekBar, progress, fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (delegate != null) {
            delegate.onStartTrackingTouch(seekBar);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (delegate != null) {
            delegate.onStopTrackingTouch(seekBar);
        }
        // Tracking only here gives one event per drag: moving the thumb from 10 to 60 fires many
        // onProgressChanged calls but tracks once, on release.
        SensorsDataPrivate.trackViewOnClick(seekBar, eventProps == null ? null : eventProps.first, eventProps == null ? null : eventProps.second);

    }
}
