/*
 * Response wrapper whose data maps string keys to user info objects, typed as a concrete HashMap
 * in the field, the getter and the setter.
 */
package cn.branonex.dratetia.model.friends;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;

import java.util.HashMap;

/**
 * <p/>
 * 好友关系映射表
 */
public class JsonUserMapModel extends JsonBaseResult {

    private HashMap<String, UserInfo> data;

    public HashMap<String, UserInfo> getData() {
        return data;
    }

    public void setData(HashMap<String, UserInfo> data) {
        this.data = data;
    }
}
