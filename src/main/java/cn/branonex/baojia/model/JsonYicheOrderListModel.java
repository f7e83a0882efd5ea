package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/** The newest floor-price orders of other users, shown as a ticker over the price-drop list. */
public class JsonYicheOrderListModel extends JsonBaseResult {
    public BisYicheOrderModel data;

    public BisYicheOrderModel getData() {
        return data;
    }

    public static class BisYicheOrderModel {
        private List<YicheOrderModel> list;

        public List<YicheOrderModel> getList() {
            return list;
        }
    }

    /** One order: who (masked), which car, and when. */
    public static class YicheOrderModel {
        public String uname;
        public String carname;
        public String time;
    }
}
