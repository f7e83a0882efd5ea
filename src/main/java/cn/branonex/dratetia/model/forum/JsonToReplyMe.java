/*
 * Holds reply data whose nested Data keeps a pos string, a list of ReplyToMeModel posts and
 * string-keyed quote and user maps. It adapts this data to JsonBaseToObject by overriding
 * getListData and getPos. Each override reads through data and returns null when data is null
 * instead of throwing.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.UserInfo;

import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;

import java.util.List;
import java.util.Map;

public class JsonToReplyMe extends JsonBaseToObject {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Returns the post list itself, so a null data and a null post field both come out as null.
     */
    @Override
    public List<?> getListData() {
        if (data != null) {
            return data.getPost();
        }
        return null;
    }

    /**
     * Unlike TieZiResultJson, a null data gives null here rather than the inherited value.
     */
    @Override
    public String getPos() {
        if (data != null) {
            return data.getPos();
        }
        return null;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String pos;
        private List<ReplyToMeModel> post;
        private Map<String, ReplyToMeModel> quote;
        private Map<String, UserInfo> user;

        public String getPos() {
            return pos;
        }

        public List<ReplyToMeModel> getPost() {
            return post;
        }

        public Map<String, ReplyToMeModel> getQuote() {
            return quote;
        }

        public Map<String, UserInfo> getUser() {
            return user;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

        public void setPost(List<ReplyToMeModel> post) {
            this.post = post;
        }

        public void setQuote(Map<String, ReplyToMeModel> quote) {
            this.quote = quote;
        }

        public void setUser(Map<String, UserInfo> user) {
            this.user = user;
        }
    }
}
