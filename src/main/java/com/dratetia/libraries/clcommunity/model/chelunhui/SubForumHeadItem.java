package com.dratetia.libraries.clcommunity.model.chelunhui;

import cn.branonex.dratetia.model.forum.ForumModel;

/**
 * The head row of a category's forum list: its first forum, shown larger.
 */
public class SubForumHeadItem {
    public ForumModel forumHeadModel;
}
