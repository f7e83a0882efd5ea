package com.dratetia.libraries.clinfo.g.model;

/** The title row of a page-bodied information: title, time, source and its category (name and link). */
public class ClInfoWebTitleItem {
    public final String title;
    public final String time;
    public final String src;
    public final String cateName;
    public final String cateJump;

    public ClInfoWebTitleItem(String title, String time, String src, String cateName, String cateJump) {
        this.title = title;
        this.time = time;
        this.src = src;
        this.cateName = cateName;
        this.cateJump = cateJump;
    }
}
