/*
 * Holds one banner entry's picture, link and title as public strings, each mirrored by a getter
 * and setter that pass values through with no checks.
 */
package com.dratetia.libraries.clcommunity.model.banner;

/**
 * 横幅中的一项
 */
public class BannerItem {
    public String pic;
    public String link;
    public String title;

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
