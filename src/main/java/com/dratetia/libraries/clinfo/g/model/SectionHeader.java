package com.dratetia.libraries.clinfo.g.model;

/** A section title between the blocks under a detail page. */
public class SectionHeader {
    public final String title;

    public SectionHeader(String title) {
        this.title = title;
    }
}
