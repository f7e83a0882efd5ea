package cn.branonex.dratetia.model.chelunbar;

import cn.branonex.dratetia.model.UserInfo;

import java.util.List;

/**
 * The data of a user list answer: the page of users and the position of the next page.
 */
public class BisUserListModel {
    private List<UserInfo> user;
    private String pos;

    public List<UserInfo> getUser() {
        return user;
    }

    public String getPos() {
        return pos;
    }
}
