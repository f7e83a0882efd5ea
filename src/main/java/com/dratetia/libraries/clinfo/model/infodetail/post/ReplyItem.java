package com.dratetia.libraries.clinfo.model.infodetail.post;

import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;

import cn.branonex.dratetia.model.UserInfo;

/**
 * A reply under a floor's head post: who wrote it, whom it answers (toUser), whether it is the
 * floor's second row (where "see all" goes) and the floor's reply count.
 */
public class ReplyItem {
    public final ReplyToMeModel model;
    public final PostItem parent;
    public UserInfo user;
    public UserInfo toUser;
    public final boolean bottom;
    public int num;

    public ReplyItem(ReplyToMeModel model, PostItem parent, UserInfo user, UserInfo toUser, boolean bottom, int num) {
        this.model = model;
        this.parent = parent;
        this.user = user;
        this.toUser = toUser;
        this.bottom = bottom;
        this.num = num;
    }

    /** A reply shown on its own (a floor's reply list): no parent floor row. */
    public ReplyItem(ReplyToMeModel model, UserInfo user, UserInfo toUser) {
        this(model, null, user, toUser, false, 0);
    }
}
