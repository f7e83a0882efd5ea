package com.dratetia.libraries.clinfo.model.base;

import androidx.annotation.Keep;

import java.util.List;

/** One page of a feed: its rows (topic), the cursor of the next page (pos) and whether more follow. */
@Keep
public class PageData5<T> {
    public List<T> topic;
    public String pos;
    public boolean is_more;

    public List<T> getTopic() {
        return topic;
    }

    public String getPos() {
        return pos;
    }

    public boolean isIs_more() {
        return is_more;
    }
}
