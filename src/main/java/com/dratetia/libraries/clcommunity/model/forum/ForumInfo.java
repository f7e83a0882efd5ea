/*
 * Holds a forum's id, name, picture, live id, intro and isMember flag behind getters and setters.
 * It also has three question-thread fields that callers read directly as public fields.
 */
package com.dratetia.libraries.clcommunity.model.forum;

/**
 * 车轮会
 */
public class ForumInfo {
    public String fid;
    public String name;
    public String picture;
    public String liveId;
    public String intro;
    public int isMember;
    /** 问答帖：允许回答带图时为 1 */
    public int allow_img;
    /** 问答帖：当前用户是被邀请回答的老司机时为 1 */
    public int is_old_driver;
    /** 问答帖：邀请老司机回答的提示，没有时为空 */
    public InvitationModel invitation_old_driver;

    /**
     * Returns the same int as the field it shares a name with, since Java lets a method and a
     * field share a name.
     */
    public int is_old_driver() {
        return is_old_driver;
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

    public String getPicture() {
        return picture;
    }

    public void setPicture(String picture) {
        this.picture = picture;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public int getIsMember() {
        return isMember;
    }

    public void setIsMember(int isMember) {
        this.isMember = isMember;
    }

}
