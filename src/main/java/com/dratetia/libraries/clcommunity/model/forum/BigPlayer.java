/*
 * Holds a player's uid and avatar as strings, exposed through two getters.
 */
package com.dratetia.libraries.clcommunity.model.forum;

/**
 * 车轮会的大玩家
 */
public class BigPlayer {
    public String uid;
    public String avatar;

    public String getUid() {
        return uid;
    }

    public String getAvatar() {
        return avatar;
    }
}
