package cn.branonex.dratetia.model.forum;

import java.io.Serializable;

/**
 * A picture of a post as the editors and the send requests carry it: its file or url and the
 * text that describes it.
 */
public class TopicImageModel implements Serializable {

    private String url;
    private String describe;
    private String name;

    public TopicImageModel() {
    }

    public TopicImageModel(String url, String describe) {
        this.url = url;
        this.describe = describe;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDescription() {
        return describe;
    }

    public void setDescription(String description) {
        this.describe = description;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
