/*
 * Holds an information list response whose payload is a nested Data object. Data has a topic list
 * of Information, a pos string, String-keyed maps of InformationNum and UserInfo, and
 * is_following_all and unread_nums as ints. The two overrides expose topic and pos through the
 * JsonBaseToObject contract. They return null instead of throwing when data was never set.
 */
package cn.branonex.dratetia.model.information;

import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.JsonBaseToObject;

import java.util.List;
import java.util.Map;

public class JsonInformationList extends JsonBaseToObject{

    private Data data;

    public static class Data {

        /**
         * Both maps are keyed by plain strings, and this class never reads or checks the keys.
         */
        private Map<String, InformationNum> info_user;
        private List<Information> topic;
        private Map<String, UserInfo> user;
        private String pos;
        /**
         * Kept as int rather than boolean, so a value that is never filled in reads as 0.
         */
        private int is_following_all;
        private int unread_nums;

        public Map<String, InformationNum> getInfo_user() {
            return info_user;
        }

        public void setInfo_user(Map<String, InformationNum> info_user) {
            this.info_user = info_user;
        }

        public List<Information> getTopic() {
            return topic;
        }

        public void setTopic(List<Information> topic) {
            this.topic = topic;
        }

        public Map<String, UserInfo> getUser() {
            return user;
        }

        public void setUser(Map<String, UserInfo> user) {
            this.user = user;
        }

        public String getPos() {
            return pos;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

        public int getIs_following_all() {
            return is_following_all;
        }

        public void setIs_following_all(int is_following_all) {
            this.is_following_all = is_following_all;
        }
        public int getUnread_nums() {
            return unread_nums;
        }

        public void setUnread_nums(int unread_nums) {
            this.unread_nums = unread_nums;
        }
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    @Override
    public List<Information> getListData() {
        // Yields null in two cases: when data is missing, and when data exists but has no topic
        // list.
        return data != null ? data.getTopic() : null;
    }

    @Override
    public String getPos() {
        return data != null ? data.getPos() : null;
    }
}
