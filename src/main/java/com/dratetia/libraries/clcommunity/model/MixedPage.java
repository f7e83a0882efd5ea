package com.dratetia.libraries.clcommunity.model;

import java.util.List;

/**
 * 一页数据，置顶部分与列表部分的类型可以不同
 */
public class MixedPage<H, T> {
    public List<H> top;
    public List<T> data;
    public String pos;

    public List<H> getTop() {
        return top;
    }

    public List<T> getData() {
        return data;
    }

    public String getPos() {
        return pos;
    }
}
