/*
 * Adds the group's forum list to the inherited title; getForums returns the list reference itself,
 * not a copy.
 */
package com.dratetia.libraries.clcommunity.model.chelunhui;

import cn.branonex.dratetia.model.forum.ForumModel;

import java.util.List;

/**
 * "我的车轮会"的一组：标题与其中的车轮会
 */
public class CircleMyForum extends CircleMyForm {
    public List<ForumModel> forums;

    public List<ForumModel> getForums() {
        return forums;
    }
}
