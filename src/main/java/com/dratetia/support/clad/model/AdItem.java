package com.dratetia.support.clad.model;

/**
 * A text ad of a text-link slot: its name (the line shown) and the url it opens.
 */
public class AdItem {
    private String id;
    private String name;
    private String openURL;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getOpenURL() {
        return openURL;
    }
}
