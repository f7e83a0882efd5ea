package com.dratetia.libraries.clcommunity.model.forum;

import cn.branonex.dratetia.model.forum.ForumModel;

import java.util.List;

/**
 * Forums of a category, one page: code 1 is success; pos is where the next page starts.
 */
public class ForumListResponse {
    public int code;
    public String msg;
    public Data data;

    public int getCode() {
        return code;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        public List<ForumModel> forum;
        public String pos;
    }
}
