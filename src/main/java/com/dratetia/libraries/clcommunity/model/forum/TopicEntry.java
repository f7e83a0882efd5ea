package com.dratetia.libraries.clcommunity.model.forum;

import com.dratetia.libraries.clcommunity.model.feed.FeedItem;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * 列表中的一项，data 为这一项的内容; type 说明 data 是什么，与信息流的 FeedItem 相同（2 活动，4 话题）
 */
@JsonAdapter(TopicEntry.Deserializer.class)
public class TopicEntry<T> {
    public String type;
    public T data;

    public T getData() {
        return data;
    }

    /** Reads the entry as a FeedItem, so that data is the row model its type names (an untyped map otherwise). */
    static class Deserializer implements JsonDeserializer<TopicEntry<Object>> {
        @Override
        public TopicEntry<Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            FeedItem item = context.deserialize(json, FeedItem.class);
            TopicEntry<Object> entry = new TopicEntry<>();
            entry.type = String.valueOf(item.getType());
            entry.data = item.getData();
            return entry;
        }
    }
}
