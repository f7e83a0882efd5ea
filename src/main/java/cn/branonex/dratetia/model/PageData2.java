package cn.branonex.dratetia.model;

import java.util.List;

/**
 * One page of a list: its items and pos, the cursor of the next page.
 */
public class PageData2<T> {

    private List<T> topics;
    private String pos;

    public List<T> getTopics() {
        return topics;
    }

    public void setTopics(List<T> topics) {
        this.topics = topics;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }
}
