/*
 * Holds a title, a close_button int and a list of ForumInfo, each with a getter and setter. The
 * list holds whole ForumInfo objects, so the question-thread fields come along with the basic
 * forum data.
 */
package com.dratetia.libraries.clcommunity.model.main;

import com.dratetia.libraries.clcommunity.model.forum.ForumInfo;
import java.util.List;

/**
 * 首页推荐的车轮会
 */
public class MainChelunhuiModel {
    public String title;
    public int close_button;
    public List<ForumInfo> forums;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getClose_button() {
        return close_button;
    }

    public void setClose_button(int close_button) {
        this.close_button = close_button;
    }

    public List<ForumInfo> getForums() {
        return forums;
    }

    public void setForums(List<ForumInfo> forums) {
        this.forums = forums;
    }

}
