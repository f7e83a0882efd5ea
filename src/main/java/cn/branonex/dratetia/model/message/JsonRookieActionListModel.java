package cn.branonex.dratetia.model.message;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;
import cn.branonex.dratetia.model.forum.ForumModel;

import java.util.List;

public class JsonRookieActionListModel extends JsonBaseResult {
    private List<BisRookieActionListModel> data;

    public List<BisRookieActionListModel> getData() {
        return this.data;
    }

    public void setData(List<BisRookieActionListModel> data) {
        this.data = data;
    }

    public static class BisRookieActionListModel {
        private ForumModel forum;
        private List<UserInfo> hand;
        private List<UserInfo> hug;
        private List<UserInfo> kiss;

        public ForumModel getForum() {
            return this.forum;
        }

        public List<UserInfo> getHand() {
            return this.hand;
        }

        public List<UserInfo> getHug() {
            return this.hug;
        }

        public List<UserInfo> getKiss() {
            return this.kiss;
        }

        public void setForum(ForumModel forum) {
            this.forum = forum;
        }

        public void setHand(List<UserInfo> hand) {
            this.hand = hand;
        }

        public void setHug(List<UserInfo> hug) {
            this.hug = hug;
        }

        public void setKiss(List<UserInfo> kiss) {
            this.kiss = kiss;
        }
    }
}
