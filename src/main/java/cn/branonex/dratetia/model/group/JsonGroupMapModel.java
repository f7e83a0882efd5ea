/*
 * Response wrapper whose data maps string keys to group models, typed as a concrete HashMap
 * throughout.
 */
package cn.branonex.dratetia.model.group;

import cn.branonex.dratetia.model.JsonBaseResult;

import java.util.HashMap;

public class JsonGroupMapModel extends JsonBaseResult {

    private HashMap<String, GroupModel> data;


    public HashMap<String, GroupModel> getData() {
        return data;
    }

    public void setData(HashMap<String, GroupModel> data) {
        this.data = data;
    }

}
