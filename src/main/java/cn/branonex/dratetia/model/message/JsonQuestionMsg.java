/*
 * Response for a page of questions. Data carries topic and notice lists, plus user and post maps
 * keyed by string that let rows look up their authors and replies. The pos cursor sits beside
 * data.
 */
package cn.branonex.dratetia.model.message;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.profile.QuestionTopicModel;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;
import java.util.List;

/**
 * The user's questions with their authors and the replies to them.
 */
public class JsonQuestionMsg extends JsonBaseResult {

    private Data data;
    /**
     * pos is on the outer object, not inside Data, so the next-page cursor is read from the result
     * itself.
     */
    private String pos;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public String getPos() {
        return pos;
    }

    public void setPos(String pos) {
        this.pos = pos;
    }

    public static class Data {

        private List<QuestionTopicModel> topic;
        /** The notices of the "my answers" list. */
        private List<QuestionMessageModel> notify;

        /**
         * notify has this getter but no setter, so it is filled only by deserialization.
         */
        public List<QuestionMessageModel> getNotify() {
            return notify;
        }
        /**
         * Lookups by key return null for ids missing from these maps, so each row must allow for
         * an absent author or reply.
         */
        private java.util.Map<String, UserInfo> user;
        private java.util.Map<String, ReplyToMeModel> post;

        public List<QuestionTopicModel> getTopic() {
            return topic;
        }

        public void setTopic(List<QuestionTopicModel> topic) {
            this.topic = topic;
        }

        public java.util.Map<String, UserInfo> getUser() {
            return user;
        }

        public void setUser(java.util.Map<String, UserInfo> user) {
            this.user = user;
        }

        public java.util.Map<String, ReplyToMeModel> getPost() {
            return post;
        }

        public void setPost(java.util.Map<String, ReplyToMeModel> post) {
            this.post = post;
        }
    }
}
