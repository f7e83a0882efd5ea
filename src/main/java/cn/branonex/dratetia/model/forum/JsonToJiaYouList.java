package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;

import java.util.List;

/** A page of the users who cheered (jiayou) a forum, with the cursor of the next page (forum/jiayou_users). */
public class JsonToJiaYouList extends JsonBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<UserInfo> users;
        private String pos;

        public List<UserInfo> getUsers() {
            return users;
        }

        public String getPos() {
            return pos;
        }
    }
}
