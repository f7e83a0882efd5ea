/*
 * Adds one image string, with plain accessors, to the fields of BaseFeature.
 */
package com.dratetia.libraries.clcommunity.model.feature;

/**
 * 图片内容
 */
public class CommonImgItem extends BaseFeature {
    public String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

}
