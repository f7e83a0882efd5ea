package com.dratetia.libraries.clcommunity.model.friendcircle;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

import java.util.List;
import java.util.Map;

import cn.branonex.dratetia.model.UserInfo;

/** One entry of the friends' circle: its topics and their authors by uid. */
public class FriendCircleItem {
    public List<ForumTopicModel> topic;
    public Map<String, UserInfo> user;
}
