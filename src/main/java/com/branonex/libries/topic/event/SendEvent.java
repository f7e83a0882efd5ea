package com.branonex.libries.topic.event;

/** A recorded video is to be posted: its file and length in milliseconds. */
public class SendEvent {
    public final String path;
    public final long duration;

    public SendEvent(String path, long duration) {
        this.path = path;
        this.duration = duration;
    }
}
