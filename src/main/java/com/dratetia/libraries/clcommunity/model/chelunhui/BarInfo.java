/*
 * Describes one car-series club entry: ids, an initial-letter group, counts kept as strings, an
 * int auth flag and a string new flag. Most string fields have pass-through getter and setter
 * pairs; auth and is_new have getters only, and id and group have no accessors at all.
 */
package com.dratetia.libraries.clcommunity.model.chelunhui;

/**
 * 车系下的车轮会
 */
public class BarInfo {
    /** 车系 id，点开时取它下面的车轮会 */
    public String id;
    /** 按首字母分组的组名 */
    public String group;
    public String fid;
    public String name;
    public String pic;
    public String pinyin;
    /**
     * Like members and allposts, this count arrives as a string; compare or add these values only
     * after parsing them.
     */
    public String forum_count;
    public String members;
    public String allposts;
    /** 1: an authenticated (官方认证) club */
    public int auth;
    /** "1": a new club */
    public String is_new;

    public int getAuth() {
        return auth;
    }

    /**
     * Named like the field rather than getIs_new, so JavaBeans-style introspection does not see it
     * as a property getter.
     */
    public String is_new() {
        return is_new;
    }

    public String getFid() {
        return fid;
    }

    public void setFid(String fid) {
        this.fid = fid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getForum_count() {
        return forum_count;
    }

    public void setForum_count(String forum_count) {
        this.forum_count = forum_count;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    public String getAllposts() {
        return allposts;
    }

    public void setAllposts(String allposts) {
        this.allposts = allposts;
    }

}
