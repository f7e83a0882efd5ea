package cn.branonex.dratetia.model.profile;

import java.io.Serializable;

/**
 * An impression that another user left on the profile: its id, its words and who left it (the car
 * card shows the same: the writer's avatar beside the text).
 */
public class ImpressionModel implements Serializable {

    private String id;
    private String content;
    private String uid;
    private String nick;
    private String avatar;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
