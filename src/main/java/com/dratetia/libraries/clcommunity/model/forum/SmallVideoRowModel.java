/*
 * Carries a row of VideoTopic items along with pos and url strings, through plain getters and
 * setters. Data stays null, not an empty list, when the JSON lacks it.
 */
package com.dratetia.libraries.clcommunity.model.forum;

import com.dratetia.libries.clvideolist.model.VideoTopic;
import java.util.List;

/**
 * 小视频横排
 */
public class SmallVideoRowModel {
    public String pos;
    public String url;
    public List<VideoTopic> data;

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<VideoTopic> getData() {
        return data;
    }

    public void setData(List<VideoTopic> data) {
        this.data = data;
    }

}
