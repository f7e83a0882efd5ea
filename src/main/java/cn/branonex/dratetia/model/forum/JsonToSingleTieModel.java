package cn.branonex.dratetia.model.forum;

import java.util.List;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

/**
 * The answer of one topic: the topic, the forum it is in and the users who liked it.
 */
public class JsonToSingleTieModel extends JsonBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private ForumTopicModel topic;
        private ForumModel forum;
        private List<UserInfo> admire_users;

        public ForumTopicModel getTopic() {
            return topic;
        }

        public ForumModel getForum() {
            return forum;
        }

        public List<UserInfo> getAdmire_users() {
            return admire_users;
        }

        public void setAdmire_users(List<UserInfo> admire_users) {
            this.admire_users = admire_users;
        }
    }
}
