package cn.branonex.dratetia.model.discovery;

/**
 * An entry of the discovery tools: its icon, title, link and badge.
 */
public class DiscoveryModel {

    private String key;
    private String title;
    private String icon;
    private String link;
    private int badge_default_show;
    private long badge_time;
    private int new_column;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public int getBadge_default_show() {
        return badge_default_show;
    }

    public void setBadge_default_show(int badge_default_show) {
        this.badge_default_show = badge_default_show;
    }

    public long getBadge_time() {
        return badge_time;
    }

    public void setBadge_time(long badge_time) {
        this.badge_time = badge_time;
    }

    /** 1 marks a new entry, which shows "new" until it is opened. */
    public int getNew_column() {
        return new_column;
    }

    /** The key under which the badge time of this entry is stored. */
    public String getSpKey() {
        return key;
    }
}
