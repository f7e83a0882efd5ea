/*
 * Extends JsonBaseResult with an UpdatePasswordModel as data.
 */
package cn.branonex.dratetia.model.profile;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonUpdatePasswordModel extends JsonBaseResult {
    private UpdatePasswordModel data;

    public UpdatePasswordModel getData() {
        return data;
    }

    public void setData(UpdatePasswordModel data) {
        this.data = data;
    }
}
