package com.branonex.libries.topic.event;

/** The draft with this id changed (-1: none in particular). */
public class DraftUpdateEvent {
    public final int id;

    public DraftUpdateEvent(int id) {
        this.id = id;
    }
}
