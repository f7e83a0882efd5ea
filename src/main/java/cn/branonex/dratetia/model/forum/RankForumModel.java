/*
 * Public-field holder pairing a list of ForumModel with a pos string.
 */
package cn.branonex.dratetia.model.forum;

import java.util.List;

public class RankForumModel {
    public List<ForumModel> list;
    public String pos;
}
