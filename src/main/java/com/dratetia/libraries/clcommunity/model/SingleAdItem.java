/*
 * Holds one ad slot's ids string behind a pass-through getter and setter.
 */
package com.dratetia.libraries.clcommunity.model;

/**
 * 列表中的单个广告位
 */
public class SingleAdItem {
    public String ids;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

}
