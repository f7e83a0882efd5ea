/*
 * Adds a url, an image and a classify string to BaseFeature, each with a plain getter and setter
 * and no checks or defaults.
 */
package com.dratetia.libraries.clcommunity.model.feature;

/**
 * 视频内容
 */
public class VideoFeature extends BaseFeature {
    public String url;
    public String img;
    public String classify;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getClassify() {
        return classify;
    }

    public void setClassify(String classify) {
        this.classify = classify;
    }

}
