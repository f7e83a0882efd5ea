/*
 * Holds a my-clubs group title with a pass-through getter and setter; CircleMyForum extends it.
 */
package com.dratetia.libraries.clcommunity.model.chelunhui;

/**
 * "我的车轮会"的分组标题
 */
public class CircleMyForm {
    public String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
