/*
 * Wraps a result whose payload pairs an int count with a single string of ids, read and written
 * through plain accessors. getData returns null until setData runs.
 */
package cn.branonex.dratetia.model.emoji;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonCheckEmoji extends JsonBaseResult {

    private BisCheckEmoji data;

    public BisCheckEmoji getData() {
        return data;
    }

    public void setData(BisCheckEmoji data) {
        this.data = data;
    }

    public static class BisCheckEmoji{

        private int off_count;
        /**
         * The ids stay in one String, and any splitting is left to the caller.
         */
        private String off_ids;

        public int getOff_count() {
            return off_count;
        }

        public String getOff_ids() {
            return off_ids;
        }

        public void setOff_count(int off_count) {
            this.off_count = off_count;
        }

        public void setOff_ids(String off_ids) {
            this.off_ids = off_ids;
        }
    }
}
