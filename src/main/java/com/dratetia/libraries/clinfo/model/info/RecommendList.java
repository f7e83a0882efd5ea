package com.dratetia.libraries.clinfo.model.info;

import java.util.List;

/** The block of recommended informations under a detail page. */
public class RecommendList {
    public final List<RecommendItem> list;

    public RecommendList(List<RecommendItem> list) {
        this.list = list;
    }
}
