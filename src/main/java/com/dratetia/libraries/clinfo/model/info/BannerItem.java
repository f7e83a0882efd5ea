package com.dratetia.libraries.clinfo.model.info;

import androidx.annotation.Keep;

/**
 * One picture of an information banner: the picture, where a tap goes and the report keys.
 */
@Keep
public class BannerItem {
    public String img;
    public String link;
    public String report_key;
    public String reportKeyAll;
}
