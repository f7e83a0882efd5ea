/*
 * Response wrapper whose public data field holds a pos string and a CarCardModel list. Unlike its
 * siblings, it has no accessors.
 */
package cn.branonex.dratetia.model.discovery;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.profile.CarCardModel;

import java.util.List;

public class JsonNearbyCarCard extends JsonBaseResult {

    public Data data;

    public static class Data {
        public String pos;
        public List<CarCardModel> cards;
    }

}
