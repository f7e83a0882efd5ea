package com.branonex.libries.topic.event;

/** A new topic was posted in the forum fid. */
public class TopicCreatedEvent {
    public final String fid;

    public TopicCreatedEvent(String fid) {
        this.fid = fid;
    }
}
