package cn.branonex.dratetia.model;

import java.util.List;

/**
 * One page of a list: its items and pos, the cursor of the next page.
 */
public class PageData3<T> {

    private List<T> list;
    private String pos;

    public List<T> getList() {
        return list;
    }

    public void setList(List<T> list) {
        this.list = list;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }
}
