/*
 * Holds a page's type, name and custom title; getTitle returns customTitle unless it is null or
 * empty, and name otherwise.
 */
package com.dratetia.support.cltrack.model;

import android.text.TextUtils;

public class PageInfo {
    private int type;
    private String name;
    private String customTitle;

    public int getType() {
        return type;
    }

    public String getTitle() {
        return TextUtils.isEmpty(customTitle) ? name : customTitle;
    }
}
