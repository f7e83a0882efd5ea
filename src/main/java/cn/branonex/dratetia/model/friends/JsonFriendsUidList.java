/*
 * Carries the friends' uids as a bare list of strings in data. It has no cursor field, so this
 * type holds no paging position.
 */
package cn.branonex.dratetia.model.friends;

import cn.branonex.dratetia.model.JsonBaseResult;
import java.util.List;

/**
 * The uids of the user's friends.
 */
public class JsonFriendsUidList extends JsonBaseResult {

    private List<String> data;

    public List<String> getData() {
        return data;
    }

    public void setData(List<String> data) {
        this.data = data;
    }
}
