/*
 * Wraps the answer of a forum check. The shared result fields come from JsonBaseResult, and data
 * holds a numeric status together with the forum id as text.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * Whether a forum can be opened: status and its id.
 */
public class JsonCheckForum extends JsonBaseResult {

    /**
     * Stays null when the answer carries no data, so callers check getData() before reading status
     * or fid.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private int status;
        private String fid;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getFid() {
            return fid;
        }

        public void setFid(String fid) {
            this.fid = fid;
        }
    }
}
