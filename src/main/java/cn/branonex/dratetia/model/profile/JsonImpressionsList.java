/*
 * Extends JsonBaseResult with a data object that holds a list of ImpressionModel items and a pos
 * string.
 */
package cn.branonex.dratetia.model.profile;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonImpressionsList extends JsonBaseResult {
    private BisImpressionsList data;

    public BisImpressionsList getData() {
        return data;
    }

    public void setData(BisImpressionsList data) {
        this.data = data;
    }

    public static class BisImpressionsList {
        //印象列表
        private List<ImpressionModel> impressions;
        /**
         * Kept as an opaque string; this class neither parses nor checks it.
         */
        private String pos;

        public List<ImpressionModel> getImpressions() {
            return impressions;
        }

        public String getPos() {
            return pos;
        }

        public void setImpressions(List<ImpressionModel> impressions) {
            this.impressions = impressions;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }
    }
}
