/*
 * Mutable holder for one entry with a key, link, icon and two badge settings, exposed through
 * plain getters and setters.
 */
package cn.branonex.dratetia.model.main;

public class MainActiveModel {
    private String key;
    private String link;
    private String icon;
    /**
     * An int rather than a boolean; nothing here limits it to 0 or 1.
     */
    private int badge_default_show;
    /**
     * Stored as a long, so values beyond 2147483647 fit without overflow.
     */
    private long badge_time;

    public int getBadge_default_show() {
        return badge_default_show;
    }

    public long getBadge_time() {
        return badge_time;
    }

    public String getIcon() {
        return icon;
    }

    public String getKey() {
        return key;
    }

    public String getLink() {
        return link;
    }

    public void setBadge_default_show(int badge_default_show) {
        this.badge_default_show = badge_default_show;
    }

    public void setBadge_time(long badge_time) {
        this.badge_time = badge_time;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
