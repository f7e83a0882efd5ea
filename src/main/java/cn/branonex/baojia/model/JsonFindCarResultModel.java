/*
 * Result subclass whose private data holds one page of series results. That page has a page index,
 * row count, total spec count and a FindCarResultSeriesModel list, each reached only through
 * getters and setters.
 */
package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonFindCarResultModel extends JsonBaseResult {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        /**
         * The three counters are ints that default to 0 when never set.
         */
        private int pageindex;
        private int rowcount;
        private int totalspeccount;
        private List<FindCarResultSeriesModel> seriesitems;

        public int getPageindex() {
            return pageindex;
        }

        public int getRowcount() {
            return rowcount;
        }

        /**
         * This can return null, since seriesitems has no initial value.
         */
        public List<FindCarResultSeriesModel> getSeriesitems() {
            return seriesitems;
        }

        public int getTotalspeccount() {
            return totalspeccount;
        }

        public void setPageindex(int pageindex) {
            this.pageindex = pageindex;
        }

        public void setRowcount(int rowcount) {
            this.rowcount = rowcount;
        }

        /**
         * Stores the caller's list reference as given, without copying.
         */
        public void setSeriesitems(List<FindCarResultSeriesModel> seriesitems) {
            this.seriesitems = seriesitems;
        }

        public void setTotalspeccount(int totalspeccount) {
            this.totalspeccount = totalspeccount;
        }

    }
}
