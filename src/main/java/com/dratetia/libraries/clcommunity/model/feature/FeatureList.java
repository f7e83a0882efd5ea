/*
 * Holds a page of feature items with its cursor and feature info; feature_info has no getter,
 * unlike pos and list.
 */
package com.dratetia.libraries.clcommunity.model.feature;

import java.util.List;

/**
 * 专题话题的一页，pos 为取下一页时的位置；feature_info 为专题的信息
 */
public class FeatureList {
    public String pos;
    public List<FeatureItem> list;
    public FeatureModel2 feature_info;

    public String getPos() {
        return pos;
    }

    public List<FeatureItem> getList() {
        return list;
    }
}
