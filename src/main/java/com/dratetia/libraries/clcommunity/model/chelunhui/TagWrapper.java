package com.dratetia.libraries.clcommunity.model.chelunhui;

/**
 * 话题的标签
 */
public class TagWrapper {
    public String id;
    public String name;
    public String link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

}
