package com.dratetia.libraries.clinfo.model.info;

/** A feed row pinned to the top of the list; the adapter renders its model with the pinned style. */
public class MainTopicItem {
    public final InfoItem model;

    public MainTopicItem(InfoItem model) {
        this.model = model;
    }

    public InfoItem getModel() {
        return model;
    }
}
