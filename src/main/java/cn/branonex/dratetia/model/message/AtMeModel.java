package cn.branonex.dratetia.model.message;

import cn.branonex.dratetia.model.UserInfo;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;

public class AtMeModel {
    private String content;
    private long ctime;
    private String pid;

    private ReplyToMeModel post;
    private String tid;

    private ForumTopicModel topic;
    private int type;
    private String uid;
    private UserInfo user;

    public String getContent() {
        return this.content;
    }

    public long getCtime() {
        return this.ctime;
    }

    public String getPid() {
        return this.pid;
    }

    public ReplyToMeModel getPost() {
        return this.post;
    }

    public String getTid() {
        return this.tid;
    }

    public ForumTopicModel getTopic() {
        return this.topic;
    }

    public int getType() {
        return this.type;
    }

    public String getUid() {
        return this.uid;
    }

    public UserInfo getUser() {
        return this.user;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCtime(long ctime) {
        this.ctime = ctime;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setPost(ReplyToMeModel post) {
        this.post = post;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public void setTopic(ForumTopicModel topic) {
        this.topic = topic;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUser(UserInfo user) {
        this.user = user;
    }
}
