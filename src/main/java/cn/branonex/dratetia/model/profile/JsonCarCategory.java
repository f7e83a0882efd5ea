/*
 * Wraps the category reply so the entries are reached by getData().getList(); either step returns
 * null until its setter has been called, so callers check both.
 */
package cn.branonex.dratetia.model.profile;

import cn.branonex.dratetia.model.JsonBaseResult;
import java.util.List;

/**
 * The car brands, series and models to pick from.
 */
public class JsonCarCategory extends JsonBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private List<BisCarCategory> list;

        public List<BisCarCategory> getList() {
            return list;
        }

        public void setList(List<BisCarCategory> list) {
            this.list = list;
        }
    }
}
