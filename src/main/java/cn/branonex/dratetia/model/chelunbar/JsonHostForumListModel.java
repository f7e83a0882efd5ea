/*
 * Response wrapper whose data is a BisHostForumListModel, which pairs a list of HostForumModel
 * with a pos string. Both classes only store and return values, with no logic.
 */
package cn.branonex.dratetia.model.chelunbar;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonHostForumListModel extends JsonBaseResult {
    private BisHostForumListModel data;

    public BisHostForumListModel getData() {
        return data;
    }

    public void setData(BisHostForumListModel data) {
        this.data = data;
    }

    public static class BisHostForumListModel {
        private List<HostForumModel> forum;
        /**
         * Opaque string kept as received; nothing in this class reads, checks or builds it.
         */
        private String pos;

        public List<HostForumModel> getForum() {
            return forum;
        }

        public String getPos() {
            return pos;
        }

        public void setForum(List<HostForumModel> forum) {
            this.forum = forum;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }
    }
}
