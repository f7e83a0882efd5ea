/*
 * Holds a category answer in BisF: a topic list with a user map, or a forum list, plus the cursor
 * pos. The same BisF shape serves both kinds of answer, so the field that is not used for a given
 * request may be null. Only forum has no setter.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import java.util.List;

/**
 * The topics, or the forums, of a forum category.
 */
public class JsonForumListTopic extends JsonBaseResult {

    private BisF data;

    public BisF getData() {
        return data;
    }

    public void setData(BisF data) {
        this.data = data;
    }

    public static class BisF {

        private List<ForumTopicModel> topic;
        /**
         * Maps string keys to users, and a key missing from the map yields null.
         */
        private java.util.Map<String, UserInfo> user;
        /**
         * Cursor of the next page of this category.
         */
        private String pos;
        /** The forums of the category (its forum list). */
        private List<ForumModel> forum;

        public List<ForumModel> getForum() {
            return forum;
        }

        public List<ForumTopicModel> getTopic() {
            return topic;
        }

        public void setTopic(List<ForumTopicModel> topic) {
            this.topic = topic;
        }

        public java.util.Map<String, UserInfo> getUser() {
            return user;
        }

        public void setUser(java.util.Map<String, UserInfo> user) {
            this.user = user;
        }

        public String getPos() {
            return pos;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }
    }
}
