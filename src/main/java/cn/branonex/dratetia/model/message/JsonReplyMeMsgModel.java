package cn.branonex.dratetia.model.message;

import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.ForumModel;
import cn.branonex.dratetia.model.forum.JsonBaseToObject;

import java.util.HashMap;
import java.util.List;

public class JsonReplyMeMsgModel extends JsonBaseToObject {
    private BisReplyMeMsgModel data;

    public BisReplyMeMsgModel getData() {
        return this.data;
    }

    @Override
    public List<?> getListData() {
        return this.data != null ? this.data.getRemind() : null;
    }

    @Override
    public String getPos() {
        return this.data != null ? this.data.getPos() : null;
    }

    public void setData(BisReplyMeMsgModel data) {
        this.data = data;
    }

    public static class BisReplyMeMsgModel {
        private HashMap<String, ForumModel> forums;
        private String pos;
        private List<ReplyMeMsgModel> remind;
        private String unread_reminds;
        private HashMap<String, UserInfo> users;

        public HashMap<String, ForumModel> getForums() {
            return forums;
        }

        public String getPos() {
            return pos;
        }

        public List<ReplyMeMsgModel> getRemind() {
            return remind;
        }

        public String getUnread_reminds() {
            return unread_reminds;
        }

        public HashMap<String, UserInfo> getUsers() {
            return users;
        }

        public void setForums(HashMap<String, ForumModel> forums) {
            this.forums = forums;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

        public void setRemind(List<ReplyMeMsgModel> remind) {
            this.remind = remind;
        }

        public void setUnread_reminds(String unread_reminds) {
            this.unread_reminds = unread_reminds;
        }

        public void setUsers(HashMap<String, UserInfo> users) {
            this.users = users;
        }
    }
}
