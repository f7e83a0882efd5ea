package com.dratetia.libraries.clcommunity.model.chelunhui;

/**
 * One tab of the circle home: type 1 is my circles, 2 car series, any other a forum category
 * keyed by id.
 */
public class CircleCategory {
    public int type;
    public String id;
    public String title;

    public int getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
