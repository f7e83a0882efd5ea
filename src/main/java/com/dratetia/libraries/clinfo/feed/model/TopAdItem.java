package com.dratetia.libraries.clinfo.feed.model;

/** The ad slot at the top of a detail page (its slot id). */
public class TopAdItem {
    public String id;

    public TopAdItem() {
    }

    public TopAdItem(String id) {
        this.id = id;
    }
}
