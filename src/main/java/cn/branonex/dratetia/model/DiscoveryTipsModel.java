package cn.branonex.dratetia.model;

/** One line of the discovery page's scrolling tips: its text and the page a tap opens. */
public class DiscoveryTipsModel {

    private String title;
    private String link;

    public String getTitle() {
        return title;
    }

    public String getLink() {
        return link;
    }
}
