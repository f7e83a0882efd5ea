package com.dratetia.libraries.clcommunity.model.activity;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.forum.TopicUser;

import java.util.List;
import java.util.Map;

/** One page of an activity's topics: the topics, their authors by uid and the cursor of the next page. */
public class ActivityResponse {
    public String pos;
    public List<ForumTopicModel> topic;
    public Map<String, TopicUser> user;
}
