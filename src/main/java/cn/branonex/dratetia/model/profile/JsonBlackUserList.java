/*
 * Holds a reply that adds, to what JsonBaseResult carries, one data object with a list of UserInfo
 * entries and a pos string; the getters and setters only store and return these references, with
 * no checks.
 */
package cn.branonex.dratetia.model.profile;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import java.util.List;

/**
 * A page of the users the user blocked.
 */
public class JsonBlackUserList extends JsonBaseResult {

    private BisBlackUserListModel data;

    public BisBlackUserListModel getData() {
        return data;
    }

    public void setData(BisBlackUserListModel data) {
        this.data = data;
    }

    public static class BisBlackUserListModel {

        private List<UserInfo> user;
        /**
         * Kept as text; nothing here parses it.
         */
        private String pos;

        public List<UserInfo> getUser() {
            return user;
        }

        public void setUser(List<UserInfo> user) {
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
