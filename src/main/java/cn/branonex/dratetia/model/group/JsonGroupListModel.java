package cn.branonex.dratetia.model.group;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.List;

/**
 * A list of groups from the response; null when the data field is missing.
 */
public class JsonGroupListModel extends JsonBaseResult {

    private List<GroupModel> data;

    public List<GroupModel> getData() {
        return data;
    }

    public void setData(List<GroupModel> data) {
        this.data = data;
    }
}
