package cn.branonex.dratetia.model.chelunbar;

import cn.branonex.dratetia.model.PageResult;
import cn.branonex.dratetia.model.UserInfo;

import java.util.List;

/**
 * One page of users: the list and the cursor of the next page.
 */
public class BisUserListModel extends PageResult {

    private List<UserInfo> user;

    public List<UserInfo> getUser() {
        return user;
    }

    public void setUser(List<UserInfo> user) {
        this.user = user;
    }
}
