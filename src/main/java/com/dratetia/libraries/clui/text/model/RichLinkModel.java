/*
 * A plain holder: setId and setUid write the same field, as do setName and setNick, and setUrl and
 * setLink. RichTextView matches getName() against the text, or getTitle() when the name is null,
 * and builds the link span from getUrl(). getDescribe and getDescription both return describe.
 */
package com.dratetia.libraries.clui.text.model;

/**
 * A link put into a text: a mention (id/uid and name/nick) or a link (url/link and title), with
 * an optional description.
 */
public class RichLinkModel {

    private String id;
    private String name;
    private String url;
    private String title;
    private String describe;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUid(String uid) {
        this.id = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNick(String nick) {
        this.name = nick;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLink(String link) {
        this.url = link;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public String getDescription() {
        return describe;
    }
}
