/*
 * Adds a list of CarCardModel entries under data.usercard to the JsonBaseResult fields.
 */
package cn.branonex.dratetia.model.profile;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonCarCardListModel extends JsonBaseResult {

    private BisCarCardListModel data;

    public BisCarCardListModel getData() {
        return data;
    }

    public void setData(BisCarCardListModel data) {
        this.data = data;
    }

    /**
     * getUsercard returns null, not an empty list, when usercard was never set.
     */
    public static class BisCarCardListModel {

        private List<CarCardModel> usercard;

        public List<CarCardModel> getUsercard() {
            return usercard;
        }

        public void setUsercard(List<CarCardModel> usercard) {
            this.usercard = usercard;
        }
    }
}
