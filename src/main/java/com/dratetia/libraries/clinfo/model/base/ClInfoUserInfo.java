package com.dratetia.libraries.clinfo.model.base;

import androidx.annotation.Keep;

import cn.branonex.dratetia.model.UserInfo;

/** A user as the information pages show them; is_following is 1 when the reader follows them. */
@Keep
public class ClInfoUserInfo {
    public String uid;
    public String nick;
    public String avatar;
    public String headUrl;
    public int is_following;
    public int auth;
    public String sign;
    public Identity userIdentity;

    /** The user's identity label: its kind, badge, logo and title. */
    @Keep
    public static class Identity {
        public int type;
        public String pic;
        public String logo;
        public String title;
    }
}
