package com.dratetia.libraries.clcommunity.model;

/** An offline activity in the community's strip: its picture, its page and its title. */
public class ActivityItem {
    public String pic;
    public String link;
    public String title;
}
