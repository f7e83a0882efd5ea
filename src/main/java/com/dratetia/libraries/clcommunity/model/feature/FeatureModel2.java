package com.dratetia.libraries.clcommunity.model.feature;

/**
 * 专题（标签）的信息：名称、图片、话题量和浏览量
 */
public class FeatureModel2 {
    public String name;
    public String pic;
    public String topics;
    public String views;
}
