/*
 * Page of vote notices: the notice list, a map of voters keyed by string for looking up each
 * notice's user, and the pos cursor for the next page. Unlike the other response types here, it
 * does not extend JsonBaseResult.
 */
package cn.branonex.dratetia.model.message;

import cn.branonex.dratetia.model.UserInfo;
import java.util.List;

/**
 * The vote notices to the user and their voters.
 */
public class JsonVoteMe {

    private List<VoteMeModel> notifies;
    /**
     * get returns null for a key missing from the map, so callers must allow for voters that are
     * absent.
     */
    private java.util.Map<String, UserInfo> users;
    private String pos;

    public List<VoteMeModel> getNotifies() {
        return notifies;
    }

    public void setNotifies(List<VoteMeModel> notifies) {
        this.notifies = notifies;
    }

    public java.util.Map<String, UserInfo> getUsers() {
        return users;
    }

    public void setUsers(java.util.Map<String, UserInfo> users) {
        this.users = users;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }
}
