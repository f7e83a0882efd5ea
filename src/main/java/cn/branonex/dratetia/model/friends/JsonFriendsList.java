/*
 * Holds one page of users, such as fans or followings, in BisFriendsList. user is the page's rows
 * and pos is the cursor for the next request. getData() may be null, so both fields need a null
 * check first.
 */
package cn.branonex.dratetia.model.friends;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;

import java.util.List;

/**
 * A page of users (fans, followings ...): data.user and data.pos, the cursor of the next page.
 */
public class JsonFriendsList extends JsonBaseResult {

    private BisFriendsList data;

    public static class BisFriendsList {
        private List<UserInfo> user;
        /**
         * Cursor of the next page, kept as text.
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

    public BisFriendsList getData() {
        return data;
    }

    public void setData(BisFriendsList data) {
        this.data = data;
    }
}
