/*
 * Tracks a single uid through UserInfoLoader: loaded turns true when the batch carrying it
 * finishes, successfully or not, and userInfo stays null unless the response contained that uid.
 * One item can be shared by several pending requests.
 */
package cn.branonex.dratetia.cache.userinfo;

import cn.branonex.dratetia.model.UserInfo;

/**
 * @功能:用户信息项
 */
public class UserRequestItem{

    private boolean loaded;
    private String uid;
    private UserInfo userInfo;

    public String getUid() {
        return uid;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setCallback(UserInfoCallback userInfoCallback) {

    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
