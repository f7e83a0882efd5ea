package com.dratetia.support.cloperationview;

/**
 * The answer for one operation position: the operation to show there, if any.
 */
public class ClOperationAdModel {
    public int code;
    public String msg;
    public DataBean data;

    public static class DataBean {
        public String id;
        /** What a click opens. */
        public String link;
        public String version;
        /** The image; its size is in its name ("..._750_300.png"). */
        public String url;
        /** Seconds the operation stays, "0" or empty: until closed. */
        public String lifetime;
        public String title;
    }
}
