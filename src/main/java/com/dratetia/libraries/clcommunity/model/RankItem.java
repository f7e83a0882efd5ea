package com.dratetia.libraries.clcommunity.model;

/** One entry of a rank row: a forum (fid, name, picture) or a user (uid, nick, avatar). */
public class RankItem {
    public String fid;
    public String name;
    public String picture;
    public String uid;
    public String nick;
    public String avatar;
}
