package com.dratetia.libraries.clinfo.g.model;

import java.util.List;

/** The row of tags under an information. */
public class RelatedCarItem {
    public final List<ContentItem> tags;

    public RelatedCarItem(List<ContentItem> tags) {
        this.tags = tags;
    }
}
