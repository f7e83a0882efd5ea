/*
 * Holds one page whose two lists take independent element types H and T, plus a position string,
 * each returned as is by its getter.
 */
package com.dratetia.libraries.clcommunity.model;

import java.util.List;

/**
 * 一页数据，当前部分(data2)与以往部分(data)的类型可以不同
 */
public class MixedPage<H, T> {
    public List<H> data2;
    public List<T> data;
    public String pos;

    public List<H> getData2() {
        return data2;
    }

    public List<T> getData() {
        return data;
    }

    public String getPos() {
        return pos;
    }
}
