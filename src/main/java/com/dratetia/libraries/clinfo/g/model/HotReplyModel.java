package com.dratetia.libraries.clinfo.g.model;

/** The title over the hot (type 1) or latest replies of an atlas. */
public class HotReplyModel {
    public int type;

    public HotReplyModel(int type) {
        this.type = type;
    }
}
