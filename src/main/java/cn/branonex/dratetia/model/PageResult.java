package cn.branonex.dratetia.model;

/** One page of a list the server pages by cursor: pos is where the next page starts. */
public class PageResult {

    private String pos;

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }
}
