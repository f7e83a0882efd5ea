package com.branonex.libries.topic.event;

/** An answer to a question was posted; the question lists refresh. */
public class AnswerSuccessEvent {
    public final String tid;

    public AnswerSuccessEvent(String tid) {
        this.tid = tid;
    }
}
