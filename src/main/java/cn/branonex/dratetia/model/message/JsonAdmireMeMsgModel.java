package cn.branonex.dratetia.model.message;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;

import com.dratetia.libraries.clcommunity.model.ForumTopicModel;

import java.util.HashMap;
import java.util.List;

public class JsonAdmireMeMsgModel extends JsonBaseResult {
    private BisAdmireMeMsgModel data;

    public BisAdmireMeMsgModel getData() {
        return this.data;
    }

    public void setData(BisAdmireMeMsgModel data) {
        this.data = data;
    }

    public static class BisAdmireMeMsgModel {
        private List<AdmireMeMsgModel> admire_list;
        private String pos;
        private HashMap<String, ForumTopicModel> topics;
        private HashMap<String, UserInfo> users;

        public List<AdmireMeMsgModel> getAdmire_list() {
            return admire_list;
        }

        public String getPos() {
            return pos;
        }

        public HashMap<String, ForumTopicModel> getTopics() {
            return topics;
        }

        public HashMap<String, UserInfo> getUsers() {
            return users;
        }

        public void setAdmire_list(List<AdmireMeMsgModel> admire_list) {
            this.admire_list = admire_list;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

        public void setTopics(HashMap<String, ForumTopicModel> topics) {
            this.topics = topics;
        }

        public void setUsers(HashMap<String, UserInfo> users) {
            this.users = users;
        }
    }
}
