package cn.branonex.dratetia.model.forum;

import java.util.List;

/**
 * One row of the old composer: its text (the description of the images before it) and its
 * images' paths or urls.
 */
public class ForumSendContentModel {

    private String describe;
    private List<String> urls;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
