package com.dratetia.libraries.clinfo.model.info;

import androidx.annotation.Keep;

import java.util.List;

/** The operation banners placed inside a feed. */
@Keep
public class BannerModel2 {
    public List<BannerItem> list;
    /** When the banners last changed; sent back so the server answers only newer ones. */
    public String updated_at;

    /** One operation banner: picture, link, title and report key. */
    @Keep
    public static class BannerItem {
        public String img;
        public String link;
        public String title;
        public String report_key;
        /** When the banner expires. */
        public long end_time;
    }
}
