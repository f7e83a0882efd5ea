/*
 * Holds past-activity data: a feature record, a forum, a topic list, and string-keyed maps of
 * reply records and user info, plus a position string and a time value. Setters store the given
 * list and map references as they are, so callers share them with this object.
 */
package cn.branonex.dratetia.model.activity;

import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.FeatureModel;

import cn.branonex.dratetia.model.forum.ForumModel;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;

import java.util.List;
import java.util.Map;

/**
 * 车轮往期活动 model
 */
public class ActivityListModel {

    private FeatureModel feature_info;
    /**
     * Public field with no accessor, unlike the rest, so it is read and written directly.
     */
    public long last_time;
    private ForumModel forum;
    private String pos;
    /**
     * Maps keyed by strings; lookups return null for keys not present.
     */
    private Map<String, ReplyToMeModel> post;
    private List<ForumTopicModel> topic;
    private Map<String, UserInfo> user;

    public FeatureModel getFeature_info() {
        return feature_info;
    }

    public ForumModel getForum() {
        return forum;
    }

    public String getPos() {
        return pos;
    }

    public Map<String, ReplyToMeModel> getPost() {
        return post;
    }

    public List<ForumTopicModel> getTopic() {
        return topic;
    }

    public Map<String, UserInfo> getUser() {
        return user;
    }

    public void setFeature_info(FeatureModel feature_info) {
        this.feature_info = feature_info;
    }

    public void setForum(ForumModel forum) {
        this.forum = forum;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setPost(Map<String, ReplyToMeModel> post) {
        this.post = post;
    }

    public void setTopic(List<ForumTopicModel> topic) {
        this.topic = topic;
    }

    public void setUser(Map<String, UserInfo> user) {
        this.user = user;
    }
}
