/*
 * Holds one page of a user's favourite topics. Data keeps the topic list, two maps keyed by string
 * (one of UserInfo, one of InformationNum) and the cursor pos. getListData hands the list to
 * paging code, while the maps and pos are read through getData().
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.information.InformationNum;
import com.dratetia.libraries.clcommunity.model.ForumTopicModel;
import java.util.List;

/**
 * The user's favourite topics with their authors.
 */
public class JsonCollectionTopic extends JsonBaseResult {

    private Data data;

    /** The page's topics, null without data. */
    public List<ForumTopicModel> getListData() {
        // Returns null when data is absent, so a caller cannot tell a missing payload from an
        // empty page without checking getData().
        return data == null ? null : data.getList();
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private List<ForumTopicModel> list;
        /**
         * Looked up by string key, and a key absent from the map gives null from get, so each
         * lookup needs a null check.
         */
        private java.util.Map<String, UserInfo> user;
        private java.util.Map<String, InformationNum> info_user;
        /**
         * Cursor of the next page, kept as text.
         */
        private String pos;

        public List<ForumTopicModel> getList() {
            return list;
        }

        public void setList(List<ForumTopicModel> list) {
            this.list = list;
        }

        public java.util.Map<String, UserInfo> getUser() {
            return user;
        }

        public void setUser(java.util.Map<String, UserInfo> user) {
            this.user = user;
        }

        public java.util.Map<String, InformationNum> getInfo_user() {
            return info_user;
        }

        public void setInfo_user(java.util.Map<String, InformationNum> info_user) {
            this.info_user = info_user;
        }

        public String getPos() {
            return pos;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }
    }
}
