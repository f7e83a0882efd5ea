/*
 * Models the single-topic reply as an outer code and msg around a nested Data, which holds the
 * topic, its author, extra info and its forum, all as public fields without accessors.
 */
package com.dratetia.libraries.clcommunity.model.detail;

import cn.branonex.dratetia.model.forum.ForumModel;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.libraries.clcommunity.model.forum.ForumInfo;
import com.dratetia.libraries.clcommunity.model.forum.TopicUser;

/**
 * 单帖详情的接口返回：code 为 1 表示成功，data 中是话题、作者、附加信息和所在车轮会
 */
public class TopicDetailModel {
    public int code;
    public String msg;
    public Data data;

    public static class Data {
        public ForumTopicModel topic;
        public TopicUser user;
        public ForumInfo ex_info;
        public ForumModel forum;
    }
}
