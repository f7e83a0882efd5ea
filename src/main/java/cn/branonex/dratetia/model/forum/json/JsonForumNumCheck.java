package cn.branonex.dratetia.model.forum.json;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.ForumNumModel;

import java.util.List;
import java.util.Map;

/**
 * A page of members' requests for a forum number (ForumNumCheckActivity): each request a number
 * and the asking member's uid, the members by uid, and the cursor of the next page.
 */
public class JsonForumNumCheck extends JsonBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    /** The requests of this page, null when the answer has no data. */
    public List<ForumNumModel> getListData() {
        return data == null ? null : data.list;
    }

    public static class Data {
        private List<ForumNumModel> list;
        private Map<String, UserInfo> user;
        private String pos;

        public Map<String, UserInfo> getUser() {
            return user;
        }

        public String getPos() {
            return pos;
        }
    }
}
