package com.dratetia.libraries.clcommunity.model.forum;

import com.dratetia.libries.clvideolist.model.TopicVideo;
import java.util.List;

/**
 * 列表中一条话题的基础数据
 */
public class BaseMainModel {
    public String tid;
    public int type;
    public String title;
    public String content;
    public List<String> imgs;
    public List<TopicVideo> video;
    /** The topic's own link, as the server sends it (ListUtils adds the push mark to it). */
    public String src_url;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getImgs() {
        return imgs;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public List<TopicVideo> getVideo() {
        return video;
    }

    public void setVideo(List<TopicVideo> video) {
        this.video = video;
    }

    /** The link a tap on the topic opens: its own link. */
    public String getFinalLink() {
        return src_url;
    }
}
