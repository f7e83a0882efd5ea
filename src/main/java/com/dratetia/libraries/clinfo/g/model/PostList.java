package com.dratetia.libraries.clinfo.g.model;

import androidx.annotation.Keep;

import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;

import java.util.List;
import java.util.Map;

import cn.branonex.dratetia.model.UserInfo;

/** A page of posts from a paged url: the posts, their authors by uid and the next cursor. */
@Keep
public class PostList {
    public List<ReplyToMeModel> list;
    public Map<String, UserInfo> user;
    public String pos;
}
