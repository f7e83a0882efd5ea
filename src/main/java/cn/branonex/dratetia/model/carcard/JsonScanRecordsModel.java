/*
 * Wraps the base JSON result with a payload of scan records: a position string, a total count and
 * a list of ScanRecordModel entries.
 */
package cn.branonex.dratetia.model.carcard;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/**
 * 爱车卡-扫码记录JSONBEAN
 */

public class JsonScanRecordsModel extends JsonBaseResult {

    /**
     * Null until setData is called.
     */
    private BisScanRecordsModel data;

    public BisScanRecordsModel getData() {
        return data;
    }

    public void setData(BisScanRecordsModel data) {
        this.data = data;
    }

    public static class BisScanRecordsModel {
        private String pos;
        /**
         * total is stored on its own, not computed from record's size, so the two may differ.
         */
        private int total;
        private List<ScanRecordModel> record;

        public String getPos() {
            return pos;
        }

        public List<ScanRecordModel> getRecord() {
            return record;
        }

        public int getTotal() {
            return total;
        }

        public void setPos(String pos) {
            this.pos = pos;
        }

        public void setRecord(List<ScanRecordModel> record) {
            this.record = record;
        }

        public void setTotal(int total) {
            this.total = total;
        }
    }
}
