/*
 * Wraps the list of groups; getData returns that same list, uncopied.
 */
package com.dratetia.libraries.clcommunity.model.chelunhui;

import java.util.List;

/**
 * "我的车轮会"页：各组
 */
public class MyForumPage {
    public List<CircleMyForum> data;

    public List<CircleMyForum> getData() {
        return data;
    }
}
