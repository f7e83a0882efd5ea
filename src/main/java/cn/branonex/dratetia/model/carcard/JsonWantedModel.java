/*
 * Wraps the base JSON result with a payload of a gold amount, a remaining time and a share URL.
 */
package cn.branonex.dratetia.model.carcard;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonWantedModel extends JsonBaseResult {

    private BisWantedModel data;

    public BisWantedModel getData() {
        return data;
    }

    public void setData(BisWantedModel data) {
        this.data = data;
    }

    /**
     * Static nested, so it can be built without an enclosing JsonWantedModel.
     */
    public static class BisWantedModel {

        private int gold;
        /**
         * Held as a long; this class sets no unit for it, and it defaults to 0.
         */
        private long remain_time;
        private String share_url;

        public int getGold() {
            return gold;
        }

        public long getRemain_time() {
            return remain_time;
        }

        public String getShare_url() {
            return share_url;
        }

        public void setGold(int gold) {
            this.gold = gold;
        }

        public void setRemain_time(long remain_time) {
            this.remain_time = remain_time;
        }

        public void setShare_url(String share_url) {
            this.share_url = share_url;
        }
    }
}
