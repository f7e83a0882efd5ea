package cn.branonex.dratetia.event;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

/**
 * Posted by the old composer when a group post it waited for has been sent; topic is the sent
 * post.
 */
public class TopicSentEvent {

    public final ForumTopicModel topic;

    public TopicSentEvent(ForumTopicModel topic) {
        this.topic = topic;
    }
}
