package cn.branonex.dratetia.model;

/**
 * A page of a cursor-paged list: pos is the cursor to send for the next page, and there is a next
 * page while the server hands one back.
 */
public class PageResult {
    private String pos;

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public boolean hasMore() {
        return pos != null && pos.length() > 0 && !"0".equals(pos);
    }
}
