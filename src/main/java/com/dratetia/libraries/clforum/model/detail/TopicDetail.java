package com.dratetia.libraries.clforum.model.detail;

import androidx.annotation.Keep;

/**
 * The answer of topic/topic_get: the topic that the information pages reply to.
 */
@Keep
public class TopicDetail {
    public Topic topic;

    @Keep
    public static class Topic {
    }
}
