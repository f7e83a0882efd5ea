package cn.branonex.dratetia.model.chelunbar;

import cn.branonex.dratetia.model.PageResult;
import cn.branonex.dratetia.model.forum.ForumModel;

import java.util.List;

/**
 * One page of a forum search: the forums, match 1 when one of them has exactly the searched name, and
 * the cursor of the next page.
 */
public class BisForumCreateModel extends PageResult {

    private List<ForumModel> forum;
    private int match;

    public List<ForumModel> getForum() {
        return forum;
    }

    public int getMatch() {
        return match;
    }
}
