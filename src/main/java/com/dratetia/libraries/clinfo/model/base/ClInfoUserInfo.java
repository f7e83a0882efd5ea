package com.dratetia.libraries.clinfo.model.base;

import androidx.annotation.Keep;

import com.dratetia.support.clchelunhelper.model.identity.IdentityModel;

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
    public IdentityModel userIdentity;
}
