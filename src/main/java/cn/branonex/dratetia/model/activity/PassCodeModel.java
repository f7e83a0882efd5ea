/*
 * Nine-string holder for a pass-code display: two button colours, a title button colour,
 * icon_src_user, title_src_user, title and button text, an image URL and a landing URL. Every
 * accessor is a plain get or set with no parsing, so colour and URL formats are whatever the
 * caller supplies.
 */
package cn.branonex.dratetia.model.activity;

/**
 *  过审码
 */
public class PassCodeModel {

    /**
     * Colour values are kept as raw strings; nothing here parses or checks them.
     */
    private String color_button_1;
    private String color_button_2;
    private String color_title_button;
    private String icon_src_user;
    private String title;
    private String title_button;
    private String title_src_user;
    /**
     * Both URLs are stored unchecked; a null or empty value passes through unchanged.
     */
    private String url_img;
    private String url_landing;

    /**
     * Getters return null for any field never set.
     */
    public String getColor_button_1() {
        return color_button_1;
    }

    public String getColor_button_2() {
        return color_button_2;
    }

    public String getColor_title_button() {
        return color_title_button;
    }

    public String getIcon_src_user() {
        return icon_src_user;
    }

    public String getTitle() {
        return title;
    }

    public String getTitle_button() {
        return title_button;
    }

    public String getTitle_src_user() {
        return title_src_user;
    }

    public String getUrl_img() {
        return url_img;
    }

    public String getUrl_landing() {
        return url_landing;
    }

    public void setColor_button_1(String color_button_1) {
        this.color_button_1 = color_button_1;
    }

    public void setColor_button_2(String color_button_2) {
        this.color_button_2 = color_button_2;
    }

    public void setColor_title_button(String color_title_button) {
        this.color_title_button = color_title_button;
    }

    public void setIcon_src_user(String icon_src_user) {
        this.icon_src_user = icon_src_user;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitle_button(String title_button) {
        this.title_button = title_button;
    }

    public void setTitle_src_user(String title_src_user) {
        this.title_src_user = title_src_user;
    }

    public void setUrl_img(String url_img) {
        this.url_img = url_img;
    }

    public void setUrl_landing(String url_landing) {
        this.url_landing = url_landing;
    }
}
