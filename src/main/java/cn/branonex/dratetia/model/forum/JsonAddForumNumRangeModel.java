/*
 * Response wrapper extending JsonBaseResult whose data field holds a nested object with two
 * numeric values kept as strings.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonAddForumNumRangeModel extends JsonBaseResult{
    private BisAddForumNumRangeModel data;

    public BisAddForumNumRangeModel getData() {
        return data;
    }

    public void setData(BisAddForumNumRangeModel data) {
        this.data = data;
    }

    /**
     * Both values are strings; callers must parse them before doing any arithmetic or range
     * checks.
     */
    public static class BisAddForumNumRangeModel {
        private String filter_nums;
        private String make_nums;

        public String getFilter_nums() {
            return filter_nums;
        }

        public String getMake_nums() {
            return make_nums;
        }

        public void setFilter_nums(String filter_nums) {
            this.filter_nums = filter_nums;
        }

        public void setMake_nums(String make_nums) {
            this.make_nums = make_nums;
        }
    }
}
