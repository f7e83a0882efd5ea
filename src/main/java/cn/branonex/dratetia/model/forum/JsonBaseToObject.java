package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/**
 * The envelope of a list that comes as an object: subclasses hold the data and give its list and
 * the position of the next page.
 */
public class JsonBaseToObject extends JsonBaseResult {
    private String pos;

    /** The rows of the answer, or null when it has none. */
    public List<?> getListData() {
        return null;
    }

    /** The position to ask the next page from. */
    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }
}
