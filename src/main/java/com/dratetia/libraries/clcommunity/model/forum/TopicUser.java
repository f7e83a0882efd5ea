/*
 * Holds an author's profile as read from JSON, with a getter and setter for each field. It is the
 * user type of MainTopicModel, HotPostItem and MainRecommendUserModel. The nested UserIdentity
 * groups the identity's logo, title, link and picture and is read only through getters. Nothing
 * here ties avatar to headUrl or vip to vipLogo; each is filled on its own.
 */
package com.dratetia.libraries.clcommunity.model.forum;

/**
 * 话题作者
 */
public class TopicUser {
    public String uid;
    public String nick;
    public String avatar;
    public String headUrl;
    /**
     * An int flag, 0 when the JSON omits it.
     */
    public int is_following;
    public String label_identity;
    /**
     * Defaults to 0 when absent, so 0 can mean either level 0 or no value sent.
     */
    public int level;
    public String sign;
    /**
     * Null when the JSON has no identity object, so check it before calling its getters.
     */
    public UserIdentity userIdentity;
    /**
     * A string, not a boolean or number; vipLogo is a separate string.
     */
    public String vip;
    public String vipLogo;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public int getIs_following() {
        return is_following;
    }

    public void setIs_following(int is_following) {
        this.is_following = is_following;
    }

    public String getLabel_identity() {
        return label_identity;
    }

    public void setLabel_identity(String label_identity) {
        this.label_identity = label_identity;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public UserIdentity getUserIdentity() {
        return userIdentity;
    }

    public void setUserIdentity(UserIdentity userIdentity) {
        this.userIdentity = userIdentity;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getVipLogo() {
        return vipLogo;
    }

    public void setVipLogo(String vipLogo) {
        this.vipLogo = vipLogo;
    }

    /**
     * 用户的认证身份
     */
    public static class UserIdentity {
        public String logo;
        public String title;
        public String link;
        public String pic;

        public String getPic() {
            return pic;
        }

        public String getLogo() {
            return logo;
        }

        public String getTitle() {
            return title;
        }

        public String getLink() {
            return link;
        }
    }
}
