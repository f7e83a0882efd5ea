/*
 * Plain holder of what ClShareManager.share sends; CLShare.toInfo moves content into the
 * description slot, and when imageRes is set, a cached file path replaces imageUrl.
 */
package com.dratetia.clshare.entity;

/**
 * What ClShareManager shares: title, content, link, and a picture given as a url or a drawable
 * resource.
 */
public class ShareParams {
    private String title;
    private String content;
    private String url;
    private String imageUrl;
    /**
     * A drawable resource id; 0, the default, means none, because only values above 0 are written
     * to the share cache.
     */
    private int imageRes;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public int getImageRes() {
        return imageRes;
    }

    public void setImageRes(int imageRes) {
        this.imageRes = imageRes;
    }
}
