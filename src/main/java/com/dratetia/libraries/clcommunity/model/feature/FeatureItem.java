/*
 * Describes one topic in a feature: id, text, link, grouping key, counts and time as strings, plus
 * images, videos, author, a nested FeatureReply list and featureId. Only title, content and
 * finalLink have getters; the other fields are read directly.
 */
package com.dratetia.libraries.clcommunity.model.feature;

import com.dratetia.libraries.clcommunity.model.forum.TopicUser;
import com.dratetia.libries.clvideolist.model.TopicVideo;

import java.util.List;

/**
 * 专题中的一条话题；key 相同的话题列在同一个小标题下
 */
public class FeatureItem {
    public String tid;
    public String title;
    public String content;
    public String finalLink;
    public String key;
    public String views;
    public String ctime;
    public String src_name;
    public List<String> imgs;
    public List<TopicVideo> video;
    public TopicUser user;
    public List<FeatureReply> replys;
    /** The feature the item was loaded for; its clicks are counted under this id. */
    public String featureId;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getFinalLink() {
        return finalLink;
    }

    /** 话题下的一条回复 */
    public static class FeatureReply {
        public String content;
        public TopicUser user;
    }
}
