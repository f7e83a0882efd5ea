/*
 * Response wrapper whose nested Data holds a single int flag, read as getData().getIs_block().
 * data stays null until set, so callers must check it before reading the flag.
 */
package cn.branonex.dratetia.model.message;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * Whether the user blocks another's pushes (is_block 1).
 */
public class JsonBlockPushModel extends JsonBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        /**
         * Defaults to 0 when not filled. Any value is stored as is, with no check against 1.
         */
        private int is_block;

        public int getIs_block() {
            return is_block;
        }

        public void setIs_block(int is_block) {
            this.is_block = is_block;
        }
    }
}
