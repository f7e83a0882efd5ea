package cn.branonex.dratetia.model.message;

import cn.branonex.dratetia.model.UserInfo;

import java.util.HashMap;
import java.util.List;

public class AdmirePostMsgModel {
    private List<AdmireMePostModel> list;
    private String pos;
    private HashMap<String, AdmirePostModel> post;
    private HashMap<String, AdmirePostMsgTopicModel> topic;
    private HashMap<String, UserInfo> users;

    public List<AdmireMePostModel> getList() {
        return list;
    }

    public String getPos() {
        return pos;
    }

    public HashMap<String, AdmirePostModel> getPost() {
        return post;
    }

    public HashMap<String, AdmirePostMsgTopicModel> getTopic() {
        return topic;
    }

    public HashMap<String, UserInfo> getUsers() {
        return users;
    }

    public void setList(List<AdmireMePostModel> list) {
        this.list = list;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public void setPost(HashMap<String, AdmirePostModel> post) {
        this.post = post;
    }

    public void setTopic(HashMap<String, AdmirePostMsgTopicModel> topic) {
        this.topic = topic;
    }

    public void setUsers(HashMap<String, UserInfo> users) {
        this.users = users;
    }

    public static class AdmirePostMsgTopicModel {
        public String type;
    }
}
