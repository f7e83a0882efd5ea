/*
 * Wraps a result whose nested Data holds an ExtralInfoModel, a fuel_percent float, a fueling_date
 * string, an int lv and an InterceptTaskModel. Data is a plain bean with no logic. Its primitives
 * default to 0 and 0.0f when never set, so a zero cannot be told apart from an absent value.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.intercept.InterceptTaskModel;

public class JsonQuestion extends JsonBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private ExtralInfoModel ex_info;
        /**
         * Stored as a float, and nothing in this class limits its range.
         */
        private float fuel_percent;
        /**
         * Kept as raw text; no date parsing happens in this class.
         */
        private String fueling_date;
        private int lv;
        private InterceptTaskModel task_info;

        public ExtralInfoModel getEx_info() {
            return ex_info;
        }

        public float getFuel_percent() {
            return fuel_percent;
        }

        public String getFueling_date() {
            return fueling_date;
        }

        public int getLv() {
            return lv;
        }

        public InterceptTaskModel getTask_info() {
            return task_info;
        }

        public void setEx_info(ExtralInfoModel ex_info) {
            this.ex_info = ex_info;
        }

        public void setFuel_percent(float fuel_percent) {
            this.fuel_percent = fuel_percent;
        }

        public void setFueling_date(String fueling_date) {
            this.fueling_date = fueling_date;
        }

        public void setLv(int lv) {
            this.lv = lv;
        }

        public void setTask_info(InterceptTaskModel task_info) {
            this.task_info = task_info;
        }
    }
}
