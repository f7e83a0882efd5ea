package com.dratetia.libraries.clinfo.g.model;

/** An ad slot among the replies: its slot id and whether the last request filled it. */
public class ReplyAdModel {
    public String id;
    public boolean isReqSuccessful;

    public ReplyAdModel() {
    }

    public ReplyAdModel(String id) {
        this.id = id;
    }
}
