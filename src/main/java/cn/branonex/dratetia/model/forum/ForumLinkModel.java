package cn.branonex.dratetia.model.forum;

/**
 * A run of a post's text that links somewhere: the text as it stands in the post (name) and
 * where a tap leads (url).
 */
public class ForumLinkModel {

    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
