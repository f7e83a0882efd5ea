/*
 * Holds one banner's picture, link, title and pin flag; getters and setters mirror the three
 * strings, while top has no accessor, so code reads and writes it directly as a public field.
 */
package com.dratetia.libraries.clcommunity.model.banner;

/**
 * 首页顶部的广告横幅
 */
public class BannerAd {
    public String pic;
    public String link;
    public String title;
    /** 1 pins the banner at the head of the recommend feed. */
    public int top;

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
