package com.branonex.libries.topic.model;

import java.util.List;

/**
 * One block of the composer: the text that goes before a row of up to nine pictures (describe)
 * and the pictures themselves.
 */
public class PhotoItem {

    private String describe;
    private List<ImageUrlItem> urls;

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public List<ImageUrlItem> getUrls() {
        return urls;
    }

    public void setUrls(List<ImageUrlItem> urls) {
        this.urls = urls;
    }

    /** A picture of the block: the local file (path) or, once online, its url. */
    public static class ImageUrlItem {
        public String path;
        public String url;

        public String getPath() {
            return path;
        }

        public String getUrl() {
            return url;
        }

        /** What to show or send: the online url when there is one, else the file. */
        public String getDisplayPath() {
            return url != null && !url.isEmpty() ? url : path;
        }
    }
}
