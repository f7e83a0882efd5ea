/*
 * Adds an image and an info string to the fields of BaseFeature; both accessors pass values
 * through unchanged, so a null or empty value reaches callers as it is.
 */
package com.dratetia.libraries.clcommunity.model.feature;

/**
 * 二手车内容
 */
public class CommonSecondCarItem extends BaseFeature {
    public String img;
    public String info;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

}
