package cn.branonex.dratetia.model.login;

import java.io.Serializable;

/**
 * A third-party sign-in (QQ, Weibo, WeChat) on its way to an account: the platform's tokens and
 * ids, the name and avatar it gave, and the SMS code of the phone the account binds.
 */
public class FillUserInfoOpenOauthModel implements Serializable {

    private String access_token;
    private String refresh_token;
    private String openid;
    private String unionid;
    private String username;
    private String avatar;
    private String captcha;
    /** 0 female, 1 male, -1 when the platform did not say. */
    private int sex = -1;

    public String getAccess_token() {
        return access_token;
    }

    public void setAccess_token(String access_token) {
        this.access_token = access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }

    public void setRefresh_token(String refresh_token) {
        this.refresh_token = refresh_token;
    }

    public String getOpenid() {
        return openid;
    }

    public void setOpenid(String openid) {
        this.openid = openid;
    }

    public String getUnionid() {
        return unionid;
    }

    public void setUnionid(String unionid) {
        this.unionid = unionid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getCaptcha() {
        return captcha;
    }

    public void setCaptcha(String captcha) {
        this.captcha = captcha;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }
}
