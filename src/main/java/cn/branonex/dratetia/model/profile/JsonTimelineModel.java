/*
 * Extends JsonBaseResult with a data object holding a list of TimelineModel items, a pos string
 * and a quote map from string keys to ReplyToMeModel objects. This class does not link the list to
 * the map, so callers must look up quoted items in the map themselves.
 */
package cn.branonex.dratetia.model.profile;

import cn.branonex.dratetia.model.JsonBaseResult;

import com.dratetia.support.clchelunhelper.model.post.ReplyToMeModel;

import java.util.HashMap;
import java.util.List;

public class JsonTimelineModel extends JsonBaseResult {
    private BisTimelineModel data;

    public BisTimelineModel getData() {
        return data;
    }

    public void setData(BisTimelineModel data) {
        this.data = data;
    }

    public static class BisTimelineModel {
        private List<TimelineModel> list;
        private String pos;
        /**
         * 引用列表
         */
        private HashMap<String, ReplyToMeModel> quote;

        public List<TimelineModel> getList() {
            return list;
        }

        public String getPos() {
            return pos;
        }

        public HashMap<String, ReplyToMeModel> getQuote() {
            return quote;
        }

        public void setList(List<TimelineModel> list) {
            this.list = list;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

        public void setQuote(HashMap<String, ReplyToMeModel> quote) {
            this.quote = quote;
        }
    }
}
