/*
 * Wraps a single uid, which the constructor sets and getUid reads.
 */
package com.dratetia.libraries.clcommunity.model.reply;

/**
 * 楼主（话题作者）
 */
public class ForumOwnerItem {

    public String uid;

    public ForumOwnerItem(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
