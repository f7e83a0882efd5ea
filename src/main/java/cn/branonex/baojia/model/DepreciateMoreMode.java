/*
 * Result subclass whose data holds a DepreciateCarModel list, with its total kept as a string, not
 * an int.
 */
package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class DepreciateMoreMode extends JsonBaseResult {
    public DepreciateMore data;

    public static class DepreciateMore {
        public String total;
        public List<DepreciateCarModel> list;
    }
}
