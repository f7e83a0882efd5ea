/*
 * Wraps the list of top banner items; the getter and setter pass the list reference through
 * without copying, so edits to it reach this model.
 */
package com.dratetia.libraries.clcommunity.model.banner;

import com.dratetia.libraries.clcommunity.model.topbanner.TopBannerItem;
import java.util.List;

/**
 * 首页顶部的横幅组
 */
public class MainTopNewBannerModel {
    public List<TopBannerItem> list;

    public List<TopBannerItem> getList() {
        return list;
    }

    public void setList(List<TopBannerItem> list) {
        this.list = list;
    }

}
