package com.dratetia.libraries.clinfo.model.infodetail.post;

import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;

/** The action row under a floor: 1 manage, 2 delete, 3 none; name is its label. */
public class ReplyAction {
    public final String tid;
    public final String pid;
    public String name;
    public int action;
    public final String uid;
    public final ReplyToMeModel model;

    public ReplyAction(String tid, String pid, String name, int action, String uid, ReplyToMeModel model) {
        this.tid = tid;
        this.pid = pid;
        this.name = name;
        this.action = action;
        this.uid = uid;
        this.model = model;
    }
}
