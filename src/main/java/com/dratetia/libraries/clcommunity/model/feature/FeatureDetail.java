/*
 * Holds a live feature's id, name, nested Live room and forum list as public fields without
 * accessors; each stays null until assigned.
 */
package com.dratetia.libraries.clcommunity.model.feature;

import com.dratetia.libraries.clcommunity.model.forum.ForumInfo;

import java.util.List;

/**
 * 直播专题（车展）的信息：专题 id、名称、直播间和相关的车轮会
 */
public class FeatureDetail {
    public String feature_id;
    public String name;
    public Live live;
    public List<ForumInfo> forums;

    /** 专题的直播间 */
    public static class Live {
        public String room_id;
    }
}
