package com.dratetia.libraries.clcommunity.model.feature;

import cn.branonex.dratetia.model.forum.Pubish;

/** A tag or feature as its album page heads it: name, topic and view counts, what may be posted to it. */
public class FeatureModel2 {
    public String name;
    public String topics;
    public String views;
    public Pubish pubish;
    /** The feature page's header picture. */
    public String pic;
}
