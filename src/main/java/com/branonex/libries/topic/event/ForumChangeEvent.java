package com.branonex.libries.topic.event;

/** A forum was chosen for the post being written. */
public class ForumChangeEvent {
    public final String fid;
    public final String forumName;

    public ForumChangeEvent(String fid, String forumName) {
        this.fid = fid;
        this.forumName = forumName;
    }
}
