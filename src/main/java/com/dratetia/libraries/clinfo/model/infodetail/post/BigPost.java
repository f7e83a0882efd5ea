package com.dratetia.libraries.clinfo.model.infodetail.post;

import androidx.annotation.Keep;

import com.dratetia.libraries.clcommunity.model.dratetia.FloorModel;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;

import java.util.List;
import java.util.Map;

import cn.branonex.dratetia.model.UserInfo;

/** A page of a topic's replies: posts by pid, floors in order, users by uid, the next cursor. */
@Keep
public class BigPost {
    public Map<String, ReplyToMeModel> post;
    public List<FloorModel> floors;
    public Map<String, UserInfo> user;
    public String pos;
}
