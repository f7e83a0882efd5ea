package com.dratetia.libraries.clinfo.model.info;

import androidx.annotation.Keep;

import java.util.List;

/** A slot of the main banner position: rec_type "1" is a banner strip, "2" a box of service entries. */
@Keep
public class CommonBanner {
    public String rec_type;
    public List<BannerItem> banner;
    public List<ServiceBoxItem> items;
}
