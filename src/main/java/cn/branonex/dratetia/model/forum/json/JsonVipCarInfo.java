/*
 * Response wrapper carrying one card info model in its data field next to the fields inherited
 * from the base result.
 */
package cn.branonex.dratetia.model.forum.json;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.forum.model.VipCardInfoModel;

public class JsonVipCarInfo extends JsonBaseResult {

    private VipCardInfoModel data;

    public VipCardInfoModel getData() {
        return data;
    }

    public void setData(VipCardInfoModel data) {
        this.data = data;
    }
}
