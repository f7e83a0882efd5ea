package com.dratetia.libraries.clinfo.model.base;

/** The header over the replies: its title and how many there are. */
public class ReplyTitleModel {
    public String title;
    public int count;

    public ReplyTitleModel() {
    }

    public ReplyTitleModel(String title, int count) {
        this.title = title;
        this.count = count;
    }
}
