package cn.branonex.dratetia.model;

import java.util.List;

/**
 * One page of a list: its items and pos, the cursor of the next page.
 */
public class PageData3<T> {

    private List<T> topic;
    private String pos;

    public List<T> getTopic() {
        return topic;
    }

    public void setTopic(List<T> topic) {
        this.topic = topic;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }
}
