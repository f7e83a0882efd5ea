package com.dratetia.libraries.clinfo.g.model;

/** An information whose body is a page of its own: its url and the script run in it. */
public class AutoContentItem {
    public final String contentUrl;
    public final String contentJs;

    public AutoContentItem(String contentUrl, String contentJs) {
        this.contentUrl = contentUrl;
        this.contentJs = contentJs;
    }
}
