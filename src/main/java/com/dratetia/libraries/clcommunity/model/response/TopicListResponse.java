/*
 * Wraps a ForumPage of FeedItem; each row goes through FeedItem's deserializer, so its data is
 * ActivityData, MainTopicModel or null depending on its type.
 */
package com.dratetia.libraries.clcommunity.model.response;

import com.dratetia.libraries.clcommunity.model.ForumPage;
import com.dratetia.libraries.clcommunity.model.feed.FeedItem;

/**
 * 信息流接口返回：code 为 1 表示成功，data 为一页信息流条目
 */
public class TopicListResponse {
    public int code;
    public String msg;
    public ForumPage<FeedItem> data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public ForumPage<FeedItem> getData() {
        return data;
    }
}
