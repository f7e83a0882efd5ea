/*
 * Pairs a title with a list of TopicUser, the same author type topics use, so each user carries
 * identity, level and follow state.
 */
package com.dratetia.libraries.clcommunity.model.main;

import com.dratetia.libraries.clcommunity.model.forum.TopicUser;
import java.util.List;

/**
 * 首页推荐的用户
 */
public class MainRecommendUserModel {
    public String title;
    public List<TopicUser> users;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<TopicUser> getUsers() {
        return users;
    }

    public void setUsers(List<TopicUser> users) {
        this.users = users;
    }

}
