/*
 * Holds an ad card's title, picture, picture link and slogan as public strings, each with a getter
 * and setter that pass values through unchanged, so field access and accessor access are
 * interchangeable.
 */
package com.dratetia.libraries.clcommunity.model;

/**
 * 话题详情中的广告卡片
 */
public class TopicAdModel {
    public String title;
    public String pic;
    /**
     * The snake-case name is kept in the field and in both accessors.
     */
    public String pic_link;
    public String slogan;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getPic_link() {
        return pic_link;
    }

    public void setPic_link(String pic_link) {
        this.pic_link = pic_link;
    }

    public String getSlogan() {
        return slogan;
    }

    public void setSlogan(String slogan) {
        this.slogan = slogan;
    }

}
