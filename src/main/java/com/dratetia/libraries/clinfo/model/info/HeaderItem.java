package com.dratetia.libraries.clinfo.model.info;

import androidx.annotation.Keep;


import java.util.List;

/** The banner strip over a feed or a detail page (data: its banners; code 1 when loaded). */
@Keep
public class HeaderItem {
    public int code;
    public String msg;
    public List<BannerItem> data;
}
