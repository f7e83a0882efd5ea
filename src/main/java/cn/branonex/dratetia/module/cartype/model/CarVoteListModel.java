/*
 * A page result that adds a list of forum topics and a map from string keys to user info, on top
 * of whatever paging fields PageResult supplies.
 */
package cn.branonex.dratetia.module.cartype.model;

import annotation.PromoMarker;

import cn.branonex.dratetia.model.PageResult;
import cn.branonex.dratetia.model.UserInfo;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

import java.util.List;
import java.util.Map;

@PromoMarker
public class CarVoteListModel extends PageResult{
    @PromoMarker(list = true)
    private List<ForumTopicModel> topic;
    /**
     * Users are kept in a map keyed by string rather than inside each topic, and this class does
     * no lookup between the two.
     */
    private Map<String, UserInfo> user;

    public List<ForumTopicModel> getTopic() {
        return topic;
    }

    public void setTopic(List<ForumTopicModel> topic) {
        this.topic = topic;
    }

    public Map<String, UserInfo> getUser() {
        return user;
    }

    public void setUser(Map<String, UserInfo> user) {
        this.user = user;
    }
}
