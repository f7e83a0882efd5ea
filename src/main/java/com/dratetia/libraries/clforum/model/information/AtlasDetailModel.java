/*
 * Holds the picture topic answer: the base result plus data, whose topic has an id, a title, reply
 * and admire counts as strings, the is_admire flag and its images. Each image is a url and a
 * description. Posts, admires and is_admire have setters, so counts and state can change in place.
 */
package com.dratetia.libraries.clforum.model.information;

import java.util.List;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * A picture topic (atlas) as topic/topic_get gives it: the topic, its pictures with their
 * descriptions, its reply count and whether the user admired it.
 */
public class AtlasDetailModel extends JsonBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private Topic topic;

        public Topic getTopic() {
            return topic;
        }
    }

    public static class Topic {
        private String tid;
        private String title;
        /**
         * Counts are strings; NumberFormatUtils.formatCount turns one into shown text, as "12345"
         * into 1.2万.
         */
        private String posts;
        private String admires;
        private int is_admire;
        /**
         * May be null; ImageAtlasView then shows an empty pager.
         */
        private List<Image> img;

        public String getTid() {
            return tid;
        }

        public String getTitle() {
            return title;
        }

        public String getPosts() {
            return posts;
        }

        public void setPosts(String posts) {
            this.posts = posts;
        }

        public String getAdmires() {
            return admires;
        }

        public void setAdmires(String admires) {
            this.admires = admires;
        }

        public int getIs_admire() {
            return is_admire;
        }

        public void setIs_admire(int is_admire) {
            this.is_admire = is_admire;
        }

        public List<Image> getImg() {
            return img;
        }
    }

    /**
     * One picture page: the url is loaded into the page, and a null url leaves the page blank.
     */
    public static class Image {
        private String url;
        private String description;

        public String getUrl() {
            return url;
        }

        public String getDescription() {
            return description;
        }
    }
}
