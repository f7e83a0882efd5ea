/*
 * Holds the car tags in the public data field, which has no getter.
 */
package cn.branonex.baojia.model;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/** The car tags. */
public class JsonCarTag extends JsonBaseResult {
    public List<CarTagModel> data;
}
