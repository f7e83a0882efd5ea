package com.dratetia.libraries.clinfo.model.base;

import androidx.annotation.Keep;

import java.util.List;

/** One page of a list: its items and the cursor (pos) of the next page. */
@Keep
public class PageData5<T> {
    public List<T> list;
    public String pos;

    public List<T> getList() {
        return list;
    }

    public String getPos() {
        return pos;
    }
}
