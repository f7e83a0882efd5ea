/*
 * Extends JsonBaseResult with data as a plain list of BisDefaultAvatarModel entries, with no
 * nested wrapper object.
 */
package cn.branonex.dratetia.model.profile;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

public class JsonDefaultAvatarModel extends JsonBaseResult {

    private List<BisDefaultAvatarModel> data;

    public List<BisDefaultAvatarModel> getData() {
        return data;
    }

    public void setData(List<BisDefaultAvatarModel> data) {
        this.data = data;
    }
}
