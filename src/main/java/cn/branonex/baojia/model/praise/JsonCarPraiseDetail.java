/*
 * Holds one third-party review in the public data field.
 */
package cn.branonex.baojia.model.praise;

import cn.branonex.dratetia.model.JsonBaseResult;

/** One third-party review. */
public class JsonCarPraiseDetail extends JsonBaseResult {
    public CarPraiseThreePartyModel data;
}
