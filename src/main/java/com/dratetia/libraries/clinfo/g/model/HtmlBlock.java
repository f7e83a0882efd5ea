package com.dratetia.libraries.clinfo.g.model;

/** The rendered HTML of an information's body, shown in a web view row. */
public class HtmlBlock {
    public final String html;

    public HtmlBlock(String html) {
        this.html = html;
    }

    public String getHtml() {
        return html;
    }
}
