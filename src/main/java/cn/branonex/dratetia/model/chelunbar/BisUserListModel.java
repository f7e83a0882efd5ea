package cn.branonex.dratetia.model.chelunbar;

import cn.branonex.dratetia.model.UserInfo;

import java.util.List;

/** The data of a member search (forum/find_member): the users found and pos for the next page. */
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
