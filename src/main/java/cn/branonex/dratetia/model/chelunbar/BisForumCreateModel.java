package cn.branonex.dratetia.model.chelunbar;

import cn.branonex.dratetia.model.forum.ForumModel;

import java.util.List;

/**
 * The data of a forum search (forum/search_forum): the forums found, match 1 when one of them has
 * exactly the searched name, and pos for the next page.
 */
public class BisForumCreateModel {

    private List<ForumModel> forum;
    private int match;
    private String pos;

    public List<ForumModel> getForum() {
        return forum;
    }

    public int getMatch() {
        return match;
    }

    public String getPos() {
        return pos;
    }
}
