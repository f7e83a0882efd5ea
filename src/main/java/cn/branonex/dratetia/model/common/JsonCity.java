/*
 * Holds the parsed reply that carries a list of BisCity entries under data.list; both levels are
 * plain holders, so a missing data or list stays null and callers must check each.
 */
package cn.branonex.dratetia.model.common;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.discovery.tools.queryviolation.BisCity;
import java.util.List;

/**
 * The provinces with their cities.
 */
public class JsonCity extends JsonBaseResult {

    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {

        private List<BisCity> list;

        public List<BisCity> getList() {
            return list;
        }

        public void setList(List<BisCity> list) {
            this.list = list;
        }
    }
}
