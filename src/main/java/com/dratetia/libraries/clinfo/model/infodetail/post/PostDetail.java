package com.dratetia.libraries.clinfo.model.infodetail.post;

import androidx.annotation.Keep;

import com.dratetia.libraries.clinfo.model.base.BaseResponse;
import com.dratetia.support.clchelunhelper.model.forum.TopicModel;

import java.util.List;

import cn.branonex.dratetia.model.UserInfo;

/** The answer of topic/topic_get: the topic behind an information, with its likers. */
@Keep
public class PostDetail extends BaseResponse {
    public FlashPostModel data;

    /** The topic and the users who liked it. */
    @Keep
    public static class FlashPostModel {
        public TopicModel topic;
        public List<UserInfo> admire_users;
    }

    /** A topic row of a detail page, with its likers. */
    public static class TopicItem {
        public TopicModel topic;
        public List<UserInfo> admire_users;

        public TopicItem(TopicModel topic, List<UserInfo> admireUsers) {
            this.topic = topic;
            this.admire_users = admireUsers;
        }
    }
}
