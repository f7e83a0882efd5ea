package com.dratetia.libraries.clforum.widget.ad;

/** The ad places of the forum screens. */
public final class AdIds {

    public static final String ATLAS_DETAIL = "atlas_detail";

    private AdIds() {
    }
}
