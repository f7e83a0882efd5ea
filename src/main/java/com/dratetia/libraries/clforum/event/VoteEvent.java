package com.dratetia.libraries.clforum.event;

import android.os.Bundle;

/**
 * An EventBus event of the forum module: its type (3002: a topic's reply count changed) and its
 * values.
 */
public class VoteEvent {
    private int eventType;
    private Bundle bundle;

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
