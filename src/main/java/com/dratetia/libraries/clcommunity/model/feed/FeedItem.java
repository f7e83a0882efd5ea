/*
 * Reads one feed row with a custom Gson deserializer. The integer "type" picks the class for
 * "data": ActivityData for TYPE_ACTIVITY and MainTopicModel for TYPE_TOPIC, while every other type
 * leaves data null. Any Gson read of FeedItem goes through this deserializer, including the one
 * TopicEntry makes.
 */
package com.dratetia.libraries.clcommunity.model.feed;

import com.dratetia.libraries.clcommunity.model.forum.MainTopicModel;
import com.dratetia.libraries.clcommunity.model.main.ActivityData;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;

/**
 * 信息流的一条：type 说明 data 是什么（2 活动，4 话题）；其他类型的 data 为 null
 */
@JsonAdapter(FeedItem.Deserializer.class)
public class FeedItem {
    public static final int TYPE_ACTIVITY = 2;
    public static final int TYPE_TOPIC = 4;

    private int type;
    private Object data;

    public int getType() {
        return type;
    }

    public Object getData() {
        return data;
    }

    static class Deserializer implements JsonDeserializer<FeedItem> {
        @Override
        public FeedItem deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
            FeedItem item = new FeedItem();
            // A non-object element yields type 0 and null data.
            if (!json.isJsonObject()) {
                return item;
            }
            JsonObject object = json.getAsJsonObject();
            // A missing type counts as 0, and a string such as "4" also parses to 4.
            item.type = object.has("type") ? object.get("type").getAsInt() : 0;
            JsonElement data = object.get("data");
            // With null or missing data the type is still kept, so callers can see, for example,
            // type 4 with null data.
            if (data != null && !data.isJsonNull()) {
                if (item.type == TYPE_ACTIVITY) {
                    item.data = context.deserialize(data, ActivityData.class);
                } else if (item.type == TYPE_TOPIC) {
                    item.data = context.deserialize(data, MainTopicModel.class);
                }
            }
            return item;
        }
    }
}
