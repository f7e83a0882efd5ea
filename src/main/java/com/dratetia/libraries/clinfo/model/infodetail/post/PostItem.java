package com.dratetia.libraries.clinfo.model.infodetail.post;

import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;

import java.util.List;

import cn.branonex.dratetia.model.UserInfo;

/** The head post of a floor: the post, its author, the replies under it and the floor's reply count. */
public class PostItem {
    public final ReplyToMeModel model;
    public UserInfo user;
    public final List<ReplyItem> list;
    public Integer num;

    public PostItem(ReplyToMeModel model, UserInfo user, List<ReplyItem> list, Integer num) {
        this.model = model;
        this.user = user;
        this.list = list;
        this.num = num;
    }
}
