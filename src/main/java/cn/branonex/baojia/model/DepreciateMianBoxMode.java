/*
 * Result subclass whose data holds a list of DepreciateCarModel entries plus int total and type
 * values.
 */
package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class DepreciateMianBoxMode extends JsonBaseResult {
    public DepreciateMianBox data;

    public static class DepreciateMianBox {
        public List<DepreciateCarModel> list;
        public int total;
        public int type;

    }
}
