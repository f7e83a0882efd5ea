/*
 * Holds one page of a forum's join requests. getListData reads through data to its users so a list
 * screen can take the rows directly. The cursor pos and the name are reached only through
 * getData(), and each paging request needs that cursor.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import java.util.List;

/**
 * Join requests of a forum: the users asking and the paging cursor.
 */
public class JsonCheckMemeber extends JsonBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /** The page's users, or null when data is missing. */
    public List<UserInfo> getListData() {
        // Gives null, not an empty list, when data is missing, so callers must handle both a null
        // list and an empty one.
        return data == null ? null : data.getUsers();
    }

    public static class Data {

        private List<UserInfo> users;
        private String pos;
        private String name;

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

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
