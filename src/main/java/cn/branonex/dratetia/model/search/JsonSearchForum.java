/*
 * Adds a forum search payload to the base result; data stays null until setData is called.
 */
package cn.branonex.dratetia.model.search;

import cn.branonex.dratetia.model.JsonBaseResult;

public class JsonSearchForum extends JsonBaseResult {
    private SearchForumData data;

    public SearchForumData getData() {
        return data;
    }

    public void setData(SearchForumData data) {
        this.data = data;
    }
}
