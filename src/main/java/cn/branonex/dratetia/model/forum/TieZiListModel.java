/*
 * Groups what a topic listing carries: a ForumModel and a FeatureModel, a list of ForumTopicModel
 * topics, and a pos string. It also keeps ReplyToMeModel posts and UserInfo entries in maps keyed
 * by strings. TieZiResultJson reads topic and pos from it to answer getListData and getPos.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.UserInfo;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;

import java.util.List;
import java.util.Map;

public class TieZiListModel {

    private FeatureModel feature_info;
    private ForumModel forum;
    private String pos;
    private Map<String, ReplyToMeModel> post;
    private List<ForumTopicModel> topic;
    private Map<String, UserInfo> user;

    /**
     * Unlike the other fields, this one is public and has no getter or setter, so it is read and
     * written directly. It is 0 until assigned.
     */
    public long last_time;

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
