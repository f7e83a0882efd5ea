/*
 * Holds a comment's author nick, text and avatar as plain strings with getters and setters; each
 * stays null when the JSON leaves it out.
 */
package com.dratetia.libraries.clcommunity.model.live;

/**
 * 直播专题中的一条评论
 */
public class FeatureSource {
    public String nick;
    public String comment;
    public String avatar;

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

}
