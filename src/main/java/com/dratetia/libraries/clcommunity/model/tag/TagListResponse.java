/*
 * Nests the tag list two levels deep: data holds the update time and the list, and each TagItem
 * has an id and a name as strings. When absent, data and list default to null and
 * server_updatetime defaults to 0.
 */
package com.dratetia.libraries.clcommunity.model.tag;

import java.util.List;

/**
 * 问题标签列表：server_updatetime 为服务器上标签的更新时间（秒）
 */
public class TagListResponse {
    public int code;
    public String msg;
    public TagListData data;

    public TagListData getData() {
        return data;
    }

    public static class TagListData {
        public long server_updatetime;
        public List<TagItem> list;

        public List<TagItem> getList() {
            return list;
        }

        public static class TagItem {
            public String id;
            public String name;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
