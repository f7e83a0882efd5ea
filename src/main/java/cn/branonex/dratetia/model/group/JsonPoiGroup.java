/*
 * Response wrapper for the temporary group lookup. Its nested Data holds two maps keyed by
 * strings: one to lists of group models and one to POI models.
 */
package cn.branonex.dratetia.model.group;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.location.PoiModel;

import java.util.List;
import java.util.Map;

/**
 * <p/>
 * 获取临时群组信息
 */
public class JsonPoiGroup extends JsonBaseResult {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * Nothing in this class ties the two maps together; a key present in one need not exist in
         * the other, and each map is null until its setter runs.
         */
        private Map<String, List<GroupModel>> group;
        private Map<String, PoiModel> poi ;

        public Map<String, List<GroupModel>> getGroup() {
            return group;
        }

        public Map<String, PoiModel> getPoi() {
            return poi;
        }

        public void setGroup(Map<String, List<GroupModel>> group) {
            this.group = group;
        }

        public void setPoi(Map<String, PoiModel> poi) {
            this.poi = poi;
        }
    }

}
