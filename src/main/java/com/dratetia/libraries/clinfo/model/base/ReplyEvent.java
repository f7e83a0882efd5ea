package com.dratetia.libraries.clinfo.model.base;

/**
 * Posted when a reply was made to an information (tid), so its counts can change. It is read from
 * the topic's JSON ("reply_topic_model_str"), so it also carries the topic fields the reply rows
 * check: its type bits, its status bits, whether it has an accepted answer, and the reader's
 * managing rights on it.
 */
public class ReplyEvent {
    public final String tid;
    /** The topic's new reply count, when the sender knows it. */
    public String posts;
    public String type;
    public int topic_status;
    public int good_answer;
    public int is_manager;
    public int is_son_manager;
    public String son_manager_power;

    public ReplyEvent() {
        this(null);
    }

    public ReplyEvent(String tid) {
        this.tid = tid;
    }
}
