package com.branonex.libries.topic.event;

/** A user was picked to be @-mentioned: uid and nick. */
public class SelectEvent {
    public final String id;
    public final String name;

    public SelectEvent(String id, String name) {
        this.id = id;
        this.name = name;
    }
}
