package cn.branonex.dratetia.model.message;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonForumMsgModel extends JsonBaseResult {
    private BisForumMsgModel data;

    public JsonForumMsgModel() {
    }

    public BisForumMsgModel getData() {
        return this.data;
    }

    public void setData(BisForumMsgModel data) {
        this.data = data;
    }

    public static class BisForumMsgModel {
        private List<ForumMsgModel> notifies;
        private String pos;

        public BisForumMsgModel() {
        }

        public List<ForumMsgModel> getNotifies() {
            return this.notifies;
        }

        public String getPos() {
            return this.pos;
        }

        public void setNotifies(List<ForumMsgModel> notifies) {
            this.notifies = notifies;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }
    }
}
