package com.dratetia.libraries.clcommunity.model.album;

import com.dratetia.libraries.clcommunity.model.feature.FeatureModel2;
import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel;

import java.util.List;

/** A page of a tag's or feature's topics: the topics, the next page's cursor and the tag's info. */
public class TopicPage {
    public List<MainTopicModel> topic;
    public String pos;
    public FeatureModel2 tagInfo;
}
