/*
 * Wraps a result whose data payload is a BisForumNumList, which pairs a list of ForumNumModel
 * entries with a pos string. The nested class has no checks, so either field may be null.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonForumNumList extends JsonBaseResult {
    private BisForumNumList data;

    public BisForumNumList getData() {
        return data;
    }

    public void setData(BisForumNumList data) {
        this.data = data;
    }

    /**
     * Getters return the stored references, so changing the list returned by getNo changes this
     * holder's list.
     */
    public static class BisForumNumList {
        private List<ForumNumModel> no;
        private String pos;

        public List<ForumNumModel> getNo() {
            return no;
        }

        public String getPos() {
            return pos;
        }

        public void setNo(List<ForumNumModel> no) {
            this.no = no;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }
    }
}
