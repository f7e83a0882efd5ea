/*
 * Holds one page of forum members in data.user, with data.pos as the cursor for the next request.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import java.util.List;

/**
 * A page of forum members.
 */
public class JsonToUserList extends JsonBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private List<UserInfo> user;
        /**
         * Reached only through getData(), which may be null, because this type has no getListData
         * shortcut.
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
