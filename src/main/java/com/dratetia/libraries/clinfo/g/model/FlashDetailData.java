package com.dratetia.libraries.clinfo.g.model;

import com.dratetia.libraries.clinfo.utils.TemplateResolver;

import java.util.List;

/**
 * What a detail page shows for an information: type 1001 (can't be shown), 1002 (open its source),
 * 1003 (rendered body), 1004 (page body), 1005 (body failed to load); the rows; the resolver that
 * rendered the body; the title row.
 */
public class FlashDetailData {
    public final int type;
    public final FlashInfo info;
    public final List<Object> list;
    public final TemplateResolver templateResolver;
    public final ClInfoModel titleModel;

    public FlashDetailData(int type, FlashInfo info) {
        this(type, info, null, null, null);
    }

    public FlashDetailData(int type, FlashInfo info, List<Object> list) {
        this(type, info, list, null, null);
    }

    public FlashDetailData(int type, FlashInfo info, List<Object> list, TemplateResolver templateResolver) {
        this(type, info, list, templateResolver, null);
    }

    public FlashDetailData(int type, FlashInfo info, List<Object> list, TemplateResolver templateResolver, ClInfoModel titleItem) {
        this.type = type;
        this.info = info;
        this.list = list;
        this.templateResolver = templateResolver;
        this.titleModel = titleItem;
    }
}
