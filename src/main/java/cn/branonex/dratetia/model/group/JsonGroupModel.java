/*
 * Response wrapper carrying a single group model in its data field.
 */
package cn.branonex.dratetia.model.group;

import cn.branonex.dratetia.model.JsonBaseResult;

/**
 * <p/>
 * 群的基本信息
 */
public class JsonGroupModel extends JsonBaseResult {

    private GroupModel data;

    public GroupModel getData() {
        return data;
    }

    public void setData(GroupModel data) {
        this.data = data;
    }
}
