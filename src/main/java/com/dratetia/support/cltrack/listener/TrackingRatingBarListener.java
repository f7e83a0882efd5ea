/*
 * Wraps a RatingBar change listener. The delegate runs first, then the bar is tracked with the
 * eventProps values.
 */
package com.dratetia.support.cltrack.listener;

import android.util.Pair;
import android.widget.RatingBar;

/**
 * 评分条点击监听
 */
class TrackingRatingBarListener extends TrackListenerBase implements RatingBar.OnRatingBarChangeListener {
    private RatingBar.OnRatingBarChangeListener delegate;

    TrackingRatingBarListener(RatingBar.OnRatingBarChangeListener delegate) {
        this.delegate = delegate;
    }

    TrackingRatingBarListener(RatingBar.OnRatingBarChangeListener delegate, Pair<String, String> eventProps) {
        this.delegate = delegate;
        this.eventProps = eventProps;
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (delegate != null) {
            delegate.onRatingChanged(ratingBar, rating, fromUser);
        }
        // fromUser is not checked, so every reported rating change is tracked, not just touch
        // changes; the rating value is not passed on.
        SensorsDataPrivate.trackViewOnClick(ratingBar, eventProps == null ? null : eventProps.first, eventProps == null ? null : eventProps.second);
    }
}
