/*
 * One page of items of type T plus the pos string, kept as public fields with plain accessors.
 */
package com.dratetia.libraries.clcommunity.model;

import java.util.List;

/**
 * 一页列表数据，pos 为取下一页时的位置
 */
public class ForumPage<T> {
    public List<T> data;
    public String pos;

    public List<T> getData() {
        return data;
    }

    public void setData(List<T> data) {
        this.data = data;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }
}
