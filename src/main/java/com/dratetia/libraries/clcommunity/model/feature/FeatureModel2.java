package com.dratetia.libraries.clcommunity.model.feature;

import cn.branonex.dratetia.model.forum.Pubish;

/**
 * 专题（标签）的信息：名称、图片、话题量和浏览量，以及可以往其中发的内容
 */
public class FeatureModel2 {
    public String name;
    public String pic;
    public String topics;
    public String views;
    public Pubish pubish;
}
