/*
 * Has no setter, so getForum returns null until the list is filled.
 */
package cn.branonex.dratetia.model.chelunbar;

import java.util.List;

import cn.branonex.dratetia.model.forum.ForumModel;

/** A user's forums (car clubs). */
public class BisForumListModel {

    private List<ForumModel> forum;

    public List<ForumModel> getForum() {
        return forum;
    }
}
