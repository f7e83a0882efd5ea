/*
 * Serializable bean for one conversation row: peer id, preview text, unread badge, last update
 * time, a mention flag and the peer's UserInfo. All of these go through plain accessors, while the
 * public title field has none.
 */
package cn.branonex.dratetia.model.message;

import cn.branonex.dratetia.model.UserInfo;
import java.io.Serializable;

/**
 * One conversation in the message list: its peer, last message preview, badge and time.
 */
public class ChattingSessionModel implements Serializable {

    private String user_id;
    private String content;
    /**
     * The setter accepts any int, including negatives; no bound is enforced here.
     */
    private int badge;
    private long update_time;
    private boolean hasAt;
    /**
     * Java serialization writes this object too, so writing succeeds only if UserInfo is
     * serializable or the field is null.
     */
    private UserInfo userInfo;
    public String title;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getBadge() {
        return badge;
    }

    public void setBadge(int badge) {
        this.badge = badge;
    }

    public long getUpdate_time() {
        return update_time;
    }

    public void setUpdate_time(long update_time) {
        this.update_time = update_time;
    }

    public boolean isHasAt() {
        return hasAt;
    }

    public void setHasAt(boolean hasAt) {
        this.hasAt = hasAt;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

}
