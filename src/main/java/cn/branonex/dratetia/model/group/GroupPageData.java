package cn.branonex.dratetia.model.group;

import java.util.List;

/** One page of a forum's groups: the groups, the cursor of the next page and whether the reader manages the forum. */
public class GroupPageData<T> {

    private List<T> group;
    private String pos;
    private int is_manager;

    public List<T> getGroup() {
        return group;
    }

    public String getPos() {
        return pos;
    }

    public int getIs_manager() {
        return is_manager;
    }
}
