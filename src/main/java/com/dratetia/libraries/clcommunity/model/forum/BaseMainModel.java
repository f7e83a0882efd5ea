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
    public String finalLink;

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

    public String getFinalLink() {
        return finalLink;
    }

    public void setFinalLink(String finalLink) {
        this.finalLink = finalLink;
    }
}
