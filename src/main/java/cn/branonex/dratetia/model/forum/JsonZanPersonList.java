/*
 * Holds one page of users who liked a topic. Data keeps the users and the cursor pos.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import java.util.List;

/**
 * A page of the users who liked a topic.
 */
public class JsonZanPersonList extends JsonBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /** The users of this page; null without data. */
    public List<UserInfo> getListData() {
        // Returns null rather than an empty list when data is missing, so a caller must handle
        // null and empty alike. pos is reached only through getData().
        return data == null ? null : data.getUsers();
    }

    public static class Data {

        private List<UserInfo> users;
        private String pos;

        public List<UserInfo> getUsers() {
            return users;
        }

        public void setUsers(List<UserInfo> users) {
            this.users = users;
        }

        public String getPos() {
            return pos;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }
    }
}
