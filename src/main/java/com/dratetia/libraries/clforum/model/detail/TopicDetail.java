/*
 * Holds the topic_get answer: Result wraps the code, the message and a TopicDetail whose topic
 * carries ids, title, reply count, admire and manager flags and images. @Keep stops shrinking from
 * renaming or removing these classes and fields.
 */
package com.dratetia.libraries.clforum.model.detail;

import androidx.annotation.Keep;

import com.dratetia.support.clchelunhelper.model.forum.ImageModel;

import java.util.List;

/**
 * The answer of topic/topic_get: the topic that the information pages reply to.
 */
@Keep
public class TopicDetail {
    public Topic topic;

    /** The whole answer (code 1 is success), as the reply list reads it. */
    @Keep
    public static class Result {
        private int code;
        private String msg;
        private TopicDetail data;

        public int getCode() {
            return code;
        }

        public String getMsg() {
            return msg;
        }

        /**
         * Returns null both when data is missing and when data has no topic, and callers can't
         * tell the two cases apart.
         */
        public Topic getTopic() {
            return data == null ? null : data.topic;
        }
    }

    @Keep
    public static class Topic {
        private String tid;
        private String fid;
        private String title;
        /**
         * The reply count is an int here, while AtlasDetailModel keeps it as a String.
         */
        private int posts;
        private int is_admire;
        private int is_manager;
        private int is_son_manager;
        private List<ImageModel> img;

        public String getTid() {
            return tid;
        }

        public String getFid() {
            return fid;
        }

        public String getTitle() {
            return title;
        }

        public int getPosts() {
            return posts;
        }

        public int getIs_admire() {
            return is_admire;
        }

        /**
         * Only is_admire can be set, so the held admire state can change without reloading the
         * topic.
         */
        public void setIs_admire(int is_admire) {
            this.is_admire = is_admire;
        }

        public int getIs_manager() {
            return is_manager;
        }

        public int getIs_son_manager() {
            return is_son_manager;
        }

        public List<ImageModel> getImg() {
            return img;
        }
    }
}
