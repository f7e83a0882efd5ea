/*
 * Maps the feed reply through Gson: FeedData holds the status and one Page, and each Entry in the
 * page is read by its own deserializer. That deserializer turns the "type" string into a class
 * through classOf and reads "data" as that class. An entry whose type is missing or unknown, or
 * whose data is null, keeps data null. Page.items then flattens the entries into their data
 * objects in list order and drops the null ones, so callers get only rows they can bind.
 */
package com.dratetia.libraries.clcommunity.model.feature;

import com.dratetia.libraries.clcommunity.model.SingleAdItem;
import com.dratetia.libries.clvideolist.model.VideoTopic;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 论坛信息流接口返回：code 为 1 表示成功，data 为一页内容
 */
public class FeedData {
    public int code;
    public String msg;
    public Page data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    /** 一页：pos 为下一页的位置，type 与 from 交给视频列表 */
    public static class Page {
        public String pos;
        public String type;
        public String from;
        public List<Entry> list;

        /** 各条内容，未知类型的不在其中 */
        public List<Object> items() {
            // Always returns a fresh list, empty rather than null when list is null; for example,
            // entries [text, unknown, img] give two items.
            List<Object> items = new ArrayList<>();
            if (list != null) {
                for (Entry entry : list) {
                    if (entry != null && entry.data != null) {
                        items.add(entry.data);
                    }
                }
            }
            return items;
        }
    }

    /** 一条内容，type 说明 data 的类型 */
    @JsonAdapter(Entry.Deserializer.class)
    public static class Entry {
        public String type;
        public Object data;

        /**
         * Returns null for a null or unlisted type such as "poll", which leaves Entry.data null so
         * items() skips it.
         */
        static Class<?> classOf(String type) {
            if (type == null) {
                return null;
            }
            switch (type) {
                case "text":
                    return CommonTextItem.class;
                case "img":
                    return CommonImgItem.class;
                case "video":
                    return VideoTopic.class;
                case "second_car":
                    return CommonSecondCarItem.class;
                case "tag":
                    return CommonTagItem.class;
                case "question":
                    return CommonQuestionItem.class;
                case "ad":
                    return SingleAdItem.class;
                default:
                    return null;
            }
        }

        static class Deserializer implements JsonDeserializer<Entry> {
            @Override
            public Entry deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
                Entry entry = new Entry();
                // Any element other than an object gives an entry with both fields null instead of
                // failing the whole page.
                if (!json.isJsonObject()) {
                    return entry;
                }
                JsonObject object = json.getAsJsonObject();
                JsonElement type = object.get("type");
                // A numeric type such as 3 reads as the string "3", which classOf does not know.
                entry.type = type == null || type.isJsonNull() ? null : type.getAsString();
                Class<?> clazz = classOf(entry.type);
                JsonElement data = object.get("data");
                if (clazz != null && data != null && !data.isJsonNull()) {
                    entry.data = context.deserialize(data, clazz);
                }
                return entry;
            }
        }
    }
}
