package com.dratetia.libraries.clforum.model.forum;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * A forum section's operation list as the server sends it: its entries and the time of their
 * last change, which the next request sends back.
 */
public class ForumListData {
    private List<JsonObject> list;
    private String updated_at;

    public List<JsonObject> getList() {
        return list;
    }

    public String getUpdated_at() {
        return updated_at;
    }
}
