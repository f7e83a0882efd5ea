package com.dratetia.libraries.clinfo.model.base;

/** Posted when a reply was made to an information (tid), so its counts can change. */
public class ReplyEvent {
    public final String tid;
    /** The topic's new reply count, when the sender knows it. */
    public String posts;

    public ReplyEvent(String tid) {
        this.tid = tid;
    }
}
