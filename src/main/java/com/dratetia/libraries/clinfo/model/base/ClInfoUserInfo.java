package com.dratetia.libraries.clinfo.model.base;

import android.text.TextUtils;

import androidx.annotation.Keep;

import cn.branonex.dratetia.app.AppInitializer;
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

    /** The remark the reader gave this user, else the nick. */
    public String getBeizName() {
        String remark = AppInitializer.getCachedValue(uid);
        return TextUtils.isEmpty(remark) ? nick : remark;
    }

    /** The user's identity label: its kind, badge, logo and title. */
    @Keep
    public static class Identity {
        public int type;
        public String pic;
        public String logo;
        public String title;
    }
}
