package com.dratetia.libraries.clinfo.model.info;

import androidx.annotation.Keep;

/** A tag of the tag strip over a feed; if_default 1 marks the one selected at first. */
@Keep
public class SelectTagItem {
    public String id;
    public String name;
    public String if_default;
}
