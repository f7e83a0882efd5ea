/*
 * Extends BaseFeature with the display fields of a tag card: image, icon, title, text colour and
 * background colour, each held as a string with pass-through accessors.
 */
package com.dratetia.libraries.clcommunity.model.feature;

/**
 * 标签内容
 */
public class CommonTagItem extends BaseFeature {
    public String img;
    public String icon;
    public String title;
    /**
     * Both colour fields are raw strings that nothing here parses or checks, and background_color
     * keeps its snake-case name in its accessors.
     */
    public String textColor;
    public String background_color;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextColor() {
        return textColor;
    }

    public void setTextColor(String textColor) {
        this.textColor = textColor;
    }

    public String getBackground_color() {
        return background_color;
    }

    public void setBackground_color(String background_color) {
        this.background_color = background_color;
    }

}
