/*
 * Wraps a result whose nested Data bundles ReplyToMeModel posts with two string-keyed lookups, a
 * quote map and a user map. It also carries a ForumTopicModel, an ExtralInfoModel and an
 * InterceptTaskModel. Data only stores references and never checks that keys in quote or user
 * match anything in post. Readers should therefore expect missing entries and null maps.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.intercept.InterceptTaskModel;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;

import java.util.List;
import java.util.Map;

public class JsonReplyResult extends JsonBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private ExtralInfoModel ex_info;
        /**
         * This ordered list of posts is held apart from the keyed maps below, so those maps follow
         * no order of their own relative to it.
         */
        private List<ReplyToMeModel> post;
        private Map<String, ReplyToMeModel> quote;
        private InterceptTaskModel task_info;
        private ForumTopicModel topic;
        /**
         * Map from string key to UserInfo; looking up a key that is not present gives null from
         * get.
         */
        private Map<String, UserInfo> user;

        public ExtralInfoModel getEx_info() {
            return ex_info;
        }

        public List<ReplyToMeModel> getPost() {
            return post;
        }

        public Map<String, ReplyToMeModel> getQuote() {
            return quote;
        }

        public InterceptTaskModel getTask_info() {
            return task_info;
        }

        public ForumTopicModel getTopic() {
            return topic;
        }

        public Map<String, UserInfo> getUser() {
            return user;
        }

        public void setEx_info(ExtralInfoModel ex_info) {
            this.ex_info = ex_info;
        }

        public void setPost(List<ReplyToMeModel> post) {
            this.post = post;
        }

        public void setQuote(Map<String, ReplyToMeModel> quote) {
            this.quote = quote;
        }

        public void setTask_info(InterceptTaskModel task_info) {
            this.task_info = task_info;
        }

        public void setTopic(ForumTopicModel topic) {
            this.topic = topic;
        }

        public void setUser(Map<String, UserInfo> user) {
            this.user = user;
        }
    }
}
