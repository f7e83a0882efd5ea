package com.dratetia.libraries.clinfo.model.infodetail.post;

/** The "no replies yet" row; all are equal, so one can be removed by a new one. */
public class EmptyReplyItem {
    @Override
    public boolean equals(Object o) {
        return o instanceof EmptyReplyItem;
    }

    @Override
    public int hashCode() {
        return EmptyReplyItem.class.hashCode();
    }
}
