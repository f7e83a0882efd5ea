/*
 * Wraps a result whose payload, BisPrefixAndForumNumLengthModel, carries four values: fid, nolen,
 * prefix and used_num. All four are stored as strings, so any numeric use needs parsing by the
 * caller.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonPrefixAndForumNumLengthModel extends JsonBaseResult {
    private BisPrefixAndForumNumLengthModel data;

    public BisPrefixAndForumNumLengthModel getData() {
        return data;
    }

    public void setData(BisPrefixAndForumNumLengthModel data) {
        this.data = data;
    }

    public static class BisPrefixAndForumNumLengthModel {
        private String fid;
        /**
         * Held as a String rather than a number, so callers that need a number must parse it and
         * handle null or non-numeric text.
         */
        private String nolen;
        private String prefix;
        /**
         * Also a String; no conversion or range check happens in this class.
         */
        private String used_num;

        public String getFid() {
            return fid;
        }

        public String getNolen() {
            return nolen;
        }

        public String getPrefix() {
            return prefix;
        }

        public String getUsed_num() {
            return used_num;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }

        public void setNolen(String nolen) {
            this.nolen = nolen;
        }

        public void setPrefix(String prefix) {
            this.prefix = prefix;
        }

        public void setUsed_num(String used_num) {
            this.used_num = used_num;
        }
    }
}
