package com.dratetia.libraries.clinfo.model.info;

/** An information row in another list (e.g. an editor's page), wrapping the InfoItem it shows. */
public class InfoModelWrapper {
    public final InfoItem model;

    public InfoModelWrapper(InfoItem model) {
        this.model = model;
    }
}
