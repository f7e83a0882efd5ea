package cn.branonex.dratetia.model.message;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonSysMsgModel extends JsonBaseResult {
    private BisSysMsgModel data;

    public BisSysMsgModel getData() {
        return this.data;
    }

    public void setData(BisSysMsgModel data) {
        this.data = data;
    }

    public static class BisSysMsgModel {
        private List<SysMsgModel> notifies;
        private String pos;

        public List<SysMsgModel> getNotifies() {
            return this.notifies;
        }

        public String getPos() {
            return this.pos;
        }

        public void setNotifies(List<SysMsgModel> notifies) {
            this.notifies = notifies;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }
    }
}
