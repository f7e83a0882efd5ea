package com.dratetia.libraries.clinfo.model.info;

import androidx.annotation.Keep;

import com.dratetia.libraries.clinfo.model.base.ClInfoUserInfo;

import java.util.List;

/**
 * One row of an information feed. content_type says what it is (0/3 article, 1 video, 2 atlas,
 * 4 other) and show_type how it is laid out (1/3 one picture, 2 big picture or big video, 0/4/5/6
 * several pictures); displayType 5 is a banner row.
 */
@Keep
public class InfoItem {
    public String tid;
    public String info_tid;
    public String title;
    public String content;
    public String name;
    public String img;
    public List<String> imgs;
    public List<InfoVideo> video;
    public ClInfoUserInfo user;
    public int content_type;
    public int show_type;
    /** 11 marks a short video. */
    public int classify;
    public Integer displayType;
    public String title_type;
    public int admires;
    public int is_admire;
    public String posts;
    public String pv;
    public String ctime;
    public String link;
    public String src_url;
    public String src_name;
    public String report_key;
    public String reportKeyAll;
    public String clickKey;
    public int isTop;
    public int show_comment;
    public int imgs_count;
    /** Set on the device once the row was opened. */
    public boolean isRead;
    public CategoryItem cate_tag;
    public List<String> tags;

    /** A video of a feed row: its file, cover, length (seconds) and size. */
    @Keep
    public static class InfoVideo {
        public String url;
        public String cover;
        public long duration;
        public int width;
        public int height;
    }

    public String getReportKeyAll() {
        return reportKeyAll;
    }

    public String getClickKey() {
        return clickKey;
    }

    public String getCtime() {
        return ctime;
    }
}
