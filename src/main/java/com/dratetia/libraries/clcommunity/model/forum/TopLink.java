/*
 * Read-only holder for a link's title and target, plus an optional Flag whose text and two colors
 * are kept as raw strings. Flag is null when the JSON has none.
 */
package com.dratetia.libraries.clcommunity.model.forum;

/**
 * 车轮会页顶部的一条链接，flag 为标题后的角标
 */
public class TopLink {
    public String title;
    public String link;
    public Flag flag;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }

    public Flag getFlag() {
        return flag;
    }

    public static class Flag {
        public String text;
        public String textColor;
        public String backgroundColor;

        public String getText() {
            return text;
        }

        public String getTextColor() {
            return textColor;
        }

        public String getBackgroundColor() {
            return backgroundColor;
        }
    }
}
