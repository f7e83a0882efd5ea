package com.dratetia.libraries.clinfo.model.infodetail.post;

/** The header over the replies: its title, the count text and its kind. */
public class ReplyHeader {
    public String title;
    public String count;
    public Object type;

    public ReplyHeader(String title, String count, Object type) {
        this.title = title;
        this.count = count;
        this.type = type;
    }
}
