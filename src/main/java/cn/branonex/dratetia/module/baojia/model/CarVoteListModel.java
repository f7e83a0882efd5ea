/*
 * Page of vote topics that extends PageResult, from which FragmentHelpChoose reads the next cursor
 * and hasMore, adding the topic list and user info.
 */
package cn.branonex.dratetia.module.baojia.model;

import cn.branonex.dratetia.model.PageResult;
import cn.branonex.dratetia.model.UserInfo;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

import java.util.List;
import java.util.Map;

public class CarVoteListModel extends PageResult {

    private List<ForumTopicModel> topic;
    /**
     * Keyed by string; passed whole to ForumTopicAdapter.addUserInfos before the topics are added.
     */
    private Map<String, UserInfo> user;

    public List<ForumTopicModel> getTopic() {
        return topic;
    }

    public Map<String, UserInfo> getUser() {
        return user;
    }

    public void setTopic(List<ForumTopicModel> topic) {
        this.topic = topic;
    }

    public void setUser(Map<String, UserInfo> user) {
        this.user = user;
    }

}
