/*
 * Carries a forum's vice chairmen as a bare user list in data. It has no cursor and no setter.
 */
package cn.branonex.dratetia.model.forum;

import cn.branonex.dratetia.model.JsonBaseResult;
import cn.branonex.dratetia.model.UserInfo;

import java.util.List;

/** A forum's vice chairmen (forum/vice_chairmen). */
public class JsonViceChairMan extends JsonBaseResult {

    private List<UserInfo> data;

    public List<UserInfo> getData() {
        return data;
    }
}
