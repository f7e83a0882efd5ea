package cn.branonex.dratetia.model.search;

/**
 * The paging of a search reply: the start of the next page.
 */
public class PageInfo {

    private int start;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }
}
