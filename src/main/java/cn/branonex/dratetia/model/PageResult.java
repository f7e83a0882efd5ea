package cn.branonex.dratetia.model;

/**
 * Base of a paged result: pos is the cursor the next page is asked with (null or empty on the last page).
 */
public class PageResult {

    private String pos;

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }
}
