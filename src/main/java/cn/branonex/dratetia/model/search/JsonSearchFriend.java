/*
 * Adds a friend search payload to the base result; data stays null until setData is called.
 */
package cn.branonex.dratetia.model.search;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonSearchFriend extends JsonBaseResult {
    private SearchFriendData data;

    public SearchFriendData getData() {
        return data;
    }

    public void setData(SearchFriendData data) {
        this.data = data;
    }
}
