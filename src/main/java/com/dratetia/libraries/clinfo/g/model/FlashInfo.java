package com.dratetia.libraries.clinfo.g.model;

import androidx.annotation.Keep;

import com.dratetia.libraries.clinfo.model.base.ClInfoUserInfo;

import java.util.List;
import java.util.Map;

/**
 * An information as its detail page gets it: type (2 not shown here, 3 opened at its source,
 * others rendered from their content), the author, the source link, and json with the extra
 * fields (auto_content_url, title, ...).
 */
@Keep
public class FlashInfo {
    public String tid;
    public String info_tid;
    public String type;
    public String title;
    public String content;
    public String ctime;
    public String src_url;
    public String src_name;
    public String share_url;
    public List<String> imgs;
    /** The information's video addresses; the first one plays on its detail page. */
    public List<String> video;
    public ClInfoUserInfo user;
    public Map<String, Object> json;
}
